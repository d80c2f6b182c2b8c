package com.ixviria.platform.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixviria.platform.form.ValidationFunctions;

import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The branches of the validators' rules (and the e-mail address rule) that one form submit does not reach (the form submits are in
 * 002's StrutsWebTest).
 */
public class ValidatorRulesTest {

	/**
	 * UK postcodes, card expiry and phone numbers, each accepted or rejected by the shape of the
	 * string alone.
	 */
	@Test
	public void postcodesCardExpiryAndPhoneNumbers() {
		assertTrue(AddressValidator.isValidUKPostCode("SW1A 1AA"));
		// Surrounding spaces and lower case letters are still accepted.
		assertTrue(AddressValidator.isValidUKPostCode(" m1 1aa "));
		assertTrue(AddressValidator.isValidUKPostCode("W1A 0AX"));
		// Rejected: an outward code starting with a digit, an inward code ending in a digit, and
		// an unspaced code with extra letters.
		assertFalse(AddressValidator.isValidUKPostCode("1W1 1AA"));
		assertFalse(AddressValidator.isValidUKPostCode("SW1A 1A1"));
		assertFalse(AddressValidator.isValidUKPostCode("SW1A1AAAA"));

		// a card can be used to the end of its expiry month
		assertFalse(CardValidator.isCardExpired("1225", new GregorianCalendar(2025, 11, 31, 23, 0).getTime()));
		// "1225" is December 2025. GregorianCalendar months count from 0, so 11 is December and 0
		// is January.
		assertTrue(CardValidator.isCardExpired("1225", new GregorianCalendar(2026, 0, 1, 1, 0).getTime()));

		assertTrue(ValidationFunctions.isValidPhoneNumber("07700900123"));
		assertTrue(ValidationFunctions.isValidPhoneNumber("447700-900123"));
		// With the 44 prefix, 12 digits are needed; these 11 are one short.
		assertFalse(ValidationFunctions.isValidPhoneNumber("44770090012"));
		assertTrue(ValidationFunctions.isValidPhoneNumber("+447700900123"));
		assertFalse(ValidationFunctions.isValidName("R2D2"));

		assertTrue(EmailValidator.validateEmail("mary-jane@example.com"));
		// A colon is not accepted before the @.
		assertFalse(EmailValidator.validateEmail("mary:jane@example.com"));
	}
}
