/*
 * Draws the index letters in equal cells over the padded height and turns touches into letter
 * choices. A touch down clears the last choice; down and move then pass the finger's y to
 * chooseAt, which updates the preview, the listener and the bold letter only when the cell
 * changes. Lifting or cancel clears the choice, hides the preview and redraws without the pressed
 * tint.
 */
package com.renvoria.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z index bar beside a contact list: the letters A to Z and "#" stacked evenly down the
 * bar. Touching or sliding over a letter reports it to the listener (once each time the letter
 * under the finger changes) and shows it big in the given TextView until the finger lifts.
 */
public class AlphabetScrollBar extends View {

	/**
	 * 27 cells top to bottom; "#" is the last, index 26.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private static final int TEXT_COLOR = 0xFF666666;
	private static final int PRESSED_BACKGROUND = 0x33000000;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchBarListener mTouchListener;
	private TextView mTextView;
	/**
	 * -1 means no letter chosen and none drawn bold.
	 */
	private int mChosen = -1;
	private boolean mPressed = false;

	public AlphabetScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setColor(TEXT_COLOR);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchBarListener(OnTouchBarListener listener) {
		mTouchListener = listener;
	}

	/**
	 * The view that shows the touched letter; it is hidden (INVISIBLE) when the finger lifts.
	 */
	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is 24dp plus padding, e.g. 48px at density 2; resolveSize lets the parent's spec
		// cap it, while height takes what the parent offers.
		int width = (int) (24 * getResources().getDisplayMetrics().density) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPressed) {
			canvas.drawColor(PRESSED_BACKGROUND);
		}
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (height <= 0 || width <= 0) {
			return;
		}
		// Example: 540px of padded height gives 20px cells, and text size 16 when the padded width
		// is at least 20px.
		float cellHeight = (float) height / LETTERS.length;
		mPaint.setTextSize(Math.min(cellHeight * 0.8f, width * 0.8f));
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float x = getPaddingLeft() + width / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setFakeBoldText(i == mChosen);
			float centerY = getPaddingTop() + cellHeight * i + cellHeight / 2f;
			// ascent is negative, so subtracting half of ascent plus descent moves the baseline to
			// put each glyph's middle on the cell center.
			canvas.drawText(LETTERS[i], x, centerY - (fm.ascent + fm.descent) / 2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPressed = true;
			// Clearing the choice makes the first chooseAt report even the letter chosen last
			// time.
			mChosen = -1;
			chooseAt(event.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			chooseAt(event.getY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPressed = false;
			mChosen = -1;
			if (mTextView != null) {
				mTextView.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// Other actions, such as extra pointers, fall to the default handling.
		return super.onTouchEvent(event);
	}

	private void chooseAt(float y) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			return;
		}
		// Example: padded height 540, top padding 0, y 100 gives 100/540*27 = 5.0, so "F"; the
		// clamp keeps a finger above or below the bar on "A" or "#".
		int index = (int) ((y - getPaddingTop()) / height * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		// Moving within one cell reports nothing more, so the listener hears each letter once per
		// entry.
		if (index == mChosen) {
			return;
		}
		mChosen = index;
		String letter = LETTERS[index];
		if (mTextView != null) {
			mTextView.setText(letter);
			mTextView.setVisibility(View.VISIBLE);
		}
		if (mTouchListener != null) {
			mTouchListener.onTouch(letter);
		}
		invalidate();
	}

	public interface OnTouchBarListener {
		void onTouch(String letter);
	}
}
