package com.renvoria.main.effect.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.renvoria.main.newutils.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a photo for the effect screen and writes the edited picture back to a file.
 */
public class EffectImageUtils {

	public interface LoadImageCallback {
		void callback(Bitmap result);
	}

	/**
	 * Decodes the picture at uri off the main thread, scaled down to about the screen width, and
	 * hands it (null when it cannot be read) to callback on the main thread.
	 */
	public static void asyncLoadImage(final Context context, final Uri uri, final LoadImageCallback callback) {
		final int maxSide = DeviceUtils.getDisplayInfo(context).widthPixels;
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					decode(context, uri, opts);
					int sample = 1;
					while (opts.outWidth / (sample * 2) >= maxSide && opts.outHeight / (sample * 2) >= maxSide) {
						sample *= 2;
					}
					opts.inJustDecodeBounds = false;
					opts.inSampleSize = sample;
					return decode(context, uri, opts);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				callback.callback(result);
			}
		}.execute();
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts) throws IOException {
		if ("file".equals(uri.getScheme())) {
			return BitmapFactory.decodeFile(uri.getPath(), opts);
		}
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * 保存图片 as JPEG: to the file fileFolderStr, or, when isDir, to a new file named by the time in
	 * that folder.
	 * 
	 * @return the path of the written file
	 */
	public static String saveToFile(String fileFolderStr, boolean isDir, Bitmap croppedImage) throws IOException {
		if (fileFolderStr.startsWith("file://")) {
			fileFolderStr = fileFolderStr.substring("file://".length());
		}
		File file;
		if (isDir) {
			File folder = new File(fileFolderStr);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			file = new File(folder, System.currentTimeMillis() + ".jpg");
		} else {
			file = new File(fileFolderStr);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!croppedImage.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("图片写入失败: " + file);
			}
			out.flush();
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
