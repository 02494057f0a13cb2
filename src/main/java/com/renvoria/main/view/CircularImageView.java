package com.renvoria.main.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renvoria.main.img.CircleImageView;

/**
 * One round avatar of ComPicContainer: a CircleImageView without a ring.
 */
public class CircularImageView extends CircleImageView {

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
