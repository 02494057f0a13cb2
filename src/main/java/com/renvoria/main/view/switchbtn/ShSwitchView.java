package com.renvoria.main.view.switchbtn;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track, green when on and grey when off, with a white knob that
 * slides to the right for on. A tap (click) turns it over and tells the listener; setOn changes
 * it without telling. A disabled switch ignores taps.
 */
public class ShSwitchView extends View {

	private static final int ON_COLOR = 0xFF4CD964;
	private static final int OFF_COLOR = 0xFFE3E3E3;
	private static final int KNOB_COLOR = 0xFFFFFFFF;
	private static final int KNOB_EDGE_COLOR = 0x33000000;
	private static final int DURATION = 200;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private boolean mOn = false;
	/** Where the knob is: 0 at the left (off), 1 at the right (on). */
	private float mKnobPosition = 0;
	private ValueAnimator mAnimator;
	private OnSwitchStateChangeListener mListener;

	public ShSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setClickable(true);
	}

	public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Sets the state, sliding the knob over when animated; the listener is not told.
	 */
	public void setOn(boolean on, boolean animated) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		mOn = on;
		float target = on ? 1f : 0f;
		if (!animated || mKnobPosition == target) {
			mKnobPosition = target;
			invalidate();
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mKnobPosition, target);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mKnobPosition = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	public boolean performClick() {
		if (!isEnabled()) {
			return false;
		}
		setOn(!mOn, true);
		if (mListener != null) {
			mListener.onSwitchStateChange(mOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = (int) (51 * density) + getPaddingLeft() + getPaddingRight();
		int height = (int) (31 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		float radius = height / 2f;

		// the track, going from grey to green as the knob moves right
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(blend(OFF_COLOR, ON_COLOR, mKnobPosition));
		mRect.set(left, top, left + width, top + height);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		if (!isEnabled()) {
			mPaint.setColor(0x55FFFFFF);
			canvas.drawRoundRect(mRect, radius, radius, mPaint);
		}

		// the knob
		float inset = Math.max(1, height / 16f);
		float knobRadius = radius - inset;
		float cx = left + radius + (width - 2 * radius) * mKnobPosition;
		float cy = top + radius;
		mPaint.setColor(KNOB_COLOR);
		canvas.drawCircle(cx, cy, knobRadius, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(KNOB_EDGE_COLOR);
		canvas.drawCircle(cx, cy, knobRadius, mPaint);
	}

	private static int blend(int from, int to, float ratio) {
		int a = (int) (((from >>> 24) & 0xFF) * (1 - ratio) + ((to >>> 24) & 0xFF) * ratio);
		int r = (int) (((from >> 16) & 0xFF) * (1 - ratio) + ((to >> 16) & 0xFF) * ratio);
		int g = (int) (((from >> 8) & 0xFF) * (1 - ratio) + ((to >> 8) & 0xFF) * ratio);
		int b = (int) ((from & 0xFF) * (1 - ratio) + (to & 0xFF) * ratio);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	public interface OnSwitchStateChangeListener {
		void onSwitchStateChange(boolean on);
	}
}
