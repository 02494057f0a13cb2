/*
 * A ViewPager whose paging can be locked. Unlocked, it behaves normally. Locked, it never
 * intercepts touches from its children, but touches that reach it still go to ViewPager, except a
 * long drag in one direction. That direction is chosen by isEnd.
 */
package com.renvoria.main.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomScrollViewPager extends ViewPager {

	/**
	 * Starts locked, so the pager does not page until setCanScroll(true).
	 */
	private boolean isCanScroll = false;
	private boolean isEnd = false;
	private static final int MOVE_LIMITATION = 400;
	
	private float mLastMotionX;

	public CustomScrollViewPager(Context context) {
		super(context);
	}

	public CustomScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// While locked, returning false leaves all touches to the children.
		return isCanScroll ? super.onInterceptTouchEvent(arg0) : false;

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		boolean result = true;
		
		// Result stays true on the locked path, so a blocked move is reported as consumed.
		if (isCanScroll) {
			result = super.onTouchEvent(ev);
		} else {
			
			final int action = ev.getAction();
            final float x = ev.getX();
			
			switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded only on ACTION_DOWN, so each MOVE is measured from
                // where the touch began.
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
            	
            	// With isEnd, a leftward drag of at least 400 px is swallowed, e.g. down at 700
            	// and now 250 gives 450. Without isEnd, a rightward drag of 400 px or more is
            	// swallowed instead.
            	if (isEnd && (mLastMotionX - x) > 0 && Math.abs(mLastMotionX - x) >= MOVE_LIMITATION) {	
            		
            		System.out.println("jdoe mLastMotionX = " + mLastMotionX + " x = " + x + " isEnd = " + isEnd);
            		return result;
            		
            	}else if (!isEnd && (mLastMotionX - x) < 0 && Math.abs(mLastMotionX - x) >= MOVE_LIMITATION) {
            		
            		System.out.println("jdoe mLastMotionX = " + mLastMotionX + " x = " + x + " isEnd = " + isEnd);
            		return result;
            		
            	}

                break;
			}
			
			// Shorter moves, and moves the other way, still reach ViewPager.
			result = super.onTouchEvent(ev);
		}

		return result;

	}

	/**
	 * 设置是否可以滑动
	 * 
	 * @param isCanScroll
	 */
	public void setCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}
	
	
}
