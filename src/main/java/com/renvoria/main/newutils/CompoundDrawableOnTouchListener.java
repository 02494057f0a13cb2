package com.renvoria.main.newutils;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener for a TextView that reports touches on its compound drawables. The index is
 * that of getCompoundDrawables(): 0 left, 1 top, 2 right, 3 bottom.
 */
public abstract class CompoundDrawableOnTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!(v instanceof TextView) || event.getAction() != MotionEvent.ACTION_UP)
			return false;
		TextView tv = (TextView) v;
		Drawable[] drawables = tv.getCompoundDrawables();
		int x = (int) event.getX();
		int y = (int) event.getY();
		for (int i = 0; i < drawables.length; i++) {
			if (drawables[i] != null && getDrawableArea(tv, drawables[i], i).contains(x, y)) {
				return onDrawableTouch(event, i);
			}
		}
		return false;
	}

	/**
	 * Where the drawable at index is drawn, in the view's own coordinates.
	 */
	private Rect getDrawableArea(TextView tv, Drawable d, int index) {
		Rect bounds = d.getBounds();
		int w = bounds.width();
		int h = bounds.height();
		int width = tv.getWidth();
		int height = tv.getHeight();
		int centerX = tv.getPaddingLeft() + (width - tv.getPaddingLeft() - tv.getPaddingRight()) / 2;
		int centerY = tv.getPaddingTop() + (height - tv.getPaddingTop() - tv.getPaddingBottom()) / 2;
		switch (index) {
		case 0:
			return new Rect(tv.getPaddingLeft(), centerY - h / 2, tv.getPaddingLeft() + w, centerY + h / 2);
		case 1:
			return new Rect(centerX - w / 2, tv.getPaddingTop(), centerX + w / 2, tv.getPaddingTop() + h);
		case 2:
			return new Rect(width - tv.getPaddingRight() - w, centerY - h / 2, width - tv.getPaddingRight(), centerY + h / 2);
		default:
			return new Rect(centerX - w / 2, height - tv.getPaddingBottom() - h, centerX + w / 2, height - tv.getPaddingBottom());
		}
	}

	/**
	 * Called when a touch ends on the compound drawable at index.
	 * 
	 * @return true if the touch was consumed
	 */
	public abstract boolean onDrawableTouch(MotionEvent event, int index);
}
