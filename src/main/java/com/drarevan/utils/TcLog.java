package com.drarevan.utils;

import android.util.Log;

/**
 * Debug log of both client generations.
 */
public class TcLog {

	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG)
			Log.d(tag, String.valueOf(msg));
	}
}
