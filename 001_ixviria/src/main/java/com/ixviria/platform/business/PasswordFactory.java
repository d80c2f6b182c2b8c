package com.ixviria.platform.business;

import java.security.SecureRandom;

/**
 * Makes random passwords of letters and digits, drawn from a SecureRandom. Characters that are easily taken
 * for one another (0 and O, 1, l and I) are left out, since the passwords are given to people. The default
 * password, 8 characters with 2 digits and 3 letters of each case, meets the rule the principal pages check
 * (at least 8 characters with 2 digits, 2 lower case and 2 upper case letters).
 */
public class PasswordFactory {

	private static final String UPPER_CASE = "ABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final String LOWER_CASE = "abcdefghijkmnopqrstuvwxyz";
	private static final String DIGITS = "23456789";

	private static final int DEFAULT_LENGTH = 8;
	private static final int DEFAULT_DIGITS = 2;

	private static final SecureRandom random = new SecureRandom();

	/**
	 * @return a password of 8 characters, 2 of them digits
	 */
	public static String generatePassword() {
		return generatePassword(DEFAULT_LENGTH);
	}

	/**
	 * @param length the number of characters
	 * @return a password of the length, 2 of its characters digits (all of them if the length is shorter)
	 */
	public static String generatePassword(int length) {
		return generatePassword(length, Math.min(DEFAULT_DIGITS, length));
	}

	/**
	 * @param length the number of characters
	 * @param digits how many of the characters are digits; the others are letters, half of them (rounded
	 *            down) upper case
	 * @return the password, its characters in random order
	 * @throws IllegalArgumentException if the length is below 1 or the digits don't fit in it
	 */
	public static String generatePassword(int length, int digits) {
		if (length < 1 || digits < 0 || digits > length) {
			throw new IllegalArgumentException("Can't make a password of " + length + " characters with " + digits
					+ " digits");
		}
		int upperCase = (length - digits) / 2;
		char[] password = new char[length];
		for (int i = 0; i < length; i++) {
			if (i < digits) {
				password[i] = randomCharacterOf(DIGITS);
			} else if (i < digits + upperCase) {
				password[i] = randomCharacterOf(UPPER_CASE);
			} else {
				password[i] = randomCharacterOf(LOWER_CASE);
			}
		}
		// shuffle, so the digits and cases fall anywhere
		for (int i = length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			char c = password[i];
			password[i] = password[j];
			password[j] = c;
		}
		return new String(password);
	}

	private static char randomCharacterOf(String characters) {
		return characters.charAt(random.nextInt(characters.length()));
	}
}
