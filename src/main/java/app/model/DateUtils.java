/*
 * Formats dates with shared static SimpleDateFormat patterns, parses "yyyy-MM-dd HH:mm:ss" and
 * "yyyy-MM-dd" strings, and turns a date-time string into a relative-age label. formatRelativeTime
 * parses through parseDateTime and then picks one of three outputs: the minute format for a
 * different calendar year, the month-day format for ages of seven days or more, or a count of
 * days, hours, minutes or seconds with a fixed suffix. Parse failures are printed, not thrown.
 */
package app.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat(
			"MM-dd");
	public static SimpleDateFormat MINUTE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	public static String formatRelativeTime(String dateTime) {
		String retValue = "";
		try {
			Date datetime = parseDateTime(dateTime);
			Calendar cal = Calendar.getInstance();
			cal.setTime(datetime);
			Date now = new java.util.Date();
			Calendar calNow = Calendar.getInstance();
			calNow.setTime(now);

			// Age in milliseconds; each distance below truncates by integer division, so 90
			// minutes (5,400,000 ms) gives 0 days, 1 hour and 90 minutes.
			long timeDistance = now.getTime() - datetime.getTime();
			long dayDistance = timeDistance / (1000 * 60 * 60 * 24);// 时间距离(天)
			long hourDistance = timeDistance / (1000 * 60 * 60);// 时间距离(小时)
			long miniuteDistance = timeDistance / (1000 * 60);// 时间距离(分钟)
			long secondDistance = timeDistance / 1000;// 时间距离(秒)
			// Compares calendar years, not elapsed time, so a value from late December read in
			// early January gets the full minute format even when only hours old.
			if (cal.get(Calendar.YEAR) != calNow.get(Calendar.YEAR))// 不同年
			{
				retValue = formatDateMinute(datetime);
			}else
			{
				if (dayDistance < 7) {
					if (dayDistance >= 1) {
						retValue = dayDistance + "\ufffd\ufffd\u01f0";
					}else {
						// An hour count of 0 means under 60 minutes, and a minute count of 0 means
						// under 60 seconds.
						if (hourDistance == 0) {
							if (miniuteDistance == 0) {
								retValue = secondDistance + "\ufffd\ufffd\ufffd\ufffd\u01f0";
							}else {
								retValue = miniuteDistance + "\ufffd\ufffd\ufffd\ufffd\u01f0";
							}
						}else {
							retValue = hourDistance + "\u0421\u02b1\u01f0";
						}
					}
				}else {
					retValue = formatMonthDay(datetime);
				}
			}

		}catch (Exception e) {
			// A failed parse leaves datetime null, so cal.setTime throws and lands here, and the
			// method returns the empty string.
			e.printStackTrace();
		}

		return retValue;
	}

	public static String formatDate(Date date) {
		return DATE_FORMAT.format(date);
	}

	public static String formatMonthDay(Date date) {
		return MONTH_DAY_FORMAT.format(date);
	}

	public static String formatDateTime(Date date) {
		return DATE_TIME_FORMAT.format(date);
	}

	public static String formatDateMinute(Date date) {
		return MINUTE_FORMAT.format(date);
	}

	/**
	 * Returns null when the text doesn't match the pattern; callers must check for null.
	 */
	public static Date parseDateTime(String dateTimeStr) {
		Date date = null;
		try {
			date = DATE_TIME_FORMAT.parse(dateTimeStr);
		}catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static Date parseDate(String dateStr) {
		Date date = null;
		try {
			date = DATE_FORMAT.parse(dateStr);
		}catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

}
