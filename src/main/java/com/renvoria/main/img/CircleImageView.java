package com.renvoria.main.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cut to a circle, centred and cropped to fill it, with an
 * optional white ring around it (setBorderWidth; none by default).
 */
public class CircleImageView extends ImageView {

	private static final int BORDER_COLOR = 0xFFFFFFFF;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private int mBorderWidth = 0;

	private Drawable mShaderDrawable;
	private Bitmap mBitmap;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(BORDER_COLOR);
	}

	/**
	 * Width of the ring in pixels; the picture shrinks inside it.
	 */
	public void setBorderWidth(int borderWidth) {
		if (borderWidth == mBorderWidth) {
			return;
		}
		mBorderWidth = borderWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float outerRadius = Math.min(contentWidth, contentHeight) / 2f;
		if (outerRadius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;
		float innerRadius = outerRadius - mBorderWidth;

		Bitmap bitmap = getBitmap((int) (innerRadius * 2));
		if (bitmap != null && innerRadius > 0) {
			// Centre-crop the picture onto the inner circle.
			float scale = Math.max(innerRadius * 2 / bitmap.getWidth(), innerRadius * 2 / bitmap.getHeight());
			mShaderMatrix.reset();
			mShaderMatrix.setScale(scale, scale);
			mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(mShaderMatrix);
			mBitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, innerRadius, mBitmapPaint);
		}
		if (mBorderWidth > 0) {
			mBorderPaint.setStrokeWidth(mBorderWidth);
			canvas.drawCircle(cx, cy, outerRadius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/**
	 * The current drawable as a bitmap; drawables that are not bitmaps are drawn into one of the
	 * circle's size. Kept until the drawable changes.
	 */
	private Bitmap getBitmap(int size) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			mShaderDrawable = null;
			mBitmap = null;
			return null;
		}
		if (drawable == mShaderDrawable && mBitmap != null) {
			return mBitmap;
		}
		mShaderDrawable = drawable;
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			mBitmap = ((BitmapDrawable) drawable).getBitmap();
			return mBitmap;
		}
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
		if (width <= 0 || height <= 0) {
			mBitmap = null;
			return null;
		}
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return mBitmap;
	}
}
