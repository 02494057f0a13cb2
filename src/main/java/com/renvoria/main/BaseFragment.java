/*
 * Gives the app's fragments a typed reference to their host activity, a helper that hides the soft
 * keyboard, and a centered loading spinner laid over the screen. The spinner goes into the
 * FrameLayout that directly contains the view with id renvoria_parent. It is tracked in one field,
 * so showProgress and hideProgress pair up and repeated shows add only one spinner.
 */
package com.renvoria.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class BaseFragment extends Fragment
{
  /**
   * Set on attach and again once the activity is created; the cast throws ClassCastException if
   * the host is not a BaseActivity.
   */
  protected BaseActivity mContext;
  private ProgressBar mProgressBar = null;

  public void beforeHidden() {
  }

  public void onAttach(android.app.Activity activity) {
    super.onAttach(activity);
    this.mContext = ((BaseActivity)activity);
  }

  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    this.mContext = ((BaseActivity)getActivity());
  }

  public void hideSoftInput(EditText edit) {
    edit.clearFocus();
    InputMethodManager imm = (InputMethodManager)this.mContext.getSystemService("input_method");
    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
  }

  protected void showProgress() {
    View contentView = this.mContext.getWindow().getDecorView().findViewById(R.id.renvoria_parent);
    if ((contentView != null) && (this.mProgressBar == null))
    {
      ViewParent vp = contentView.getParent();
      if ((vp instanceof FrameLayout)) {
        ViewGroup vgroup = (FrameLayout)vp;
        this.mProgressBar = new ProgressBar(this.mContext);
        this.mProgressBar.setIndeterminate(false);
        Drawable drawable = this.mContext.getResources().getDrawable(R.drawable.dxml_animdraw2);
        this.mProgressBar.setIndeterminateDrawable(drawable);

        // -2 is wrap_content for both sides and gravity 17 is Gravity.CENTER, so the spinner keeps
        // its own size in the middle of the frame.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = 17;
        this.mProgressBar.setLayoutParams(lp);
        vgroup.addView(this.mProgressBar);
      }
    }
  }

  protected void hideProgress() {
    View contentView = this.mContext.getWindow().getDecorView().findViewById(R.id.renvoria_parent);
    if ((contentView != null) && (this.mProgressBar != null)) {
      ViewParent vp = contentView.getParent();
      if ((vp instanceof FrameLayout)) {
        ViewGroup vgroup = (FrameLayout)vp;
        vgroup.removeView(this.mProgressBar);
      }
      // Cleared even when the parent is no longer a FrameLayout, so a later showProgress can add a
      // spinner again.
      this.mProgressBar = null;
    }
  }
}
