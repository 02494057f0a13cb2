// Stand-in for xUtils 2's BitmapLoadCallBack: what BitmapUtils.display reports, on the main thread, for one view.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);

	/** Shows a drawable (the loading or failed placeholder): the image of an ImageView, else the background. */
	public void setDrawable(T container, Drawable drawable) {
		if (container instanceof ImageView)
			((ImageView) container).setImageDrawable(drawable);
		else
			container.setBackground(drawable);
	}
}
