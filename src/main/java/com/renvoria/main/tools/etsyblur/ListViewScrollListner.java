/*
 * Shows and fades a blurred snapshot of a container as a list scrolls. The constructor looks up
 * the container and the blur ImageView inside the given view. Each onScroll turns the list
 * position into an alpha from 0 to 1. The first time a non-zero alpha is needed, it captures and
 * blurs the container. clearBlurImage hides the image, so the next scroll away from the top builds
 * a fresh blur.
 */
package com.renvoria.main.tools.etsyblur;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;

import com.renvoria.main.R;
import com.renvoria.main.newutils.LogUtils;

public class ListViewScrollListner implements OnScrollListener {
	private static final int DEFAULT_RADIUS = 10;
	private static final int DEFAULT_DOWN_SAMPLING = 3;

	// instance variables
	private Activity mActivity;
	private View mView;

	private View mContainer;

	private ImageView mBlurImage;

	private int mBlurRadius;

	private int mDownSampling;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		// an empty list has nothing to blur
		if(firstVisibleItem == 0 || totalItemCount == 0){
			clearBlurImage();
		}else{
			// Integer division truncates to whole percent before scaling back. For example,
			// first=5, visible=10, total=40 gives 15*100/40=37, so the offset is 0.37.
			float slideOffset = (float) ((firstVisibleItem+visibleItemCount)*100/totalItemCount/100.00);
			if (slideOffset > 0) {
				setBlurAlpha(slideOffset);
			} else {
				clearBlurImage();
			}
			LogUtils.logE("slideOffset:"+slideOffset);
		}
		
	}

	/**
	 * 创建模糊图并显示
	 */
	@SuppressLint("NewApi")
	public void setBlurImage() {
		// The old bitmap is detached first so the view never shows a stale blur while the new one
		// is built.
		mBlurImage.setImageBitmap(null);
		mBlurImage.setVisibility(View.VISIBLE);

		// Captures the container at its current size, reduced by mDownSampling, then blurs it with
		// mBlurRadius.
		Bitmap bitmap = Util.drawViewToBitmap(mContainer, mContainer.getWidth(), mContainer.getHeight(),
				mDownSampling);
		Bitmap blurbitmap = Blur.apply(mActivity, bitmap, mBlurRadius);

		mBlurImage.setImageBitmap(blurbitmap);

		// Only the downsampled capture is recycled, and only after the blurred result has been
		// handed to the view.
		bitmap.recycle();

	}
	/**
	 * 清空模糊图
	 */
	public void clearBlurImage(){
		mBlurImage.setVisibility(View.GONE);
		mBlurImage.setImageBitmap(null);
	}

	/**
	 * 设置模糊度
	 */
	public void setBlurRadius(int blurRadius) {
		// Values outside 1..25 are ignored, and the previous radius stays.
		if (blurRadius > 0 && blurRadius <= 25) {
			this.mBlurRadius = blurRadius;
		}
	}

	/**
	 * 设置采样度
	 */
	public void setDownSampling(int downSampling) {
		// No range check is made here; the value goes straight to the capture step.
		this.mDownSampling = downSampling;
	}

	/**
	 * 
	 * @param activity
	 * @param view
	 */
	public ListViewScrollListner(Activity activity, View view) {
		this.init(activity, view);
	}

	private void init(Activity activity, View view) {
		this.mActivity = activity;
		this.mView = view;

		this.mBlurRadius = DEFAULT_RADIUS;
		this.mDownSampling = DEFAULT_DOWN_SAMPLING;

		// Both ids must exist inside the given view, or later calls on mBlurImage fail with a
		// NullPointerException.
		this.mContainer = mView.findViewById(R.id.container);
		this.mBlurImage = (ImageView) mView.findViewById(R.id.blur_view);
	}

	private void setBlurAlpha(float slideOffset) {
		// The blur is rendered only when the image is not already showing, so scrolling inside one
		// visible period only changes its alpha.
		if (mBlurImage.getVisibility() != View.VISIBLE) {
			setBlurImage();
		}
		Util.setAlpha(mBlurImage, slideOffset);

	}

}
