package com.renvoria.main.effect.utils;

import android.os.Environment;

import java.io.File;

/**
 * The folder where the camera keeps the photos of a scene until it is uploaded.
 */
public class FileUtils {

	private static final String IMAGE_SAVE_DIR = "renvoria_camera";

	private static FileUtils mInstance;

	private FileUtils() {
	}

	public static synchronized FileUtils getInst() {
		if (mInstance == null) {
			mInstance = new FileUtils();
		}
		return mInstance;
	}

	/**
	 * Deletes the photos in the save folder (called when no draft needs them any more).
	 */
	public void clearImageSavePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_SAVE_DIR);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile()) {
				f.delete();
			}
		}
	}
}
