/*
 * Checks SmsMessageValidator's limits at their boundaries with strings of '1' from chars: an
 * MSISDN of up to 15 characters, a message of up to 480, a TPOA of up to 16 and a client reference
 * id of up to 40, each one more failing, plus the empty or null values tested.
 */
package com.ixviria.mpee.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The field rules an SMS must pass before MPEE stores and forwards it.
 */
public class SmsMessageValidatorTest {

    /**
     * Returns n '1' characters; for n of 0 it returns an empty string.
     */
    private static String chars(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append('1');
        }
        return sb.toString();
    }

    @Test
    public void fieldsMustBePresentAndWithinTheirLengths() {
        // Each pair checks that the limit passes and one more fails.
        assertTrue(SmsMessageValidator.isValidMsisdn(chars(15)));
        assertFalse(SmsMessageValidator.isValidMsisdn(chars(16)));
        assertFalse(SmsMessageValidator.isValidMsisdn(""));
        assertFalse(SmsMessageValidator.isValidMsisdn(null));

        assertTrue(SmsMessageValidator.isValidMessageLength(chars(480)));
        assertFalse(SmsMessageValidator.isValidMessageLength(chars(481)));
        assertFalse(SmsMessageValidator.isValidMessageLength(null));

        assertTrue(SmsMessageValidator.isValidTpoaLength(chars(16)));
        assertFalse(SmsMessageValidator.isValidTpoaLength(chars(17)));
        assertFalse(SmsMessageValidator.isValidTpoaLength(""));

        assertTrue(SmsMessageValidator.isValidClientReferenceIdLength(chars(40)));
        assertFalse(SmsMessageValidator.isValidClientReferenceIdLength(chars(41)));
        assertFalse(SmsMessageValidator.isValidClientReferenceIdLength(null));
    }
}
