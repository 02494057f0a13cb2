/*
 * Base for the newer screens, implementing ActivityResponsable with toasts, alert dialogs, a
 * single tracked modal progress dialog and an inline spinner placed inside a FrameLayout.
 * showProgress and hideProgress pair on mProgressBar, and showProgressDialog always dismisses the
 * previous dialog before opening another.
 */
package com.renvoria.main;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * 新一代客户端各界面的基类：进度圈、提示框、回到前台
 */
public class BaseActivity extends FragmentActivity implements ActivityResponsable {

	/**
	 * Non-null exactly while a spinner is attached, which stops showProgress from adding a second
	 * one.
	 */
	private ProgressBar mProgressBar = null;

	private ProgressDialog mProgressDialog = null;

	public void showProgress() {
		// Prefers the layout's renvoria_parent view and falls back to the window content view.
		View contentView = getWindow().getDecorView().findViewById(R.id.renvoria_parent);
		if (contentView == null) {
			contentView = findViewById(android.R.id.content);
		}
		if ((contentView != null) && (this.mProgressBar == null)) {
			// The container is used directly when it is a FrameLayout, otherwise its parent; if
			// neither is a FrameLayout no spinner is shown and mProgressBar stays null.
			ViewParent vp = contentView instanceof FrameLayout ? (ViewParent) contentView : contentView.getParent();
			if ((vp instanceof FrameLayout)) {
				ViewGroup vgroup = (FrameLayout) vp;
				this.mProgressBar = new ProgressBar(this);
				this.mProgressBar.setIndeterminate(false);
				Drawable drawable = getResources().getDrawable(R.drawable.dxml_animdraw2);
				this.mProgressBar.setIndeterminateDrawable(drawable);
				// -2 is WRAP_CONTENT and 17 is Gravity.CENTER, so the spinner sits centered over
				// the content.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
				lp.gravity = 17;
				this.mProgressBar.setLayoutParams(lp);
				vgroup.addView(this.mProgressBar);
			}
		}
	}

	public void hideProgress() {
		if (this.mProgressBar != null) {
			ViewParent vp = this.mProgressBar.getParent();
			if ((vp instanceof ViewGroup)) {
				((ViewGroup) vp).removeView(this.mProgressBar);
			}
			// Cleared even if the parent was not a ViewGroup, so the next showProgress builds a
			// new spinner.
			this.mProgressBar = null;
		}
	}

	public void moveTaskToFront() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		am.moveTaskToFront(getTaskId(), 0);
	}

	@Override
	public void toast(String msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}

	@Override
	public void alert(String title, String message, String okButtonText, DialogInterface.OnClickListener onOkClickListener, String cancelButtonText, DialogInterface.OnClickListener onCancelClickListener) {
		// The short form makes the dialog cancelable.
		alert(title, message, okButtonText, onOkClickListener, cancelButtonText, onCancelClickListener, true);
	}

	@Override
	public void alert(String title, String message, String okButtonText, DialogInterface.OnClickListener onOkClickListener, String cancelButtonText, DialogInterface.OnClickListener onCancelClickListener, Boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message);
		// A null button text omits that button, so passing both as null gives a dialog with no
		// buttons.
		if (okButtonText != null) {
			builder.setPositiveButton(okButtonText, onOkClickListener);
		}
		if (cancelButtonText != null) {
			builder.setNegativeButton(cancelButtonText, onCancelClickListener);
		}
		// A null cancelable counts as true.
		builder.setCancelable(cancelable == null || cancelable.booleanValue());
		builder.show();
	}

	@Override
	public void showProgressDialog(String message) {
		showProgressDialog(message, true, null);
	}

	@Override
	public void showProgressDialog(String message, boolean cancelable, DialogInterface.OnCancelListener cancelLis) {
		// Dismissing first keeps only one tracked dialog; a dialog opened earlier is not left
		// orphaned on screen.
		dismissProgressDialog();
		mProgressDialog = ProgressDialog.show(this, null, message, true, cancelable, cancelLis);
	}

	@Override
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Cleared even when the dialog was already hidden, so the field never holds a stale
		// dialog.
		mProgressDialog = null;
	}
}
