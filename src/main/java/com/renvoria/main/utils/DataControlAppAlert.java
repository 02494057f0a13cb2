package com.renvoria.main.utils;

import android.content.Context;

import com.renvoria.main.view.DataControlPromptDialog;

/**
 * 流量控制提示: shows the data-usage prompt when created (first run).
 */
public class DataControlAppAlert {

	private DataControlPromptDialog mDialog;

	private boolean mAlertStatus = false;

	public DataControlAppAlert(Context context) {
		mDialog = new DataControlPromptDialog(context);
		try {
			mDialog.show();
			mAlertStatus = true;
		} catch (Exception e) {
			// No window to show it in (e.g. the activity is finishing).
			mAlertStatus = false;
		}
	}

	/**
	 * @return true when the prompt has been shown to the user
	 */
	public boolean getAlertStatus() {
		return mAlertStatus;
	}
}
