package com.renvoria.main.effect.utils;

import android.graphics.Canvas;
import android.view.ViewGroup;

import com.renvoria.main.effect.view.LabelView;
import com.renvoria.main.effect.view.MyHighlightView;
import com.renvoria.main.effect.view.MyImageViewDrawableOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels put on the photo being edited, and drawing the overlays into the saved picture.
 */
public class EffectUtil {

	/* labels that can still be moved or removed */
	private static List<LabelView> labels = new ArrayList<LabelView>();

	/**
	 * Forgets the labels of an earlier editing session.
	 */
	public static void clear() {
		labels.clear();
	}

	/**
	 * Takes label off the picture: out of container and out of the editable labels.
	 */
	public static void removeLabelEditable(MyImageViewDrawableOverlay overlay, ViewGroup container, LabelView label) {
		container.removeView(label);
		labels.remove(label);
		overlay.invalidate();
	}

	/**
	 * Draws the overlays of overlay onto the saved picture, at the places they have in the view
	 * (the canvas has the view's size).
	 */
	public static void applyOnSave(Canvas canvas, MyImageViewDrawableOverlay overlay) {
		for (MyHighlightView view : overlay.getOverlays()) {
			view.draw(canvas);
		}
	}
}
