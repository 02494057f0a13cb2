package com.renvoria.main.effect.view;

import android.content.Context;
import android.widget.TextView;

/**
 * A label placed on the photo.
 */
public class LabelView extends TextView {

	public LabelView(Context context) {
		super(context);
	}
}
