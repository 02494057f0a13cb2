/*
 * Shows an image, then draws each overlay in the list on top of it, in list order.
 * EffectUtil.applyOnSave draws this same list into the saved picture, so the screen and the saved
 * file show the same overlays.
 */
package com.renvoria.main.effect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer above the photo that shows its overlays (stickers).
 */
public class MyImageViewDrawableOverlay extends ImageView {

	public interface OnDrawableEventListener {
		void onFocusChange(MyHighlightView newFocus, MyHighlightView oldFocus);

		void onDown(MyHighlightView view);

		void onMove(MyHighlightView view);

		void onClick(MyHighlightView view);

		void onClick(LabelView label);
	}

	private final List<MyHighlightView> mOverlayViews = new ArrayList<MyHighlightView>();

	public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the live list, not a copy; adding to it does not redraw, so call invalidate
	 * afterwards.
	 */
	public List<MyHighlightView> getOverlays() {
		return mOverlayViews;
	}

	public void clearOverlays() {
		mOverlayViews.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image is drawn first so the overlays land above it.
		super.onDraw(canvas);
		for (MyHighlightView view : mOverlayViews) {
			view.draw(canvas);
		}
	}
}
