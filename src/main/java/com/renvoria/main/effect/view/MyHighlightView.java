package com.renvoria.main.effect.view;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One overlay (a sticker) on the photo: a picture and the rectangle it covers in the view.
 */
public class MyHighlightView {

	private final Drawable mContent;
	private final RectF mDrawRect;

	public MyHighlightView(Drawable content, RectF drawRect) {
		mContent = content;
		mDrawRect = drawRect;
	}

	public void draw(Canvas canvas) {
		mContent.setBounds((int) mDrawRect.left, (int) mDrawRect.top, (int) mDrawRect.right, (int) mDrawRect.bottom);
		mContent.draw(canvas);
	}
}
