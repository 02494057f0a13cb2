package com.renvoria.main.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.drarevan.utils.DipPixesUtil;
import com.drarevan.utils.PictureUtils;
import com.renvoria.main.newutils.ViewOptUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class Utils {

	/* 本地图片文件夹 */
	private static final String PIC_DIR = "renvoria_pic";

	/* 拍照头像的临时文件 */
	private static final String PORTRAIT_FILE = "portrait.jpg";

	public static int dip2px(Context context, float dpValue) {
		return DipPixesUtil.dip2px(context, dpValue);
	}

	public static void hideSoftInput(Context context, EditText editText) {
		ViewOptUtils.hideSoftInput(context, editText);
	}

	/**
	 * A new random id, 32 hex digits.
	 */
	public static String getMyUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static File getPicDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), PIC_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * The file a camera capture of the avatar is written to (always the same one).
	 */
	public static File getPortraitFile() {
		return new File(getPicDir(), PORTRAIT_FILE);
	}

	/**
	 * 保存图片 as a new JPEG in the picture folder.
	 * 
	 * @return its absolute path, or null when it could not be written
	 */
	public static String saveMyBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		File f = new File(getPicDir(), "img_" + System.currentTimeMillis() + "_" + getMyUUID().substring(0, 8) + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return f.getAbsolutePath();
	}

	/**
	 * Deletes the file at path if there is one.
	 */
	public static void deleteFile(String path) {
		if (path == null || path.length() == 0)
			return;
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 通知媒体库 that a file (isFile) or the files of a folder (isDirectory) were added, changed or
	 * removed, so the gallery shows the current state.
	 */
	public static void broadcastFile(Context context, File file, boolean isFile, boolean isDirectory) {
		if (file == null)
			return;
		if (isFile) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		}
		if (isDirectory) {
			File[] files = file.isDirectory() ? file.listFiles() : null;
			if (files != null) {
				for (File f : files) {
					if (f.isFile()) {
						context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
					}
				}
			}
		}
	}

	/**
	 * 加水印: draws the user's name and id on the picture file at path and writes it back there.
	 * 
	 * @return the marked picture, or null when the file cannot be read
	 */
	public static Bitmap createBitmap(Context context, String userName, String userId, String path, int densityDpi) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		Bitmap src = BitmapFactory.decodeFile(path, options);
		if (src == null)
			return null;
		Bitmap marked = createBitmap(context, userName, userId, src, densityDpi);
		if (marked != src) {
			src.recycle();
		}
		PictureUtils.saveBitmap(marked, path);
		return marked;
	}

	/**
	 * 加水印: a copy of src with "@userName" and "ID:userId" in its bottom right corner. src is left
	 * as it is.
	 */
	public static Bitmap createBitmap(Context context, String userName, String userId, Bitmap src, int densityDpi) {
		if (src == null)
			return null;
		if (densityDpi <= 0) {
			densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newb);
		canvas.drawBitmap(src, 0, 0, null);

		// 12dp, or a 25th of the width on large pictures
		float textSize = Math.max(12f * densityDpi / 160f, w / 25f);
		float margin = textSize / 2;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);

		String line1 = "@" + (userName == null ? "" : userName);
		String line2 = "ID:" + (userId == null ? "" : userId);
		canvas.drawText(line2, w - margin, h - margin, paint);
		canvas.drawText(line1, w - margin, h - margin - textSize * 1.2f, paint);
		return newb;
	}
}
