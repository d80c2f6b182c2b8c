package com.ixviria.util;

import com.ixviria.platform.exception.BusinessException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Conversions between dates and strings.
 */
public class DateConverterUtil {

	/**
	 * Reads a day-month-year date such as 31/12/2008, 31-12-2008 or 31.12.2008.
	 * 
	 * @return the date, or null for a null or empty string
	 * @throws BusinessException when the string is not such a date
	 */
	public static Date formatLenientlyStringToDateddMMyyyy(String date) throws BusinessException {
		if (date == null || date.trim().length() == 0) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
			format.setLenient(false);
			// Each run of non-digits becomes one "-", e.g. "31.12.2008" to "31-12-2008".
			// Non-lenient parsing rejects dates such as 31-02-2008.
			return format.parse(date.trim().replaceAll("[^0-9]+", "-"));
		} catch (ParseException ex) {
			throw new BusinessException("Not a dd-MM-yyyy date: " + date, ex);
		}
	}

	/**
	 * @return the first millisecond of the day of the date
	 */
	public static Date convertDateToFlooredDate(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * @return the last millisecond of the day of the date
	 */
	public static Date convertDateToCeilingDate(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		// Floors first, then adds one calendar day and takes 1 ms off, so a 23- or 25-hour day
		// still ends at 23:59:59.999.
		calendar.setTime(convertDateToFlooredDate(date));
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MILLISECOND, -1);
		return calendar.getTime();
	}

	public static String getStringFromDateObject(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		// A new format per call, since SimpleDateFormat is not thread-safe. A null date gives ""
		// rather than an exception.
		return new SimpleDateFormat(pattern).format(date);
	}
}
