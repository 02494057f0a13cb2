package com.renvoria.main.newutils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtils {

	/**
	 * 屏幕信息 (size in pixels, density) of the current display.
	 */
	public static DisplayMetrics getDisplayInfo(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
