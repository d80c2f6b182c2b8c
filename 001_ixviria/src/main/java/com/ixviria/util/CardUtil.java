package com.ixviria.util;

public class CardUtil {

    public static String starAllExceptLast4(String cardNumber) {

        // if it's null or 4 characters or fewer return it as is
        if (cardNumber == null || cardNumber.length() <= 4) {
            return cardNumber;
        }
        // get the array of the card number
        char[] chars = cardNumber.toCharArray();
        // start at the beginning and work your way up to the last 4
        for (int i = 0; i < cardNumber.length() - 4; i++) {
            // change the star values
            chars[i] = '*';
        }
        // return a new string
        return new String(chars);
    }

    public static String[] parseDateIntoMMYY(String date) {
        if (date.length() != 4) {
            return null;
        }
        
        return new String[] {
            date.substring(0, 2), date.substring(2)
        };
    }

}
