package com.ixviria.platform.business;

import com.ixviria.util.MsisdnUtil;

import org.apache.log4j.Logger;

/**
 * Handles functionality for the magic system MSISDNs.
 * 
 * Only one method is needed for the MagicMsidnService to ask one question, 'is this a Magic Msidn?'.
 * 
 * The range of msisdns that are classed as Magic msisdns are 3000000000 - 3999999999 once the
 *   leading '+44', '+', '0' or '44' has been removed.
 */
public class MagicMsidnService {
	private static Logger log = Logger.getLogger(MagicMsidnService.class);

	/**
	 * The range of magic msisdns, without the leading country or trunk prefix.
	 */
	public static final long MSISDN_RANGE_START = 3000000000L;
	public static final long MSISDN_RANGE_END = 3999999999L;
	
	/**
	 * The range that is reserved for the loadtesting team to use.
	 * The range is 44000000000000 to 44009999999999 in normalised form without a plus.
	 */
	public static final long LOADTEST_NUMBER_START = 44000000000000L;
	public static final long LOADTEST_NUMBER_END = 44009999999999L;
	
	
	/**
	 * Query whether the number is for the loadtesting team.
	 * @param msisdn
	 * @return true if it is in the loadtesting range
	 */
	public static boolean isLoadTestingNumber(String msisdn) {
		// Normalise the number given to -> without plus.

		String normalisedMsisdn = MsisdnUtil.normaliseMsisdnWithoutPlus(msisdn);
		
		// Both bounds are inclusive. If the normalised value is not all digits, parseLong throws
		// NumberFormatException to the caller.
		if (Long.parseLong(normalisedMsisdn) >= LOADTEST_NUMBER_START && Long.parseLong(normalisedMsisdn) <= LOADTEST_NUMBER_END) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A magic msisdn is one that has not undergone normalisation, such as 44333 1111111
	 * or 0333 1111111 or +44333 111111. We need to query what form it is in, cut out the groomable bit and see whether it lies in the range.
	 * @param msisdn
	 * @return true if it lies in the range.
	 */
	public static boolean isMagicMsisdn(String msisdn) {
		
		// Null returns false rather than throwing.
		if (msisdn == null) {
			return false;
		}
		
		// Is the given string +44333 111111, 0333 111111 or 44333 111111.
		msisdn = sanitiseTheNumber(msisdn.replace(" ", "")); // msisdn in format 3331111111
		
		long msisdnLong = 0;
		
		try {
			msisdnLong = Long.parseLong(msisdn);
		} catch (NumberFormatException e) {
			if (log.isDebugEnabled()) {
				log.debug("Invalid msisdn. Cannot parse " + msisdn + " into a long.");
			}
			// Input that still holds non-digits after stripping counts as not magic.
			return false;
		}
		
		// Both bounds are inclusive, so '0333 1111111' becomes '3331111111' and lies in the range.
		if (msisdnLong >= MSISDN_RANGE_START && msisdnLong <= MSISDN_RANGE_END) {
			//The msisdn lies in the 'Magic' range.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Remove the stuff before the MSISDN. 
	 * Can be number in format: +44333 111111, 0333 111111 or 44333 111111.
	 * Remove the '+', the '0' or '44' lead in characters
	 * @param msisdn
	 * @return something in the format: 3331111111
	 */
	private  static String sanitiseTheNumber(String msisdn) {
		// Remove the +, the 0 or the 44
		
		if (msisdn.startsWith("+44")) {
			// The '+44' test must come before the '+' test, or '+443331111111' would lose only the
			// '+' and '443331111111' would fall outside the range.
			return msisdn.substring(3, msisdn.length());
		} else if (msisdn.startsWith("+") || msisdn.startsWith("0")) {
			return msisdn.substring(1, msisdn.length());
		} else if (msisdn.startsWith("44")) {
			// Only one prefix is stripped, so a bare number starting '44' also loses those two
			// digits.
			return msisdn.substring(2, msisdn.length());
		}
		return msisdn;
	}

}
