package com.renvoria.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A panel that slides its content open downwards from the top and closed again. In the layout
 * the first child is the content; a second child, if there is one, is the handle under it, and a
 * tap on the handle opens or closes the panel. The panel starts closed.
 */
public class Panel extends LinearLayout {

	private static final int DURATION = 300;

	private View mContent;
	private View mHandle;
	private int mContentHeightParam = ViewGroup.LayoutParams.WRAP_CONTENT;
	private boolean mIsOpen = false;
	private ValueAnimator mAnimator;
	private OnPanelListener mPanelListener;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			mContent = getChildAt(0);
			mContentHeightParam = mContent.getLayoutParams().height;
			mContent.setVisibility(View.GONE);
		}
		if (getChildCount() > 1) {
			mHandle = getChildAt(1);
			mHandle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setOpen(!mIsOpen, true);
				}
			});
		}
	}

	public View getContent() {
		return mContent;
	}

	public void setOnPanelListener(OnPanelListener onPanelListener) {
		mPanelListener = onPanelListener;
	}

	/**
	 * True once an open has been asked for, also while it is still sliding; false likewise for a
	 * close.
	 */
	public boolean isOpen() {
		return mIsOpen;
	}

	/**
	 * Opens or closes the panel, sliding when animate is set. The listener hears of it when the
	 * move is over. Returns false when the panel is already in that state (or has no content).
	 */
	public boolean setOpen(boolean open, boolean animate) {
		if (mContent == null || open == mIsOpen) {
			return false;
		}
		mIsOpen = open;
		if (mAnimator != null) {
			mAnimator.removeAllListeners();
			mAnimator.cancel();
			mAnimator = null;
		}
		if (!animate) {
			finishMove();
			return true;
		}

		int from;
		int to;
		if (open) {
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = mContentHeightParam >= 0
					? MeasureSpec.makeMeasureSpec(mContentHeightParam, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mContent.measure(widthSpec, heightSpec);
			from = mContent.getVisibility() == View.VISIBLE ? mContent.getHeight() : 0;
			to = mContent.getMeasuredHeight();
		} else {
			from = mContent.getVisibility() == View.VISIBLE ? mContent.getHeight() : 0;
			to = 0;
		}
		setContentHeight(from);
		mContent.setVisibility(View.VISIBLE);

		mAnimator = ValueAnimator.ofInt(from, to);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setContentHeight((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimator = null;
				finishMove();
			}
		});
		mAnimator.start();
		return true;
	}

	private void setContentHeight(int height) {
		ViewGroup.LayoutParams lp = mContent.getLayoutParams();
		lp.height = height;
		mContent.setLayoutParams(lp);
	}

	private void finishMove() {
		setContentHeight(mContentHeightParam);
		mContent.setVisibility(mIsOpen ? View.VISIBLE : View.GONE);
		if (mPanelListener != null) {
			if (mIsOpen) {
				mPanelListener.onPanelOpened(this);
			} else {
				mPanelListener.onPanelClosed(this);
			}
		}
	}

	public interface OnPanelListener {
		public void onPanelClosed(Panel panel);

		public void onPanelOpened(Panel panel);
	}
}
