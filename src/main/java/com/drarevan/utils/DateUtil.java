package com.drarevan.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * getInterval and the other date helpers come from com.renvoria.main.utils.DateUtil; this adds
 * getAge.
 */
public class DateUtil extends com.renvoria.main.utils.DateUtil {

	/**
	 * 年龄 in whole years on today's date; 0 for null or a birthday in the future.
	 */
	public static int getAge(Date birthday) {
		if (birthday == null)
			return 0;
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		if (birth.after(now))
			return 0;
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}
}
