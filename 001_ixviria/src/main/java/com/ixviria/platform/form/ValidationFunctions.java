package com.ixviria.platform.form;

/**
 * Class to contain common validation functions
 */
public class ValidationFunctions {

	/**
	 * Null or empty fails; any other string passes if it has no digit, so spaces or punctuation
	 * alone pass.
	 */
	public static boolean isValidName(String stringToCheck) {

		// String can't be blank
		if (stringToCheck == null || stringToCheck.length() == 0) {
			return false;
		}
		// No digits please
		for (int i = 0; i < stringToCheck.length(); i++) {
			char c = stringToCheck.charAt(i);
			if (Character.isDigit(c)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isValidPhoneNumber(String number) {

		if (number == null || number.equals("")) return false;
		char[] validWorldPhoneChars = {'(',')','-','+'};
		// Only brackets, dashes and plus signs are removed, so "+44(7123)456-789" becomes
		// "447123456789"; spaces stay and make the number fail the digit check.
		String numberStrippedOfChars = stripCharsOutOfString(number, validWorldPhoneChars);

		// Must start with 447 or 07 to be a valid mobile number
		if (!(numberStrippedOfChars.startsWith("447") || numberStrippedOfChars.startsWith("07"))) {
			return false;
		}
		// At least 12 digits for 44 numbers and 11 otherwise
		int minDigitsInPhoneNumber = 11;
		// The "447" form carries the country code, so it needs one more digit than the "07" form:
		// 12 against 11.
		if (numberStrippedOfChars.startsWith("44")) minDigitsInPhoneNumber = 12;
		// Remaining characters are in the range 0-9 : These values are valid.
		if (ValidationFunctions.isInteger(numberStrippedOfChars)) {
			if (numberStrippedOfChars.length() >= minDigitsInPhoneNumber) {
				return true;
			}
		}

		// All other numbers invalid
		return false;
	}


	private static String stripCharsOutOfString(String stringToManipulate, char[] charsToRemove) {
		String returnString = stringToManipulate;
		for (int i = 0; i < charsToRemove.length; i++) {
			returnString = removeAllInstancesOfCharFromString(
					returnString, charsToRemove[i]);
		}
		return returnString;
	}


	private static String removeAllInstancesOfCharFromString(String stringToManipulate, char charToRemove) {
		StringBuffer returnString = new StringBuffer();
		for (int i = 0; i < stringToManipulate.length(); i++) {
			if (stringToManipulate.charAt(i) != charToRemove) {
				returnString.append(stringToManipulate.charAt(i));
			}
		}
		return returnString.toString();
	}

	private static boolean isInteger(String stringToCheck) {
		for (int i = 0; i < stringToCheck.length(); i++) {
			char c = stringToCheck.charAt(i);
			if (!Character.isDigit(c)) {
				return false;
			}
		}
		return true;
	}
}
