package com.drarevan.utils;

import android.content.Context;

public class DipPixesUtil {

	/**
	 * dip to px, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
