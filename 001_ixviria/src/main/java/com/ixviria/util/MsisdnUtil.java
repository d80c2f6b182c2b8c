/*
 * Normalises, denormalises, validates and masks phone numbers, treating a leading 0 as a UK
 * national number. normaliseMsisdn produces a +-prefixed international form, and denormaliseMsisdn
 * turns +44 forms back into the national 0 form. isValidUkMsisdn chains the two before pattern
 * matching. sanitiseTPOA chooses between keeping an alphanumeric sender, keeping a five-digit
 * short code, or normalising a number.
 */
package com.ixviria.util;

import com.ixviria.platform.business.MagicMsidnService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class MsisdnUtil
{
    @Deprecated
    public static String normaliseMsisdn(String msisdn)
    {
        if (msisdn == null)
        {
            return null;
        }

        msisdn = msisdn.trim();

        // Removing every non-digit also drops any "+", so the 00 and 0 checks below see digits
        // only, and the "+" is added back afterwards.
        msisdn = removeNonDigitChars(msisdn);

        // Worked examples: "00 44 7700 900123" becomes "447700900123" and then "+447700900123";
        // "07700900123" becomes "447700900123" and then "+447700900123".
        if (msisdn.startsWith("00"))
        {
            msisdn = msisdn.substring(2, msisdn.length());
        }
        else if (msisdn.startsWith("0")) // UK specific: a national number gets the 44 country code
        {
            msisdn = msisdn.substring(1, msisdn.length());
            msisdn = "44" + msisdn;
        }

        if (!msisdn.startsWith("+"))
        {
            msisdn = "+" + msisdn;
        }

        // This handles input like "4407700900123", which has become the 14-character
        // "+4407700900123". Dropping the zero at index 3 gives "+447700900123".
        if (doesMsisdnStartWithBoth44PrefixAndLeadingZero(msisdn))
        {
            msisdn = msisdn.substring(0, 3) + msisdn.substring(4);
        }

        return msisdn;
    }

    /**
     * Once normaliseMsisdn has added its "+", this returns the same digits without it; for
     * example, "07700900123" gives "447700900123".
     */
    public static String normaliseMsisdnWithoutPlus(String msisdn)
    {
        if (msisdn == null)
        {
            return null;
        }

        String normalisedMsisdn = normaliseMsisdn(msisdn);

        if (normalisedMsisdn.startsWith("+"))
        {
            normalisedMsisdn = normalisedMsisdn.substring(1, normalisedMsisdn.length());
        }

        return normalisedMsisdn;
    }

    /**
     * Order matters here: the +440 case must come first, or "+4407700900123" would become
     * "007700900123" instead of "07700900123". Numbers with any other prefix are returned
     * unchanged.
     */
    public static String denormaliseMsisdn(String msisdn)
    {
        if (doesMsisdnStartWithBoth44PrefixAndLeadingZero(msisdn))
        {
            msisdn = msisdn.substring("+44".length(), msisdn.length());
        }
        else if (msisdn.startsWith("+44"))
        {
            msisdn = "0" + msisdn.substring("+44".length(), msisdn.length());
        }
        else if (msisdn.startsWith("44"))
        {
            msisdn = "0" + msisdn.substring("44".length(), msisdn.length());
        }
        else if (msisdn.startsWith("0044"))
        {
            msisdn = "0" + msisdn.substring("0044".length(), msisdn.length());
        }

        return msisdn;
    }

    public static String removeAllNonDigitChars(String msisdn)
    {
        return removeNonDigitChars(msisdn);
    }

    /**
     * A leading 44 is stripped, and a 0 is restored only when ten digits remain. For example, "+44
     * 7700 900123" becomes "07700900123", while a number without 44 is returned as digits only.
     */
    public static String formatMsisdnForDisplay(String msisdn)
    {
        if (msisdn == null)
        {
            return null;
        }

        MsisdnUtil msisdnUtil = null;
        msisdn = msisdn.trim();
        msisdn = removeAllNonDigitChars(msisdn);

        if (msisdn.startsWith("44"))
        {
            msisdn = msisdn.substring(2, msisdn.length());
            if (msisdn.length() == 10 && !msisdn.startsWith("0"))
            {
                msisdn = "0" + msisdn;
            }
        }
        return msisdn;
    }

    @Deprecated
    public String normaliseMSISDN(String msisdn)
    {
        return normaliseMsisdn(msisdn);
    }


    public static String removeNonDigitChars(String msisdn)
    {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < msisdn.length(); i++)
        {
            if (Character.isDigit(msisdn.charAt(i)))
            {
                sb.append(msisdn.substring(i, i + 1));
            }
        }

        return sb.toString();
    }

    /**
     * Keeps only the last three characters behind nine asterisks, so "07700900123" becomes
     * "*********123"; null and empty input are returned unchanged.
     */
    public static String getObfusticatedMsisdn(final String unformattedNumber)
    {
        if (unformattedNumber != null && !unformattedNumber.equals(""))
        {
            return "*********" + unformattedNumber.substring(unformattedNumber.length() - 3, unformattedNumber.length());

        }

        return unformattedNumber;
    }

    public static boolean isOnlyPermittedTPOAChars(String s)
    {
        if (s == null)
        {
            return false;
        }
        if (s.trim().length() == 0)
        {
            return false;
        }

        // \w accepts letters, digits and underscore only. The blank check above is needed because
        // this pattern also matches an empty string.
        Pattern pattern = Pattern.compile("^\\w*$");
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    public static boolean isValidUkMsisdn(String msisdn)
    {
        if (msisdn == null)
        {
            return false;
        }

        // Normalising and then denormalising brings each accepted spelling to the national form,
        // such as "07700900123", which the pattern below requires: 07 followed by nine more
        // digits.
        msisdn = normaliseMsisdn(msisdn);
        msisdn = denormaliseMsisdn(msisdn);

        if (MagicMsidnService.isMagicMsisdn(msisdn))
        {
            return true;
        }

        Pattern pattern = Pattern.compile("^07[0-9]{3}\\s*?[0-9]{6}$");
        Matcher matcher = pattern.matcher(msisdn);
        return matcher.matches();
    }

    public static boolean isUkOrInternationalMsisdn(String msisdn)
    {
        if (msisdn == null)
        {
            return false;
        }

        // Only checks that the string is non-empty and all digits, so a leading "+" or any spaces
        // make it fail.
        return NumberUtils.isDigits(msisdn);
    }


    private static boolean doesMsisdnStartWithBoth44PrefixAndLeadingZero(String msisdn)
    {
        if (msisdn.length() == 14 && msisdn.startsWith("+440"))
        {
            return true;
        }
        return false;
    }

    /**
     * For example, "+447700900123" loses its plus, is numeric and not five digits long, and is
     * normalised to "447700900123". "12345" stays as a short code, "Shop" is kept as alphanumeric,
     * and null gives an empty string.
     */
    public static String sanitiseTPOA(String tpoa)
    {
        String newTpoa = null;
        if (tpoa == null)
        {
            return "";
        }
        if (tpoa.startsWith("+"))
        {
            tpoa = removeLeadingPlus(tpoa);
        }

        if (!StringUtils.isNumeric(tpoa))
        {
            // it is alphanumeric
            newTpoa = tpoa;
        }
        else
        {

            if (isValidShortCode(tpoa))
            {
                newTpoa = tpoa;
            }
            else
            {
                // it is a msisdn
                newTpoa = normaliseMsisdnWithoutPlus(tpoa);
            }
        }

        return newTpoa;
    }

    /**
     * StringUtils.remove drops every "+" in the string, not only the leading one.
     */
    private static String removeLeadingPlus(String tpoa)
    {
        return StringUtils.remove(tpoa, "+");
    }

    private static boolean isValidShortCode(String tpoa)
    {
        if (tpoa.length() == 5 && StringUtils.isNumeric(tpoa))
        {
            return true;
        }

        return false;
    }

}
