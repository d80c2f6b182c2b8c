package com.ixviria.platform.business;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Turns the period descriptions of the report pages into time ranges. The descriptions are "today",
 * "yesterday", "thisweek", "lastweek", "thismonth", "lastmonth" (the default of ReportOptionsForm), "thisyear"
 * and "lastyear", in any case; weeks start on Monday. A custom period ("custom" with its own dates) is
 * decoded by the caller.
 */
public class ReportService {

	/**
	 * @param periodDescription one of the descriptions above
	 * @return two timestamps: the first millisecond of the period and its last one
	 * @throws IllegalArgumentException for any other description
	 */
	public static List<Timestamp> decodePeriodDescriptionIntoStartAndEndTimestamp(String periodDescription) {
		// A null description becomes "" and falls through to the IllegalArgumentException; the
		// message then shows 'null'.
		String period = periodDescription == null ? "" : periodDescription.trim().toLowerCase();

		// The time is cleared before any period shift, so every start is midnight in the default
		// time zone.
		Calendar start = Calendar.getInstance();
		start.setFirstDayOfWeek(Calendar.MONDAY);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);

		// the field whose unit is the length of the period
		int unit;
		if ("today".equals(period)) {
			unit = Calendar.DAY_OF_MONTH;
		} else if ("yesterday".equals(period)) {
			unit = Calendar.DAY_OF_MONTH;
			start.add(unit, -1);
		} else if ("thisweek".equals(period) || "lastweek".equals(period)) {
			unit = Calendar.WEEK_OF_YEAR;
			// Steps back one day at a time to Monday, e.g. six days from a Sunday. The first-day
			// setting alone would not move the date.
			while (start.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
				start.add(Calendar.DAY_OF_MONTH, -1);
			}
			if ("lastweek".equals(period)) {
				// WEEK_OF_YEAR minus one moves seven days, across a year boundary too.
				start.add(unit, -1);
			}
		} else if ("thismonth".equals(period) || "lastmonth".equals(period)) {
			unit = Calendar.MONTH;
			start.set(Calendar.DAY_OF_MONTH, 1);
			if ("lastmonth".equals(period)) {
				start.add(unit, -1);
			}
		} else if ("thisyear".equals(period) || "lastyear".equals(period)) {
			unit = Calendar.YEAR;
			start.set(Calendar.DAY_OF_YEAR, 1);
			if ("lastyear".equals(period)) {
				start.add(unit, -1);
			}
		} else {
			throw new IllegalArgumentException("Unknown period description: '" + periodDescription + "'");
		}

		// The end is the start plus one unit, less 1 ms. For "lastmonth" in March this runs from 1
		// Feb 00:00:00.000 to 28 or 29 Feb 23:59:59.999.
		Calendar end = (Calendar) start.clone();
		end.add(unit, 1);
		end.add(Calendar.MILLISECOND, -1);

		List<Timestamp> startAndEnd = new ArrayList<Timestamp>();
		startAndEnd.add(new Timestamp(start.getTimeInMillis()));
		startAndEnd.add(new Timestamp(end.getTimeInMillis()));
		return startAndEnd;
	}
}
