package com.renvoria.main.newutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtils {

	/**
	 * Request code of the activities started by jumpForResult.
	 */
	public static final int REQUEST_CODE = 0;

	public static void jumpForResult(Activity activity, Class<?> cls) {
		jumpForResult(activity, cls, null);
	}

	/**
	 * Starts cls for a result with REQUEST_CODE, the bundle (if any) as its extras.
	 */
	public static void jumpForResult(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
