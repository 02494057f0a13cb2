package com.renvoria.main.newutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class DialogUtils {

	/**
	 * A confirm dialog with the message and the buttons 确定 (positive) and 取消 (negative).
	 */
	public static void showAlert(Context context, boolean cancelable, String message, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton("确定", okListener)
				.setNegativeButton("取消", cancelListener)
				.show();
	}

	/**
	 * May be called from any thread (a service or a background task): the toast is shown on the
	 * main thread.
	 */
	public static void showToastShort(Context context, String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	public static void showToastLong(Context context, String message) {
		showToast(context, message, Toast.LENGTH_LONG);
	}

	private static void showToast(final Context context, final String message, final int duration) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, duration).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}
