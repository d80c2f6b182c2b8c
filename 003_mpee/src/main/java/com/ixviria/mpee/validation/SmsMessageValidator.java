package com.ixviria.mpee.validation;

import com.ixviria.mpee.business.AccountService;
import com.ixviria.mpee.vo.AccountVO;

import org.apache.log4j.Logger;

/**
 * This class validates the fields of an SMS message.
 * 
 * 
 */
public class SmsMessageValidator {
	
	/** + Instances
	 =================================================================== **/
	
	/** The {@linkplain Logger}. */
	private static final Logger log = Logger.getLogger(SmsMessageValidator.class);

	
	/** + Actual methods
	 =================================================================== **/

	/**
	 * Validate that the AccountId exists in the database.
	 * 
	 * @param account The AccountId to validate
	 * @return a boolean indicating the validity of the AccountId
	 */
	public static boolean isValidAccount(String account) {
		AccountVO accountVO = AccountService.getInstance().find(account);

		return accountVO != null;
	}

	/**
	 * Validate that the AccountId/Password combination exists in the
	 * database.
	 * 
	 * @param account The AccountId to validate
	 * @param password The password to validate
	 * @return a boolean indicating the validity of the AccountId/Password combination
	 */
	public static boolean isValidPassword(String account, String password) {
		AccountVO accountVO = AccountService.getInstance().find(account);

		if (accountVO != null) {
			return accountVO.getPassword().equals(password);
		}
		return false;
	}

	/**
	 * Validate that the msisdn provided is not null, not empty and not longer than 15 characters
	 * 
	 * @param msisdn The Msisdn to validate
	 * @return a boolean indicating the validity of the msisdn
	 */
	public static boolean isValidMsisdn(String msisdn) {
		if (msisdn == null || msisdn.length() <= 0 || msisdn.length() > 15) {
			return false;
		}
		return true;
	}

	/**
	 * Validate that the message payload length is not null and doesn't exceed the maximum payload length
	 * 
	 * @param message The message payload to validate
	 * @return a boolean indicating the validity of the message payload length
	 */
	public static boolean isValidMessageLength(String message) {
	
		if (message == null || message.length() <= 0 || message.length() > 480) {
			return false;
		}
		return true;
	}

	/**
	 * Validate that the TPOA length is not null and doesn't exceed the maximum TPOA length
	 * 
	 * @param tpoa The message TPOA to validate
	 * @return a boolean indicating the validity of the TPOA length
	 */
	public static boolean isValidTpoaLength(String tpoa) {
		if (tpoa == null || tpoa.length() <= 0 || tpoa.length() > 16) {
			return false;
		}
		return true;
	}

	public static boolean isValidClientReferenceIdLength(String clientReferenceId) {
		if (clientReferenceId == null || clientReferenceId.length() <= 0 || clientReferenceId.length() > 40) {
			return false;
		}
		return true;
	}
}
