package com.drarevan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which screens have shown their guide (引导) page.
 */
public class MyPreferences {

	private static final String GUIDE_PREFERENCES = "renvoria_guide";

	/**
	 * @param className
	 *            the screen's class name
	 * @return true once setIsGuided has been called for it
	 */
	public static boolean activityIsGuided(Context context, String className) {
		if (context == null || className == null)
			return false;
		SharedPreferences sp = context.getSharedPreferences(GUIDE_PREFERENCES, Context.MODE_PRIVATE);
		return sp.getBoolean(className, false);
	}

	public static void setIsGuided(Context context, String className) {
		if (context == null || className == null)
			return;
		SharedPreferences sp = context.getSharedPreferences(GUIDE_PREFERENCES, Context.MODE_PRIVATE);
		sp.edit().putBoolean(className, true).commit();
	}
}
