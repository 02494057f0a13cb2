// Stand-in for the com.way.switchbtn SwitchView widget: an on/off switch drawn as a track and a knob;
// a tap toggles it and tells the listener, setChecked changes it quietly.
package com.way.switchbtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SwitchView extends View {

	public interface OnSwitchCheckedChangeListener {
		void onSwitchCheckedChanged(boolean isChecked);
	}

	private boolean mChecked;
	private OnSwitchCheckedChangeListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public SwitchView(Context context, boolean checked) {
		this(context, (AttributeSet) null);
		mChecked = checked;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			invalidate();
		}
	}

	public void setOnCheckedChangeListener(OnSwitchCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		mChecked = !mChecked;
		invalidate();
		boolean handled = super.performClick();
		if (mListener != null) {
			mListener.onSwitchCheckedChanged(mChecked);
		}
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2f;
		mPaint.setColor(mChecked ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		float cx = mChecked ? w - r : r;
		canvas.drawCircle(cx, r, r - 2, mPaint);
	}
}
