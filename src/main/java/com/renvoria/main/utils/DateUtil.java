/*
 * Formats dates for display. getDateTime gives a fixed stamp to the minute. getInterval turns a
 * date's age into a relative phrase, and once the date is 30 days or older it falls back to the
 * calendar date.
 */
package com.renvoria.main.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 当前时间
	 */
	public static Date getDate() {
		return new Date();
	}

	/**
	 * 日期时间, e.g. "2015-03-08 14:05"; "" for null.
	 */
	public static String getDateTime(Date date) {
		if (date == null)
			return "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	/**
	 * 距今的时间间隔: 刚刚, n分钟前, n小时前, 昨天, n天前, then the date itself.
	 */
	public static String getInterval(Date date) {
		if (date == null)
			return "";
		// A date in the future gives a negative difference, which is below MINUTE and so reads as
		// 刚刚.
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			// Integer division floors, so 90 minutes (5,400,000 ms) gives 5,400,000 / 3,600,000 =
			// 1, that is 1小时前.
			return diff / HOUR + "小时前";
		} else if (diff < 2 * DAY) {
			return "昨天";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		SimpleDateFormat format = new SimpleDateFormat(now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd");
		return format.format(date);
	}
}
