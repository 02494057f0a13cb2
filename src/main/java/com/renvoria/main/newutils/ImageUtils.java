package com.renvoria.main.newutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Shows local picture files, keeping the decoded bitmaps in a memory cache.
 */
public class ImageUtils {

	/* 解码的最大边长 when the view has no size yet */
	private static final int DEFAULT_MAX_SIDE = 480;

	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * Empties the memory cache, so the next display reads the files again.
	 */
	public static void clearImageLoader() {
		sCache.evictAll();
	}

	/**
	 * Shows the picture file at path in imageView.
	 * 
	 * @param options
	 *            decode options; null decodes scaled down to the view's size
	 */
	public static void displayLocalImage(String path, ImageView imageView, BitmapFactory.Options options) {
		if (path == null || imageView == null)
			return;
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		Bitmap bitmap = sCache.get(path);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = options != null ? BitmapFactory.decodeFile(path, options) : decodeSampled(path, imageView.getWidth(), imageView.getHeight());
			if (bitmap == null) {
				imageView.setImageBitmap(null);
				return;
			}
			sCache.put(path, bitmap);
		}
		imageView.setImageBitmap(bitmap);
	}

	private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		if (reqWidth <= 0)
			reqWidth = DEFAULT_MAX_SIDE;
		if (reqHeight <= 0)
			reqHeight = DEFAULT_MAX_SIDE;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
