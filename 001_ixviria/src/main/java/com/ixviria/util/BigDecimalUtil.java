/*
 * Parses decimal text, treating blank or sign-only strings as zero.
 */
package com.ixviria.util;

import java.math.BigDecimal;

public class BigDecimalUtil {

    private BigDecimalUtil() {}

    public static BigDecimal buildBigDecimalTreatingBlankMinusOrPlusAsZero(String string) {
        if (string == null) {
            throw new IllegalArgumentException("We should not use this method to create a BigDecimal from a null");
        }
        if (string.equals("") || string.equals("+") || string.equals("-")) {
            return new BigDecimal("0");
        }
        else {
            // Other text goes to the BigDecimal constructor, so "1.5" parses but "1.5x" throws
            // NumberFormatException.
            return new BigDecimal(string);
        }
    }
}
