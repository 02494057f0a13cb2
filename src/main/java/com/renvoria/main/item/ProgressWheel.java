package com.renvoria.main.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top, one degree per incrementProgress, with a text in the
 * middle. When the ring is full (360 steps) the listener's onEnd is called, once until the next
 * resetCount. stopSpinning freezes the ring: further steps are ignored until resetCount.
 * incrementProgress may be called from any thread; the listener is called on that thread.
 */
public class ProgressWheel extends View {

	private static final int FULL = 360;
	private static final int RIM_COLOR = 0x33000000;
	private static final int BAR_COLOR = 0xFF2ECC71;
	private static final int TEXT_COLOR = 0xFF333333;

	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mCircleBounds = new RectF();
	private float mBarWidth;

	private volatile int mProgress = 0;
	private volatile boolean mStopped = false;
	private boolean mEnded = false;
	private volatile String mText = "";
	private ProgressEndListener mProgressEndListener;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		mBarWidth = 4 * density;
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setStrokeWidth(mBarWidth);
		mRimPaint.setColor(RIM_COLOR);
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setStrokeWidth(mBarWidth);
		mBarPaint.setColor(BAR_COLOR);
		mTextPaint.setColor(TEXT_COLOR);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setProgressEndListener(ProgressEndListener listener) {
		mProgressEndListener = listener;
	}

	/**
	 * One degree more.
	 */
	public void incrementProgress() {
		ProgressEndListener endListener = null;
		synchronized (this) {
			if (mStopped || mProgress >= FULL) {
				return;
			}
			mProgress++;
			if (mProgress >= FULL && !mEnded) {
				mEnded = true;
				endListener = mProgressEndListener;
			}
		}
		postInvalidate();
		if (endListener != null) {
			endListener.onEnd();
		}
	}

	/**
	 * Empties the ring and lets it fill (and report its end) again.
	 */
	public void resetCount() {
		synchronized (this) {
			mProgress = 0;
			mEnded = false;
			mStopped = false;
		}
		postInvalidate();
	}

	/**
	 * Freezes the ring where it is.
	 */
	public void stopSpinning() {
		mStopped = true;
		postInvalidate();
	}

	public void setText(String text) {
		mText = text == null ? "" : text;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = (Math.min(contentWidth, contentHeight) - mBarWidth) / 2f;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;
		mCircleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mCircleBounds, 0, 360, false, mRimPaint);
		canvas.drawArc(mCircleBounds, -90, mProgress, false, mBarPaint);

		String text = mText;
		if (text.length() > 0) {
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
		}
	}

	public interface ProgressEndListener {
		void onEnd();
	}
}
