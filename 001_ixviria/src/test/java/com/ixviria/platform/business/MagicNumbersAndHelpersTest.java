/*
 * Runs without the Launcher, checking static rules: which numbers count as magic or load-testing,
 * which cards MagicCardService authorises for which amounts, how bracketed placeholders are filled
 * in a message, and how MsisdnUtil, CardUtil and AccountNumberUtil normalise, validate, format and
 * mask numbers, including null, short and empty input.
 */
package com.ixviria.platform.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixviria.util.AccountNumberUtil;
import com.ixviria.util.CardUtil;
import com.ixviria.util.MsisdnUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Test numbers and cards, message templating, and the msisdn, card and account number helpers on good and bad
 * input.
 */
public class MagicNumbersAndHelpersTest {

	@Test
	public void magicNumbersCardsAndTemplating() {
		// Magic numbers are recognised in +44, leading 0, bare 44 and other forms, while null and
		// non-numeric text return false rather than throw.
		for (String magic : new String[] {"+443331111111", "03331111111", "443331111111", "3999999999"}) {
			assertTrue(magic, MagicMsidnService.isMagicMsisdn(magic));
		}
		for (String other : new String[] {"07700900123", "+447700900123", "4000000000", "not a number", null}) {
			assertFalse(other, MagicMsidnService.isMagicMsisdn(other));
		}
		assertTrue(MagicMsidnService.isLoadTestingNumber("+44000000000001"));
		assertFalse(MagicMsidnService.isLoadTestingNumber("447700900123"));

		MagicCardService cards = new MagicCardService();
		// For this card 10 is accepted and 10.01 refused, so its limit includes 10; another card
		// is authorised with a null amount.
		assertTrue(cards.authorise("4000000000000008", new BigDecimal("10")));
		assertFalse(cards.authorise("4000000000000008", new BigDecimal("10.01")));
		assertTrue(cards.authorise("6331102100000000", new BigDecimal("80.00")));
		assertTrue(cards.authorise("4444333322221111", null));
		assertFalse(cards.authorise("4111111111111111", new BigDecimal("10")));
		assertTrue(cards.isMagicCardNumber("0002") && !cards.isMagicCardNumber("0003"));
		assertTrue(cards.isMagicSubscriber("testuser_two") && !cards.isMagicSubscriber("testuser_three"));

		Map<String, String> values = new HashMap<String, String>();
		values.put("[NAME]", "Ann");
		values.put("[AMOUNT]", "12.50");
		// Every occurrence of a placeholder is replaced, [NAME] twice here, and one with no value,
		// [REF], stays as written.
		assertEquals("Dear Ann, you owe 12.50. Thanks Ann, [REF]", MessageServiceCore.applyMessageFormattingValuesToMessage(
				"Dear [NAME], you owe [AMOUNT]. Thanks [NAME], [REF]", values));
	}

	@Test
	public void msisdnCardAndAccountNumberHelpers() {
		// Spaces, a 0044 prefix and a "(0)" trunk digit all normalise to +447700900123.
		for (String uk : new String[] {"07700 900123", "+44 7700 900123", "0044 7700 900123", "+44 (0)7700 900123"}) {
			assertEquals(uk, "+447700900123", MsisdnUtil.normaliseMsisdn(uk));
			assertTrue(uk, MsisdnUtil.isValidUkMsisdn(uk));
		}
		assertEquals("447700900123", MsisdnUtil.normaliseMsisdnWithoutPlus("07700900123"));
		assertEquals("07700900123", MsisdnUtil.denormaliseMsisdn("+447700900123"));
		assertEquals("07700900123", MsisdnUtil.formatMsisdnForDisplay("+44 7700 900123"));
		assertEquals("*********123", MsisdnUtil.getObfusticatedMsisdn("07700900123"));
		assertTrue(MsisdnUtil.isValidUkMsisdn("03331111111"));
		// A London landline, a French number, a 10-digit number and null are all rejected.
		for (String bad : new String[] {"02079460000", "+33612345678", "0770090012", null}) {
			assertFalse(bad, MsisdnUtil.isValidUkMsisdn(bad));
		}
		// Digits without a plus pass as an international number; the same number with a plus does
		// not.
		assertTrue(MsisdnUtil.isUkOrInternationalMsisdn("33612345678"));
		assertFalse(MsisdnUtil.isUkOrInternationalMsisdn("+33612345678"));
		// The plus is stripped from a number, while short codes and letter names pass unchanged
		// and null becomes an empty string.
		assertEquals("447700900123", MsisdnUtil.sanitiseTPOA("+447700900123"));
		assertEquals("60000", MsisdnUtil.sanitiseTPOA("60000"));
		assertEquals("ACME", MsisdnUtil.sanitiseTPOA("ACME"));
		assertEquals("", MsisdnUtil.sanitiseTPOA(null));
		assertTrue(MsisdnUtil.isOnlyPermittedTPOAChars("ACME_1"));
		// A space is not permitted, alone or inside a name.
		assertFalse(MsisdnUtil.isOnlyPermittedTPOAChars("ACME 1") || MsisdnUtil.isOnlyPermittedTPOAChars(" "));

		// Sixteen digits give twelve stars and the last four; input shorter than four characters
		// comes back unchanged.
		assertEquals("************1111", CardUtil.starAllExceptLast4("4444333322221111"));
		assertEquals("123", CardUtil.starAllExceptLast4("123"));
		// Only the four-digit MMYY form splits; a slash gives null.
		assertArrayEquals(new String[] {"12", "27"}, CardUtil.parseDateIntoMMYY("1227"));
		assertNull(CardUtil.parseDateIntoMMYY("12/27"));
		// Eight digits give four stars and the last four; four digits and an empty string come
		// back unchanged.
		assertEquals("****5678", AccountNumberUtil.getObfusticatedAccountNumber("12345678"));
		assertEquals("1234", AccountNumberUtil.getObfusticatedAccountNumber("1234"));
		assertEquals("", AccountNumberUtil.getObfusticatedAccountNumber(""));
	}
}
