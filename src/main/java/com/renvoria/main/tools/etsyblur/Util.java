package com.renvoria.main.tools.etsyblur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class Util {

	/**
	 * Draws the view into a bitmap downSampling times smaller than width x height (at least
	 * 1 x 1).
	 */
	public static Bitmap drawViewToBitmap(View view, int width, int height, int downSampling) {
		float scale = 1f / Math.max(1, downSampling);
		int bmpWidth = Math.max(1, (int) (width * scale));
		int bmpHeight = Math.max(1, (int) (height * scale));
		Bitmap dest = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(dest);
		if (downSampling > 1) {
			c.scale(scale, scale);
		}
		view.draw(c);
		return dest;
	}

	/**
	 * alpha from 0 (transparent) to 1 (opaque).
	 */
	public static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}
}
