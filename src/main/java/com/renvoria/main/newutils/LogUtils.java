/*
 * Each message passes through String.valueOf, so a null message is logged as "null" instead of
 * failing. Methods without a tag use the shared TAG; logD uses the caller's simple class name as
 * its tag.
 */
package com.renvoria.main.newutils;

import android.util.Log;

/**
 * Logs only while Setting.DEBUG is on.
 */
public class LogUtils {

	private static final String TAG = "RenvoRia";

	public static void logD(Class<?> cls, String msg) {
		if (Setting.DEBUG)
			Log.d(cls.getSimpleName(), String.valueOf(msg));
	}

	public static void logE(String msg) {
		if (Setting.DEBUG)
			Log.e(TAG, String.valueOf(msg));
	}

	public static void logE(String tag, String msg) {
		if (Setting.DEBUG)
			Log.e(tag, String.valueOf(msg));
	}

	public static void logE(String tag, String msg, Throwable e) {
		if (Setting.DEBUG)
			Log.e(tag, String.valueOf(msg), e);
	}

	/**
	 * With a null throwable the logged message is the text "null".
	 */
	public static void logE(String tag, Throwable e) {
		if (Setting.DEBUG)
			Log.e(tag, String.valueOf(e == null ? null : e.getMessage()), e);
	}

	public static void logE(Throwable e) {
		logE(TAG, e);
	}
}
