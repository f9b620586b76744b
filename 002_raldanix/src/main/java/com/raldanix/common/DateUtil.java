/*
 * Static date helpers: reading the clock in full or cut back to midnight, and converting between
 * Date and text through a SimpleDateFormat pattern. The clock methods are independent of the
 * pattern methods.
 */
package com.raldanix.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers for the system date and for dates written in a given format.
 */
public class DateUtil {

	/**
	 * Returns the system date with its time of day.
	 * 
	 * @return the current date and time
	 */
	public static Date getSystemDate() {
		// Delegates with time kept, so this equals getSystemDate(true).
		return getSystemDate(true);
	}

	/**
	 * Returns the system date.
	 * 
	 * @param withTime false gives the start of today, true the current time as well
	 * @return the current date
	 */
	public static Date getSystemDate(boolean withTime) {
		// Uses the default time zone, so "start of today" is local midnight.
		Calendar calendar = Calendar.getInstance();
		if (!withTime) {
			// All four fields are cleared, milliseconds included, so two calls on the same day
			// return equal dates.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		}
		return calendar.getTime();
	}

	/**
	 * Parses a date written in the given format.
	 * 
	 * @param date the date text, such as "09/05/2010"
	 * @param format its SimpleDateFormat pattern, such as "dd/MM/yyyy"
	 * @return the date
	 * @throws ParseException if the text does not start with a date in that format
	 */
	public static Date toDateWithFormat(String date, String format) throws ParseException {
		// A new formatter is built each call because SimpleDateFormat is not thread-safe; it is
		// lenient by default, so a day of 32 rolls into the next month, and text after the date is
		// ignored.
		return new SimpleDateFormat(format).parse(date);
	}

	/**
	 * Writes a date in the given format.
	 * 
	 * @param date the date
	 * @param format a SimpleDateFormat pattern
	 * @return the date text
	 */
	public static String toStringWithFormat(Date date, String format) {
		// Also builds its own formatter per call for the same reason; the format follows the
		// default locale and time zone.
		return new SimpleDateFormat(format).format(date);
	}
}
