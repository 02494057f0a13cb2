package com.renvoria.main.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageViewUtil {

	/**
	 * 读取图片文件的旋转角度 (EXIF orientation): 0, 90, 180 or 270.
	 */
	public static int getPicFileDegree(String filepath) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(filepath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				degree = 0;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Rotates the bitmap by degree and, when mirror is set, flips it horizontally. Returns the
	 * given bitmap when there is nothing to do; otherwise a new one, and the old one is recycled.
	 */
	public static Bitmap rotateAndMirror(Bitmap b, int degree, boolean mirror) {
		if (b == null || (degree == 0 && !mirror))
			return b;
		Matrix m = new Matrix();
		// createBitmap moves the transformed picture back to the origin, so no translation is
		// needed after the flip or the rotation.
		if (mirror) {
			m.postScale(-1, 1);
		}
		if (degree != 0) {
			m.postRotate(degree);
		}
		try {
			Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
			if (b != b2) {
				b.recycle();
				b = b2;
			}
		} catch (OutOfMemoryError ex) {
			// keep the original
		}
		return b;
	}
}
