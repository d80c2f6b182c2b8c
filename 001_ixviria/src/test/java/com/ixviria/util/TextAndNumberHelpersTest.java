/*
 * Checks pure helpers, with no server needed. StringUtil is tested on replacement, character
 * counts, masking, list filtering, stripping leading zeros and building comma lists.
 * TimeConversion and BigDecimalUtil are checked on exact values. IncomingMessageDateTimeConverter
 * must handle three date formats and reject a fourth. ResourceUtil must find classpath resources
 * both on disk and inside a jar.
 */
package com.ixviria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixviria.platform.exception.BusinessException;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.junit.Test;

/**
 * The string, time and number helpers, the incoming messages' date parser and ResourceUtil.
 */
public class TextAndNumberHelpersTest {

	/**
	 * The timeout turns a replacement that never ends into a failure; cat to cats is such a case,
	 * since its result contains the word again.
	 */
	@Test(timeout = 10000)
	public void stringUtil() {
		// replaceWord changes only the first occurrence, whereas replaceWordOccurrences changes
		// them all.
		assertEquals("Dear Ann, hello {name}", StringUtil.replaceWord("Dear {name}, hello {name}", "{name}", "Ann"));
		assertEquals("Dear Ann, hello Ann", StringUtil.replaceWordOccurrences("Dear {name}, hello {name}", "{name}", "Ann"));
		assertEquals("one cats, two cats", StringUtil.replaceWordOccurrences("one cat, two cat", "cat", "cats"));
		// In "ab1 c-de" only the letters a, b, c, d and e are counted; the digit, space and hyphen
		// are not.
		assertEquals(5, StringUtil.countChars("ab1 c-de"));
		// A 16-character value keeps its last 6 characters and masks the other 10, while a value
		// shorter than 6 is returned unchanged.
		assertEquals("**********123456", new StringUtil().obfuscateStringToLast6Digits("4111111111123456"));
		assertEquals("12345", new StringUtil().obfuscateStringToLast6Digits("12345"));
		// Drops the entries that contain the keyword, and a null keyword gives null.
		assertEquals("sms.host,mail.host", new StringUtil().removeFromCommaSeparatedListByKeyword("sms.host,ftp.user,mail.host", "ftp"));
		assertNull(new StringUtil().removeFromCommaSeparatedListByKeyword("a,b", null));
		// Trims the spaces and the leading zeros but keeps the trailing zero.
		assertEquals("7450", StringUtil.removeLeadingZeros(" 0007450 "));
		// Strings are quoted and numbers are not, an int array gives plain numbers, and an empty
		// array gives "".
		assertEquals("'a',3,'b'", StringUtil.buildCommaSeparatedStringFromArray(new Object[] {"a", 3, "b"}));
		assertEquals("1,2", StringUtil.buildCommaSeparatedStringFromArray(new int[] {1, 2}));
		assertEquals("", StringUtil.buildCommaSeparatedStringFromArray(new int[0]));
	}

	@Test
	public void timeAndNumbers() {
		// For example, 1.5 hours × 3600 = 5400 seconds, 90 seconds / 60 = 1.5 minutes, and 43200 /
		// 86400 = 0.5 days, each with a delta of 0.
		assertEquals(5400, TimeConversion.convertHoursToSecs(1.5), 0);
		assertEquals(2, TimeConversion.convertSecsToHours(7200), 0);
		assertEquals(120, TimeConversion.convertMinutesToSecs(2), 0);
		assertEquals(1.5, TimeConversion.convertSecsToMinutes(90), 0);
		assertEquals(172800, TimeConversion.convertDaysToSeconds(2), 0);
		assertEquals(0.5, TimeConversion.convertSecsToDays(43200), 0);
		// A blank, a lone plus or a lone minus each give ZERO, while null throws instead.
		for (String zero : new String[] {"", "+", "-"}) {
			assertEquals(BigDecimal.ZERO, BigDecimalUtil.buildBigDecimalTreatingBlankMinusOrPlusAsZero(zero));
		}
		// BigDecimal.equals compares scale, so the result must keep both decimals of -12.50.
		assertEquals(new BigDecimal("-12.50"), BigDecimalUtil.buildBigDecimalTreatingBlankMinusOrPlusAsZero("-12.50"));
		try {
			BigDecimalUtil.buildBigDecimalTreatingBlankMinusOrPlusAsZero(null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void incomingMessageDatesInEachFormat() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// An ISO date, an upper-case month abbreviation, and a single weekday-led string all give
		// the same local time.
		assertEquals("2008-10-29 06:01:00", format.format(IncomingMessageDateTimeConverter.convertDateTimeStringToDate("2008-10-29", "06:01:00")));
		assertEquals("2008-10-29 06:01:00", format.format(IncomingMessageDateTimeConverter.convertDateTimeStringToDate("2008-OCT-29", "06:01:00")));
		assertEquals("2008-10-29 06:01:00", format.format(IncomingMessageDateTimeConverter.convertDateTimeStringToDate("Wed, 29 Oct 2008 06:01:00")));
		try {
			// A day/month/year date with an HH:mm time is rejected with a BusinessException.
			IncomingMessageDateTimeConverter.convertDateTimeStringToDate("29/10/2008", "06:01");
			fail();
		} catch (BusinessException expected) {
		}
	}

	@Test
	public void resourceUtilFindsClassPathResources() throws Exception {
		ResourceUtil util = new ResourceUtil();
		// Reading at least one byte shows that the stream is open on a non-empty resource.
		assertTrue(util.getInputStreamToResource("db.properties").read() != -1);
		assertTrue(new File(util.getPathToResource("db.properties")).isFile());
		// With the extra flag true, a class packed in the log4j jar resolves to a path inside that
		// jar.
		assertTrue(util.getPathToResource("org/apache/log4j/Logger.class", true).contains(".jar!"));
		try {
			// A resource that is missing from the classpath throws IllegalStateException.
			util.getInputStreamToResource("absent.properties");
			fail();
		} catch (IllegalStateException expected) {
		}
	}
}
