package dk.taltaren.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class is used for parsing Strings to Dates
 * 
 */
public class NDateParseController {

	private static String TAG = NDateParseController.class.getName();
	
	/**
	 * Parses a String to a long dateformat and TimeZone.
	 * Returns the current time if the String can't be parsed.
	 * @param time
	 * @param timeZone
	 * @return Date, or null if time is null
	 */
	public static Date StringToDateLong(String time, String timeZone) {
		Date date;
		if (time != null) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// A null zone keeps the device default. An unknown zone ID falls back to GMT.
				if (timeZone != null)
					formatter.setTimeZone(TimeZone.getTimeZone(timeZone));
				date = formatter.parse(time);
			} catch (Exception e) {
				// Any parse failure yields the current time, so callers cannot tell bad input from
				// now.
				date = new Date(System.currentTimeMillis());
			}
		} else {
			NLog.e(TAG+" StringToDateLong", "Input time is null, returning null");
			date = null;
		}

		return date;
	}

	/**
	 * Parses a String to a short dateformat and TimeZone.
	 * Returns the current time if the String can't be parsed.
	 * @param time
	 * @param timeZone
	 * @return Date, or null if time is null
	 */
	public static Date StringToDateShort(String time, String timeZone) {
		Date date;
		if (time != null) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"HH:mm:ss");
				if (timeZone != null)
					formatter.setTimeZone(TimeZone.getTimeZone(timeZone));
				// Only a time of day is read, so the date falls on 1 January 1970. For example,
				// "08:30:00" in "UTC" gives 30,600,000 ms.
				date = formatter.parse(time);
			} catch (Exception e) {
				date = new Date(System.currentTimeMillis());
			}
		} else {
			NLog.e(TAG+" StringToDateShort", "Input time is null, returning null");
			date = null;
		}
		
		return date;
	}
	
	/**
	 * Adds days to the given date
	 * @param date
	 * @param days
	 * @return Date
	 */
	public static Date addDays(Date date, int days){
		Calendar cal=Calendar.getInstance();
		cal.setTime(date);
		// Overflow rolls the month and year, so 31 January plus 1 gives 1 February.
		cal.add(Calendar.DATE, days);
		return cal.getTime();
		
	}

	
}
