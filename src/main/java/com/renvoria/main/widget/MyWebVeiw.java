package com.renvoria.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The browser screen's WebView. Its callers only use the WebView API.
 */
public class MyWebVeiw extends WebView {

	public MyWebVeiw(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
