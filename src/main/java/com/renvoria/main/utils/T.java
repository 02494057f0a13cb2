/*
 * Shows short or long toasts from text or a string resource id; each call makes a new Toast and
 * shows it at once.
 */
package com.renvoria.main.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast统一管理类
 */
public class T {

	/**
	 * 短时间显示Toast
	 */
	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短时间显示Toast
	 * 
	 * @param message
	 *            string resource id
	 */
	public static void showShort(Context context, int message) {
		// An int here is read as a resource id, not as a number to print.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示Toast
	 */
	public static void showLong(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
