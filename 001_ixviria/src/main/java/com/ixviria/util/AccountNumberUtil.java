/*
 * Masks an account number so that only its last four characters show.
 */
package com.ixviria.util;

public class AccountNumberUtil {
    
    /**
     * Null or empty input comes back unchanged; otherwise each earlier character becomes a star,
     * so "12345678" gives "****5678".
     */
    public static String getObfusticatedAccountNumber(String unformattedAccountNumber) {
        if(unformattedAccountNumber == null || unformattedAccountNumber.equals("")) {
            return unformattedAccountNumber;
        }
        String starString = "*********************************************************";
        int numberOfStars = unformattedAccountNumber.length() - 4;
        String starPrefix = starString.substring(0, numberOfStars);
        return starPrefix +
               unformattedAccountNumber.substring(unformattedAccountNumber.length()-4, unformattedAccountNumber.length());
    }
}
