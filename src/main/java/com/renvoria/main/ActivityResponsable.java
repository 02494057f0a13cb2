/*
 * Declares the feedback calls a screen offers to other code: a toast with a duration, a two-button
 * alert with an overload that adds a cancelable flag, and a progress dialog that can be shown,
 * optionally cancelable with a listener, and dismissed.
 */
package com.renvoria.main;

import android.content.DialogInterface;

public abstract interface ActivityResponsable
{
  public abstract void toast(String msg, int duration);

  public abstract void alert(String title, String message, String okButtonText, DialogInterface.OnClickListener onOkClickListener, String cancelButtonText, DialogInterface.OnClickListener onCancelClickListener);

  public abstract void alert(String title, String message, String okButtonText, DialogInterface.OnClickListener onOkClickListener, String cancelButtonText, DialogInterface.OnClickListener onCancelClickListener, Boolean cancelable);

  public abstract void showProgressDialog(String paramString);

  public abstract void showProgressDialog(String paramString, boolean cancelable, DialogInterface.OnCancelListener cancelLis);

  public abstract void dismissProgressDialog();
}
