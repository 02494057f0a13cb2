/*
 * Shows the first-run guide: each string in PAGES becomes a centered TextView page in the
 * ViewPager, and the start button appears only while the last page is selected. Tapping it opens
 * UserMgrActivity and closes the guide.
 */
package com.renvoria.login.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.drarevan.base.ActivityBase;
import com.renvoria.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次运行时的引导页：左右滑动看几页介绍，最后一页点“立即体验”进入登录注册。
 */
public class WhatsnewPagesA extends ActivityBase {
	/**
	 * The page count follows this array; the last entry's page is the one that shows the start
	 * button.
	 */
	private static final String[] PAGES = { "拍一张照片，发给好友", "单拼、双拼、三拼，用照片来聊天", "看看附近的人，加他们为好友" };

	@ViewInject(R.id.viewpager_whatsnew)
	private ViewPager viewpager_whatsnew;
	@ViewInject(R.id.button_start)
	private Button button_start;

	private List<View> pageViews = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew_pages);
		ViewUtils.inject(this);
		for (int i = 0; i < PAGES.length; i++) {
			TextView page = new TextView(this);
			page.setGravity(Gravity.CENTER);
			page.setTextSize(20);
			page.setText(PAGES[i]);
			pageViews.add(page);
		}
		viewpager_whatsnew.setAdapter(new GuidePagerAdapter());
		viewpager_whatsnew.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Before any swipe the button keeps the state set in the layout, since this runs
				// only when a page is selected.
				button_start.setVisibility(position == pageViews.size() - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@OnClick(R.id.button_start)
	public void onStartClick(View v) {
		Intent myIntent = new Intent(this, UserMgrActivity.class);
		startActivity(myIntent);
		// Closing the guide keeps Back from returning to it.
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page view is reused, and a view can have only one parent, so destroyItem must
			// remove it before it is added again.
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
