package com.renvoria.main.effect.utils;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The chooser of label kinds laid over the photo; hidden until asked for.
 */
public class LabelSelector extends LinearLayout {

	public LabelSelector(Context context) {
		super(context);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
