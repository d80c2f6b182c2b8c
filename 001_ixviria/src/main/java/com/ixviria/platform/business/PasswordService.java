package com.ixviria.platform.business;

/**
 * Generates passwords.
 *
 */
public class PasswordService {
	
    /**
     * Returns a password
     * @param length length
     * @param digits digits
     * @return the password
     */
    public String generatePassword(int length, int digits) {
    	return PasswordFactory.generatePassword(length, digits);
    }

    /**
     * Returns a password
     * @param length length
     * @return the password
     */
    public String generatePassword(int length) {
    	return PasswordFactory.generatePassword(length);
    }

}
