/*
 * Pure static double arithmetic with no shared state: multiplying turns hours, minutes or days
 * into seconds, and dividing turns seconds back, keeping fractions.
 */
package com.ixviria.util;

/**
 * Converts between seconds and minutes, hours and days.
 */
public class TimeConversion {

	public static final String DAYS = "DAYS";
	public static final String HOURS = "HOURS";
	public static final String MINS = "MINS";
	public static final String SECS = "SECS";
	
	/**
	 * Converts the hours to seconds and returns them.
	 */
	public static double convertHoursToSecs (double hours) {
		// An hour is 3600 seconds, so 1.5 hours gives 5400.0.
		double seconds = hours * (60 * 60);
		return seconds;
	}
	
	public static double convertSecsToHours (double secs) {
		double hours = secs / (60 * 60);
		return hours;
	}
	
	public static double convertMinutesToSecs (double min) {
		double seconds = min * (60);
		return seconds;
	}
	
	public static double convertSecsToMinutes (double secs) {
		double minutes = secs / (60);
		return minutes;
	}
	
	public static double convertDaysToSeconds (double days) {
		// A day is 86400 seconds, so 0.5 days gives 43200.0.
		double seconds = days * (60 * 60 * 24);
		return seconds;
	}
	
	public static double convertSecsToDays (double secs) {
		// Fractions are kept, so 3600 seconds gives about 0.0417 days.
		double days = secs / (60 * 60 * 24);
		return days;
	}
	
}
