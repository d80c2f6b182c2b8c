package com.ixviria.platform.validator;

/**
 * The class responsible for implementing the logic associated with validating
 * account accountNumber. <p/>
 * 
 */
public interface AccountNumberValidator {

	/**
	 * @param accountNumber
	 *            A String containing the contents of the accountNumber field on the
	 *            submitted form.
	 * @return validationResult A boolean indicating whether the accountNumber was valid 
	 * 			or not.
	 */
	public boolean validate(String accountNumber);
	
}
