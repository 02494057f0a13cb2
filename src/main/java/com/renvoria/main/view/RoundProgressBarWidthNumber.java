/*
 * Draws a determinate ProgressBar as a ring with a centred percentage. onMeasure asks for a 48dp
 * square plus padding. onDraw paints a grey full circle, a green arc for getProgress over getMax,
 * and the number, all with one shared paint. Both overrides are synchronized, as ProgressBar's own
 * are.
 */
package com.renvoria.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A determinate progress bar drawn as a ring: the reached part as an arc from the top, clockwise,
 * and the percentage as a number in the middle.
 */
public class RoundProgressBarWidthNumber extends ProgressBar {

	private static final int DEFAULT_DIAMETER_DP = 48;
	private static final int REACHED_COLOR = 0xFF2ECC71;
	private static final int UNREACHED_COLOR = 0xFFD3D3D3;
	private static final int TEXT_COLOR = 0xFF2ECC71;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mArcRect = new RectF();
	private float mBarWidth;
	private float mTextSize;

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
		// The horizontal style is the framework's determinate one; the default style only spins.
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		// The bar is 3dp wide; the text is 12sp, so it follows the user's font scale.
		mBarWidth = 3 * density;
		mTextSize = 12 * getResources().getDisplayMetrics().scaledDensity;
		setIndeterminate(false);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At density 2 this is 96px plus padding; an exact size from the parent still wins in
		// resolveSize.
		int diameter = (int) (DEFAULT_DIAMETER_DP * getResources().getDisplayMetrics().density);
		int width = resolveSize(diameter + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(diameter + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Half the bar width is taken off because the stroke is centred on the circle, so the ring
		// stays inside the content box: 96px with a 6px bar gives a radius of 45.
		float radius = (Math.min(contentWidth, contentHeight) - mBarWidth) / 2f;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mBarWidth);
		mPaint.setColor(UNREACHED_COLOR);
		canvas.drawCircle(cx, cy, radius, mPaint);

		int max = getMax();
		int progress = getProgress();
		// Progress 25 of max 100 gives a 90° sweep; a max of 0 draws no arc.
		float sweep = max > 0 ? progress * 360f / max : 0;
		mPaint.setColor(REACHED_COLOR);
		mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// -90 starts the arc at twelve o'clock, and a positive sweep runs clockwise.
		canvas.drawArc(mArcRect, -90, sweep, false, mPaint);

		// Integer division floors the percentage, so 2 of 3 shows 66%.
		String text = (max > 0 ? progress * 100 / max : 0) + "%";
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(TEXT_COLOR);
		mPaint.setTextSize(mTextSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Moving the baseline by half of ascent plus descent centres the glyphs vertically on cy.
		canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, mPaint);
	}
}
