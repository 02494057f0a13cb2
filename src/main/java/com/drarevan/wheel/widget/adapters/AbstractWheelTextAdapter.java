package com.drarevan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items of a WheelView as lines of text. Subclasses give the number of items and the text of
 * each; getItem builds (or reuses) a centred TextView for it.
 */
public abstract class AbstractWheelTextAdapter {

	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	public static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * Text size of the items in sp.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * The view of item index, or null when index is out of range. cachedView, if given, is a
	 * view this adapter made before and is reused.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView textView;
		if (cachedView instanceof TextView) {
			textView = (TextView) cachedView;
		} else {
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setLines(1);
			textView.setTextColor(DEFAULT_TEXT_COLOR);
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			textView.setPadding(0, padding, 0, padding);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		CharSequence text = getItemText(index);
		textView.setText(text == null ? "" : text);
		return textView;
	}
}
