package com.ixviria.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

public class StringUtil {

	/**
	 * Replaces the first occurrence of 'find' in the original string with the replacement.
	 */
	public static String replaceWord(String original, String find, String replacement) {
		// An empty 'find' matches at 0, so the replacement is put in front: ("abc", "", "x") gives
		// "xabc".
		int i = original.indexOf(find);
		if (i < 0) {
			return original; // return original if 'find' is not in it.
		}

		String partBefore = original.substring(0, i);
		String partAfter = original.substring(i + find.length());

		return partBefore + replacement + partAfter;
	}

	/**
	 * Replaces occurrences of 'find' until none is left, searching again from the start after each replacement (or on
	 * from the replacement, when the replacement holds 'find'). An empty 'find' leaves the text as it is.
	 */
	public static String replaceWordOccurrences(String original, String find, String replacement) {
		StringBuffer newText = new StringBuffer(original);
		int findLength = find.length();
		// An empty 'find' would match at 0 forever, so the loop is skipped.
		int pos = findLength == 0 ? -1 : original.indexOf(find);
		while (pos != -1) {
			newText.delete(pos, pos + findLength);
			newText.insert(pos, replacement);
			// Without 'find' in the replacement, the search restarts at the start, so matches
			// formed across the join are replaced too: "aab" with "ab" replaced by "" becomes
			// "ab", then "". Otherwise the search goes on after the inserted text, so it cannot
			// loop forever.
			pos = replacement.indexOf(find) == -1 ? newText.indexOf(find) : newText.indexOf(find, pos + replacement.length());
		}

		return newText.toString();
	}

	/**
	 * Counts the alphabetic characters in the string, 0 for null.
	 */
	public static int countChars(String s) {
		if (s == null) {
			return 0;
		}

		int i = 0;
		for (int x = 0; x < s.length(); x++) {
			// isAlpha counts letters of any script, not only A to Z.
			if (StringUtils.isAlpha(s.substring(x, x + 1))) {
				i++;
			}
		}
		return i;
	}

	/**
	 * Replaces every character but the last 6 with stars, e.g. for credit-card numbers. Strings shorter than 6 are
	 * returned as they are.
	 */
	public String obfuscateStringToLast6Digits(String stringToObfuscate) {
		if (stringToObfuscate == null) {
			return stringToObfuscate;
		} else if (stringToObfuscate.equals("")) {
			return stringToObfuscate;
		} else if (stringToObfuscate.length() < 6) {
			return stringToObfuscate;
		} else {
			// Inputs longer than six plus the length of this string throw
			// StringIndexOutOfBoundsException. Example: "1234567890" gives "****567890".
			String starString = "*******************************************************************************************";
			int numberOfStars = stringToObfuscate.length() - 6;
			String starPrefix = starString.substring(0, numberOfStars);
			return starPrefix
					+ stringToObfuscate.substring(stringToObfuscate.length() - 6, stringToObfuscate.length());
		}
	}

	/**
	 * Returns the comma separated list without the entries that contain the keyword, or null if either argument is
	 * null.
	 */
	public String removeFromCommaSeparatedListByKeyword(String commaSeparatedList, String keyword) {
		if (commaSeparatedList == null) {
			return null;
		}
		if (keyword == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		List unfilteredList = new ArrayList();
		List filteredList = new ArrayList();
		String comma = ",";

		if (commaSeparatedList.indexOf(comma) == -1) {
			unfilteredList.add(commaSeparatedList);
		} else {
			// StringTokenizer drops empty entries and nothing is trimmed: "a,,b c" keeps "a" and
			// "b c". An empty keyword removes every entry and gives "".
			StringTokenizer tok = new StringTokenizer(commaSeparatedList, ",");
			while (tok.hasMoreTokens()) {
				String word = tok.nextToken();
				unfilteredList.add(word);
			}
		}

		for (Iterator iter = unfilteredList.iterator(); iter.hasNext();) {
			String word = (String) iter.next();
			int indexOfKeyword = word.indexOf(keyword);
			if (indexOfKeyword == -1) {
				// does NOT contain the keyword, keep it
				filteredList.add(word);
			}
		}
		for (Iterator iter = filteredList.iterator(); iter.hasNext();) {
			// The inner loop consumes the whole iterator, so the outer loop runs once. An empty
			// filtered list gives "".
			for (int i = 0; i < filteredList.size(); i++) {
				if (i == filteredList.size() - 1) {
					// dont put a comma in for the last one
					String word = (String) iter.next();
					sb.append(word);
				} else {
					String word = (String) iter.next();
					sb.append(word).append(comma);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Trims the string and drops its leading zeros; null or blank gives an empty string.
	 * 
	 * @param contents
	 * @return
	 */
	public static String removeLeadingZeros(String contents) {
		if (contents == null) {
			return "";
		}
		if ("".equals(contents.trim())) {
			return "";
		}
		String resultStr = contents.trim();
		// "0012" gives "12", "000" gives "" and "0.5" gives ".5".
		while (resultStr.startsWith("0")) {
			resultStr = resultStr.substring(1);
		}

		return resultStr;
	}

	/**
	 * This will build a comma seperated list from an array. Each member is appended as it is, Strings are wrapped in
	 * single quotes.
	 */
	public static String buildCommaSeparatedStringFromArray(Object[] array) {
		// A null array throws NullPointerException. Null members are appended as "null" without
		// quotes, and quotes inside Strings are not escaped: {"a", 1} gives 'a',1.
		if (array.length == 0) {
			return "";
		}

		final StringBuilder sb = new StringBuilder();
		for (Object o : array) {
			if (o instanceof String) {
				sb.append("'");
			}

			sb.append(o);

			if (o instanceof String) {
				sb.append("'");
			}

			sb.append(",");
		}

		// remember to take off the last comma, always there
		sb.delete(sb.lastIndexOf(","), sb.length());

		return sb.toString();
	}

	public static String buildCommaSeparatedStringFromArray(int[] array) {
		if (array.length == 0) {
			return "";
		}

		// Members are boxed to Integer, so they get no quotes: {1, 2} gives 1,2.
		Object[] o = new Object[array.length];
		for (int t=0;t<array.length;t++) {
			o[t] = array[t];
		}
		return buildCommaSeparatedStringFromArray( o );
	}
}
