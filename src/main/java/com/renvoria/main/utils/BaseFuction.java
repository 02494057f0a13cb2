package com.renvoria.main.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Canvas drawing helpers taking a rectangle as x, y, width and height.
 */
public class BaseFuction {

	public static void setClip(int x, int y, int width, int height, Canvas g) {
		g.clipRect(x, y, x + width, y + height);
	}

	public static void fillRect(int x, int y, int width, int height, int color, Canvas g) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		g.drawRect(x, y, x + width, y + height, paint);
	}

	/**
	 * arcWidth and arcHeight are the x and y radii of the rounded corners.
	 */
	public static void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight, int color, Canvas g) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		g.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth, arcHeight, paint);
	}
}
