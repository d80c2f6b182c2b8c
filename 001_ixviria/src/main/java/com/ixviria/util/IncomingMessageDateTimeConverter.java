/*
 * Parses the date-and-time text of incoming messages into a Date by trying a fixed list of
 * patterns in turn. The two-argument form joins date and time with a space and delegates to the
 * single-string form. A parse failure is logged and rethrown as BusinessException for the caller
 * to handle.
 */
package com.ixviria.util;

import com.ixviria.Log;
import com.ixviria.platform.exception.BusinessException;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;

public class IncomingMessageDateTimeConverter
{

    private static final Logger log = Log.getLogger(IncomingMessageDateTimeConverter.class);

    /**
     * Returns a Date object from a separate date and time string, e.g. date: 2008-OCT-29 or 2008-10-19, time: 06:01:00
     *
     * @param date - e.g. yyyy-MMM-dd or yyyy-MM-dd
     * @param time - e.g. HH:mm:ss
     * @return Date
     */
    public static Date convertDateTimeStringToDate(String date, String time) throws BusinessException
    {
        return convertDateTimeStringToDate(date + " " + time);
    }

    public static Date convertDateTimeStringToDate(String datetime) throws BusinessException
    {
        Date formattedDate = null;
        // DateUtils.parseDate tries these patterns in order and returns the first one that parses
        // the whole string. For example, "2008-10-19 06:01:00" fits the first pattern and "Wed, 29
        // Oct 2008 06:01:00" the fifth; day and month names follow the default locale.
        String[] dateFormats = new String[]{
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MMM-dd HH:mm:ss",
                "EEE dd MMM yyyy HH:mm:ss",
                "EEE d MMM yyyy HH:mm:ss",
                "EEE, d MMM yyyy HH:mm:ss",
                "EEE, dd MMM yyyy HH:mm:ss",
        };
        try
        {
            formattedDate = DateUtils.parseDate(datetime, dateFormats);
        }
        catch (ParseException ex)
        {
            // The log line carries every pattern and the rejected input, so a bad timestamp can be
            // matched against the list.
            log.warn("ParseException while converting the incomingVO datetime string to a date using formats: " + Arrays.toString(dateFormats) + " datetime: " + datetime);
            throw new BusinessException(ex);
        }

        return formattedDate;
    }
}
