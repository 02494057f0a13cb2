/*
 * Wraps ViewPager's touch interception so an IllegalArgumentException raised by the base class is
 * printed instead of propagating.
 */
package uk.co.senab.test;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大查看图片用的ViewPager：图片缩放时多点触控会让ViewPager抛出IllegalArgumentException，这里吞掉它。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false means the pager does not take the gesture, so the event goes on to
			// the child view.
			return false;
		}
	}
}
