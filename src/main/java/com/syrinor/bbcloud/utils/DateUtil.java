/*
 * Formats dates with SimpleDateFormat patterns and names a day relative to today. A new
 * SimpleDateFormat is built on every call, so no formatter is shared between threads.
 */
package com.syrinor.bbcloud.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formatting in the default zone. A null date gives "".
 */
public class DateUtil {
	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	private static String format(String pattern, Date date) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static String date2Y_M_d_H_m_s(Date date) {
		return format("yyyy-MM-dd HH:mm:ss", date);
	}

	public static String date2Y_M_d_H_m(Date date) {
		return format("yyyy-MM-dd HH:mm", date);
	}

	public static String date2M_D_H_m(Date date) {
		return format("MM-dd HH:mm", date);
	}

	public static String date2MonthDay(Date date) {
		return format("M月d日", date);
	}

	/**
	 * 今天, 昨天, otherwise the day of the week (星期一...).
	 */
	public static String getDateName(Date date) {
		if (date == null) {
			return "";
		}
		Calendar day = Calendar.getInstance();
		if (isOneDate(date, day.getTime())) {
			return "今天";
		}
		// Moves the calendar back one day from now; Calendar carries the change across month and
		// year boundaries.
		day.add(Calendar.DAY_OF_MONTH, -1);
		if (isOneDate(date, day.getTime())) {
			return "昨天";
		}
		day.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
		// WEEK_DAYS: a Wednesday gives 4, which is index 3. Dates a week or more old, or in the
		// future, get only a weekday name.
		return WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * True when both dates fall on the same calendar day.
	 */
	public static boolean isOneDate(Date d1, Date d2) {
		if (d1 == null || d2 == null) {
			return false;
		}
		Calendar c1 = Calendar.getInstance();
		c1.setTime(d1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(d2);
		// Year and day of year are both compared, so 31 December and 1 January of the next year
		// are different days.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
