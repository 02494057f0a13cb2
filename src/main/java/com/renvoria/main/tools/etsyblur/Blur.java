package com.renvoria.main.tools.etsyblur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stack blur in plain Java (no RenderScript).
 */
public class Blur {

	/**
	 * @param radius
	 *            blur radius in pixels, at least 1
	 * @return a blurred copy of sentBitmap; sentBitmap itself is left as it is
	 */
	public static Bitmap apply(Context context, Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		stackBlur(pix, w, h, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Blurs the ARGB pixels in place: a horizontal then a vertical pass, each weighting a pixel's
	 * neighbours by radius + 1 - distance.
	 */
	private static void stackBlur(int[] pix, int w, int h, int radius) {
		int[] tmp = new int[pix.length];
		blurPass(pix, tmp, w, h, radius, true);
		blurPass(tmp, pix, w, h, radius, false);
	}

	private static void blurPass(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int div = (radius + 1) * (radius + 1);
		int[] a = new int[len];
		int[] r = new int[len];
		int[] g = new int[len];
		int[] b = new int[len];
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int p = src[horizontal ? line * w + i : i * w + line];
				a[i] = (p >>> 24) & 0xff;
				r[i] = (p >> 16) & 0xff;
				g[i] = (p >> 8) & 0xff;
				b[i] = p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				int sa = 0, sr = 0, sg = 0, sb = 0;
				for (int k = -radius; k <= radius; k++) {
					int j = Math.min(len - 1, Math.max(0, i + k));
					int weight = radius + 1 - Math.abs(k);
					sa += a[j] * weight;
					sr += r[j] * weight;
					sg += g[j] * weight;
					sb += b[j] * weight;
				}
				int out = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				dst[horizontal ? line * w + i : i * w + line] = out;
			}
		}
	}
}
