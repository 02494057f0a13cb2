/*
 * Declares the abstract contract every form page implements: providing its view, starting and
 * stopping with the page stack, and answering the menu, key and orientation callbacks.
 */
package com.drarevan.base;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * 窗体的基类：一个窗体是宿主activity（UserMgrActivity、SetupMgrActivity、GroupInfoMgrActivity）里的一页。
 * 子类在构造时设置activity和mModuleType，再调用createLayoutView()生成mView；
 * 宿主用AddView压栈，显示时调用InitForm()并把getLayoutView()设为内容，出栈时调用UnInitForm()。
 */
public abstract class IformBase {
	/** 宿主activity */
	public ActivityBase activity;
	/** 本窗体的布局 */
	protected View mView;
	/** 窗体的模块类型 */
	protected int mModuleType;

	public abstract View getLayoutView();

	public abstract void InitForm();

	public abstract void UnInitForm();

	public abstract void createLayoutMenu(Menu menu);

	public abstract void createLayoutView();

	public abstract void onMenuItemSelected(int featureId, MenuItem item);

	/**
	 * Abstract with no default, so each form must itself decide what its boolean answer is for
	 * every key it receives.
	 */
	public abstract boolean onKeyDown(int keyCode, KeyEvent event);

	public abstract void onOrientedChanged(int norient);
}
