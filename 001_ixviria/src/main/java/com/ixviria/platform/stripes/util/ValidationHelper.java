package com.ixviria.platform.stripes.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ValidationHelper {
	
	static final Logger log = Logger.getLogger(ValidationHelper.class);

	/**Used to determine if a phone number is valid and set at 07 or +44 format
	 */
	public static boolean isValidMsisdn(String msisdn) {
		
			Pattern p = Pattern.compile("^07+\\d{9}$|^[+]44+\\d{10}$");
			Matcher m = p.matcher(msisdn);
			if (m.matches()){
				return true;
			} else {
				return false;
			}
		}

}
