/*
 * Lays out one view per adapter item in a horizontal row and marks a chosen item as selected. The
 * row goes into the single ViewGroup child this scroll view must already hold. setAdapter rebuilds
 * that row. setCenter then moves the highlight from the previous item to the new one and scrolls
 * so the new item sits mid-screen. It needs prevIndex, which setAdapter resets to 0.
 */
package com.renvoria.main.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.renvoria.main.R;

/**
 * 横向选择图片的scrollview
 */
public class PickImageHorizontalScrollview extends HorizontalScrollView {

	Context context;
	/**
	 * Index of the item that currently has the highlight, so setCenter can restore its white
	 * background.
	 */
	int prevIndex = 0; 

	public PickImageHorizontalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		
		setSmoothScrollingEnabled(true);
	}

	public void setAdapter(BaseAdapter mAdapter) {

		// A missing child makes fillViewWithAdapter throw; the exception is printed here and the
		// row is left unchanged.
		try {
			prevIndex = 0;
			fillViewWithAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void fillViewWithAdapter(BaseAdapter mAdapter) throws Exception {
		if (this.getChildCount() == 0) {
			throw new Exception(
					"CenterLockHorizontalScrollView must have one child");
		}
		if (this.getChildCount() == 0 || mAdapter == null) {
			return;
		} else {
			ViewGroup parent = (ViewGroup) this.getChildAt(0);
			// Clears the old row first, so repeated setAdapter calls replace items instead of
			// appending them.
			parent.removeAllViews();

			for (int i = 0; i < mAdapter.getCount(); i++) {
				LinearLayout.LayoutParams lp = 
						new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				
				lp.setMargins(5, 5, 5, 5);
				// A null convertView means every item view is freshly created by the adapter, with
				// a 5 px margin on each side.
				parent.addView(mAdapter.getView(i, null, parent),lp);
				
			}
		}
	}
	
	/**
	 * 设置中心点
	 * @param index
	 */
	public void setCenter(int index) {
		
		ViewGroup parent = (ViewGroup) this.getChildAt(0);
		// The row must hold views at prevIndex and index, or getChildAt returns null and this
		// throws.
		parent.getChildAt(prevIndex).setBackgroundResource(R.color.white);
		
		View view = parent.getChildAt(index);
		view.setBackgroundResource(R.drawable.shape_rectangle_red);
		
		int windowWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		
		// Scroll offset that puts the item's centre at the window's centre, e.g. left 600, width
		// 200, window 1080 gives 600 - 540 + 100 = 160, and the visible span 160..1240 centres on
		// 700.
		int x = view.getLeft() - windowWidth/2 + view.getWidth()/2 ;
		
		smoothScrollTo(x, 0);
		
		prevIndex = index;
	}

}
