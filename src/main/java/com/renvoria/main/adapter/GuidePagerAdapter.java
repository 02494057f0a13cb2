/*
 * Pages through a fixed list of views, one view per page, and the view itself is the page's key
 * object.
 */
package com.renvoria.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 一页一个视图的翻页适配器
 */
public class GuidePagerAdapter extends PagerAdapter {

	private List<View> mViews;

	public GuidePagerAdapter(List<View> views, Context context) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A view can have only one parent, so it is detached from any earlier container before
		// being added here.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is reported as changed, so after notifyDataSetChanged the pager rebuilds all
		// its pages.
		return POSITION_NONE;
	}
}
