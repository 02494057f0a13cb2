/*
 * A row built in code: init makes a horizontal layout with a dark, wrap-content title and a grey,
 * right-aligned value. The chainable title and value setters fill them in, as in new
 * TitleAndValue(context).title(a).value(b).
 */
package com.renvoria.main.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row: a title on the left and its value on the right.
 */
public class TitleAndValue extends LinearLayout {

	private TextView mTitle;
	private TextView mValue;

	public TitleAndValue(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding / 2, padding, padding / 2);

		mTitle = new TextView(context);
		mTitle.setTextColor(0xFF333333);
		addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mValue = new TextView(context);
		mValue.setTextColor(0xFF888888);
		mValue.setGravity(Gravity.RIGHT);
		mValue.setPadding(padding, 0, 0, 0);
		// Width 0 with weight 1 gives the value all the space the title leaves, so its right
		// gravity pins the text to the row's right edge.
		addView(mValue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public TitleAndValue title(String title) {
		mTitle.setText(title);
		return this;
	}

	public TitleAndValue value(String value) {
		mValue.setText(value);
		return this;
	}
}
