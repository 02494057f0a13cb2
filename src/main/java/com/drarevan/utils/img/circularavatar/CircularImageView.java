package com.drarevan.utils.img.circularavatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A group avatar: the members' pictures as small round pictures packed into one grey circle. One
 * picture fills the circle; two sit side by side; more are set round the centre, touching each
 * other (three as a triangle, four as a 2x2 square, and so on).
 */
public class CircularImageView extends View {

	private static final int BACKGROUND_COLOR = 0xFFDDDDDD;

	private final List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mBackgroundPaint.setColor(BACKGROUND_COLOR);
	}

	/**
	 * Shows these pictures, in list order clockwise. The list is copied; null entries are
	 * skipped.
	 */
	public void setImageBitmaps(ArrayList<Bitmap> bitmaps) {
		mBitmaps.clear();
		if (bitmaps != null) {
			for (Bitmap bitmap : bitmaps) {
				if (bitmap != null) {
					mBitmaps.add(bitmap);
				}
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = Math.min(contentWidth, contentHeight) / 2f;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;
		canvas.drawCircle(cx, cy, radius, mBackgroundPaint);

		int count = mBitmaps.size();
		if (count == 0) {
			return;
		}
		if (count == 1) {
			drawRound(canvas, mBitmaps.get(0), cx, cy, radius);
			return;
		}
		// n equal circles round the centre, each touching its neighbours and the outer circle:
		// with d the distance of their centres from the middle, r = d * sin(PI / n) and d + r = R.
		double sin = Math.sin(Math.PI / count);
		float distance = (float) (radius / (1 + sin));
		float small = (float) (distance * sin);
		// A small gap between neighbours.
		float drawRadius = small * 0.94f;
		double start = -Math.PI / 2 - Math.PI / count;
		for (int i = 0; i < count; i++) {
			double angle = start + 2 * Math.PI * i / count;
			float x = cx + (float) (distance * Math.cos(angle));
			float y = cy + (float) (distance * Math.sin(angle));
			drawRound(canvas, mBitmaps.get(i), x, y, drawRadius);
		}
	}

	/**
	 * Draws the bitmap centre-cropped into a circle of the given centre and radius.
	 */
	private void drawRound(Canvas canvas, Bitmap bitmap, float cx, float cy, float radius) {
		if (bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			return;
		}
		float scale = Math.max(radius * 2 / bitmap.getWidth(), radius * 2 / bitmap.getHeight());
		mMatrix.reset();
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mBitmapPaint);
	}
}
