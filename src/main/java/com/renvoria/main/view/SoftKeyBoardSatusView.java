package com.renvoria.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Watches its own height to tell when the soft keyboard opens or closes. It must fill the
 * window of an activity that resizes for the keyboard (adjustResize): the keyboard then shrinks
 * it, and closing the keyboard gives the height back. Changes smaller than 100dp, such as a
 * status bar, are not taken for the keyboard.
 */
public class SoftKeyBoardSatusView extends LinearLayout {

	private static final int MIN_KEYBOARD_DP = 100;

	private SoftkeyBoardListener mSoftKeyBoardListener;

	public SoftKeyBoardSatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (from 0x0) is not a keyboard change.
		if (mSoftKeyBoardListener == null || oldw == 0 || oldh == 0) {
			return;
		}
		mSoftKeyBoardListener.keyBoardStatus(w, h, oldw, oldh);
		// A change of width is a rotation, not the keyboard.
		if (w != oldw) {
			return;
		}
		int minMove = (int) (MIN_KEYBOARD_DP * getResources().getDisplayMetrics().density);
		if (oldh - h >= minMove) {
			mSoftKeyBoardListener.keyBoardVisable(oldh - h);
		} else if (h - oldh >= minMove) {
			mSoftKeyBoardListener.keyBoardInvisable(h - oldh);
		}
	}

	public void setSoftKeyBoardListener(SoftkeyBoardListener listener) {
		mSoftKeyBoardListener = listener;
	}

	public interface SoftkeyBoardListener {
		/** Every size change after the first layout. */
		public void keyBoardStatus(int w, int h, int oldw, int oldh);

		/** The keyboard opened; move is the height it took. */
		public void keyBoardVisable(int move);

		/** The keyboard closed; move is the height given back. */
		public void keyBoardInvisable(int move);
	}
}
