package com.renvoria.main.newutils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtils {

	public static final String DATE_FORMAT_YYYYMMDD = "yyyy-MM-dd";

	public static final String DATE_FORMAT_YYYYMMDD_HHMMSS = "yyyy-MM-dd HH:mm:ss";

	public static final String DATE_FORMAT_YYYYMMDDHHMMSS = "yyyyMMddHHmmss";

	public static final String TIME_ZONE_GMT8 = "GMT+8";

	/**
	 * Mutable and read at call time by every "Current" method; it starts as GMT+8.
	 */
	public static String CURRENT_TIME_ZONE = TIME_ZONE_GMT8;

	/**
	 * 获取当前Calendar实例
	 * 
	 * @return
	 */
	public static Calendar getCurrentCalendar() {
		// Returns a new instance on each call, with fields in CURRENT_TIME_ZONE.
		return Calendar.getInstance(TimeZone.getTimeZone(CURRENT_TIME_ZONE));
	}

	/**
	 * 转为当前时区的GMT时间
	 * 
	 * @param milliseconds
	 * @return
	 */
	public static long toGMTTimeMillis(long milliseconds) {
		// Subtracts the raw offset of the device's default zone, with no daylight saving applied.
		// Under GMT+8, 1,000,000,000 becomes 971,200,000.
		return (milliseconds - TimeZone.getDefault().getRawOffset());
	}

	/**
	 * 转为当前时区的毫秒值
	 * 
	 * @param date
	 *            日期time
	 * @param pattern
	 *            日期格式
	 * @return
	 */
	public static long toCurrentMilliseconds(String date, String pattern) {
		return toMilliseconds(date, pattern, CURRENT_TIME_ZONE);
	}

	/**
	 * 转为当前时区的毫秒值
	 * 
	 * @param date
	 *            日期time
	 * @return
	 */
	public static long toCurrentMilliseconds(String date) {
		return toMilliseconds(date, DATE_FORMAT_YYYYMMDD_HHMMSS, CURRENT_TIME_ZONE);
	}

	/**
	 * 转为当前时区的日期字符串
	 * 
	 * @param milliseconds
	 *            毫秒值time
	 * @return
	 */
	public static String toCurrentDateString(long milliseconds, String pattern) {
		return toDateString(milliseconds, pattern, CURRENT_TIME_ZONE);
	}

	/**
	 * 转为当前时区的日期字符串
	 * 
	 * @param milliseconds
	 *            毫秒值time
	 * @return
	 */
	public static String toCurrentDateString(long milliseconds) {
		return toDateString(milliseconds, DATE_FORMAT_YYYYMMDD_HHMMSS, CURRENT_TIME_ZONE);
	}

	/**
	 * 转为当前时区的日期字符串
	 * 
	 * @param milliseconds
	 *            毫秒值time
	 * @return
	 */
	public static String toCurrentDateStringS(long milliseconds) {
		return toDateString(milliseconds, DATE_FORMAT_YYYYMMDD, CURRENT_TIME_ZONE);
	}

	/**
	 * 转为毫秒值
	 * 
	 * @param date
	 *            日期time
	 * @param pattern
	 *            日期格式
	 * @return
	 */
	public static long toMilliseconds(String date, String pattern) {
		// Returns 0 when the pattern or the date cannot be parsed, which is the same value as the
		// epoch itself.
		long milliseconds = 0;
		SimpleDateFormat sdf = null;
		try {
			// A new formatter is built on every call, since a SimpleDateFormat instance must not
			// be shared between threads.
			sdf = new SimpleDateFormat(pattern);
			sdf.setTimeZone(TimeZone.getDefault());
			milliseconds = sdf.parse(date).getTime();
		} catch (Exception ignore) {

		}
		return milliseconds;
	}

	/**
	 * 转为毫秒值
	 * 
	 * @param date
	 *            日期time
	 * @param pattern
	 *            日期格式
	 * @param timeZone
	 *            时区time
	 * @return
	 */
	public static long toMilliseconds(String date, String pattern, String timeZone) {
		// Returns 0 on any failure, the same as the two-argument version.
		long milliseconds = 0;
		SimpleDateFormat sdf = null;
		try {
			sdf = new SimpleDateFormat(pattern);
			sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
			milliseconds = sdf.parse(date).getTime();
		} catch (Exception ignore) {

		}
		return milliseconds;
	}

	/**
	 * 转为日期字符串
	 * 
	 * @param calendar
	 * @param pattern
	 *            日期格式
	 * @return
	 */
	public static String toDateString(Calendar calendar, String pattern) {
		return toDateString(calendar.getTimeInMillis(), pattern);
	}

	/**
	 * 转为日期字符串
	 * 
	 * @param milliseconds
	 * @param pattern
	 *            日期格式
	 * @return
	 */
	public static String toDateString(long milliseconds, String pattern) {
		// Returns an empty string when formatting fails, for example with an invalid pattern.
		String date = "";
		SimpleDateFormat sdf = null;
		try {
			sdf = new SimpleDateFormat(pattern);
			sdf.setTimeZone(TimeZone.getDefault());
			date = sdf.format(milliseconds);
		} catch (Exception ignore) {

		}
		return date;
	}

	/**
	 * 转为日期字符串
	 * 
	 * @param milliseconds
	 * @param pattern
	 *            日期格式
	 * @param timeZone
	 *            时区
	 * @return
	 */
	public static String toDateString(long milliseconds, String pattern, String timeZone) {
		String date = "";
		SimpleDateFormat sdf = null;
		try {
			sdf = new SimpleDateFormat(pattern);
			sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
			date = sdf.format(milliseconds);
		} catch (Exception ignore) {

		}
		return date;
	}

	/**
	 * 转为Calendar
	 * 
	 * @param milliseconds
	 * @return
	 */
	public static Calendar toCalendar(long milliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		// Setting the zone after the millis keeps the same instant; only the field values change.
		calendar.setTimeZone(TimeZone.getDefault());
		return calendar;
	}

	/**
	 * 转为Calendar
	 * 
	 * @param milliseconds
	 * @return
	 */
	public static Calendar toCalendar(long milliseconds, String timeZone) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		calendar.setTimeZone(TimeZone.getTimeZone(timeZone));
		return calendar;
	}

	/**
	 * 加减时间
	 * 
	 * @param source
	 * @param timeType
	 * @param value
	 * @return
	 */
	public static Calendar addDate(Calendar source, int timeType, int value) {
		// Works on a clone, so the source calendar is left unchanged.
		Calendar temp = (Calendar) source.clone();
		temp.add(timeType, value);
		return temp;
	}

	/**
	 * 获取区间天数 || ABS
	 * 
	 * @param startDayDate
	 * @param endDayDate
	 * @return
	 */
	public static int getAbsIntervalDays(Calendar startDayDate, Calendar endDayDate) {
		// Swapping the arguments keeps the result non-negative. Only the local references move;
		// the caller's objects are not touched.
		if (startDayDate.after(endDayDate)) {
			Calendar temp = startDayDate;
			startDayDate = endDayDate;
			endDayDate = temp;
		}
		return getIntervalDays(startDayDate, endDayDate);
	}

	/**
	 * 获取区间天数 || ABS
	 * 
	 * @param startDayDate
	 * @param endDayDate
	 * @return
	 */
	public static int getAbsIntervalDays(Date startDayDate, Date endDayDate) {
		if (startDayDate.after(endDayDate)) {
			Date temp = startDayDate;
			startDayDate = endDayDate;
			endDayDate = temp;
		}
		return getIntervalDays(startDayDate, endDayDate);
	}

	/**
	 * 获取区间天数 || ABS
	 * 
	 * @param startDayDate
	 * @param endDayDate
	 * @return
	 */
	// 精确版本的
	public static int getAbsAccurateIntervalDays(Calendar startDayDate, Calendar endDayDate) {
		// The swap guarantees the precondition of getAccurateIntervalDays that the start year is
		// not after the end year.
		if (startDayDate.after(endDayDate)) {
			Calendar temp = startDayDate;
			startDayDate = endDayDate;
			endDayDate = temp;
		}
		return getAccurateIntervalDays(startDayDate, endDayDate);
	}

	/**
	 * 获取区间天数
	 * 
	 * @param startDayDate
	 * @param endDayDate
	 * @return
	 */
	public static int getIntervalDays(Calendar startDayDate, Calendar endDayDate) {
		long startMil = startDayDate.getTimeInMillis();
		long endMil = endDayDate.getTimeInMillis();
		// Elapsed time is divided and truncated. For example, 47 hours gives 1 day.
		return (int) ((endMil - startMil) / (1000L * 60 * 60 * 24));

	}

	/**
	 * 获取区间天数
	 * 
	 * @param startDayDate
	 * @param endDayDate
	 * @return
	 */
	public static int getIntervalDays(Date startDayDate, Date endDayDate) {
		long startMil = startDayDate.getTime();
		long endMil = endDayDate.getTime();
		return (int) ((endMil - startMil) / (1000L * 60 * 60 * 24));
	}

	/**
	 * 精确获取区间天数
	 * 
	 * @param startDayDate
	 * @param endDayDate
	 * @return
	 */
	public static int getAccurateIntervalDays(Calendar startDayDate, Calendar endDayDate) {
		// Counts calendar-day boundaries, not elapsed time. From 23:00 on Dec 31 of a 365-day year
		// to 01:00 on Jan 1: 1 − 365 = −364, plus 365 gives 1, where getIntervalDays gives 0. The
		// start must not be in a later year than the end, because the loop only moves forward.
		int days = endDayDate.get(Calendar.DAY_OF_YEAR) - startDayDate.get(Calendar.DAY_OF_YEAR);
		int y2 = endDayDate.get(Calendar.YEAR);
		if (startDayDate.get(Calendar.YEAR) != y2) {
			// The clone keeps the caller's calendar from being advanced by the loop.
			startDayDate = (Calendar) startDayDate.clone();
			do {
				// 获取前年的总天数
				days += startDayDate.getActualMaximum(Calendar.DAY_OF_YEAR);
				// 日期推移为下一年
				startDayDate.add(Calendar.YEAR, 1);
			} while (startDayDate.get(Calendar.YEAR) != y2);
		}
		return days;
	}
}
