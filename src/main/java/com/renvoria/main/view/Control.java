/*
 * Abstract base View that keeps a position and size copied from a Rectangle, a snapshot of the
 * default display metrics, a tab index and an active flag, and empty key and pointer hooks.
 * Subclasses override the hooks they need and must implement cleanUp.
 */
package com.renvoria.main.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.renvoria.main.BaseActivity;
import com.renvoria.main.Rectangle;

public abstract class Control extends View {
	public boolean visible;
	protected int tabIndex = 0;
	protected boolean isActive = false;
	public boolean isFocus;
	protected BaseActivity application;
	public int beginY;
	protected Display mDisplay;
	protected DisplayMetrics mDisplayMetrics;
	/**
	 * Stays null after the one-argument constructor until setRect is called.
	 */
	public Rectangle rect = null;

	public int width;
	public int height;
	public int x;
	public int y;

	public Control(Context context) {
		super(context);
		// The context must be a BaseActivity, or this cast throws ClassCastException.
		application = (BaseActivity) context;
		WindowManager wManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = wManager.getDefaultDisplay();
		mDisplayMetrics = new DisplayMetrics();
		// The metrics are filled once here, so they reflect the display only as it was at
		// construction.
		mDisplay.getMetrics(mDisplayMetrics);
	}

	public Control(Context context, Rectangle rect) {
		super(context);
		application = (BaseActivity) context;
		this.width = rect.getWidth();
		this.height = rect.getHeight();
		this.x = rect.getX();
		this.y = rect.getY();
		this.rect = rect;
		WindowManager wManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = wManager.getDefaultDisplay();
		mDisplayMetrics = new DisplayMetrics();
		mDisplay.getMetrics(mDisplayMetrics);
	}

	public void setBeginY(int y) {
		beginY = y;
	}

	/**
	 * x, y, width and height are int copies taken now, so a later change to the Rectangle does not
	 * update them until setRect is called again.
	 */
	public void setRect(Rectangle rect) {
		this.width = rect.getWidth();
		this.height = rect.getHeight();
		this.x = rect.getX();
		this.y = rect.getY();

		this.rect = rect;
	}
	
	public abstract void cleanUp();

	/**
	 * Empty by default so subclasses override only the input events they handle.
	 */
	public void onPressed(int key) {
	};

	public void onReleased(int key) {
	};

	public void onPointerPressed(int x, int y) {
	};

	public void onPointerReleased(int x, int y) {
	};

	public void onPointerDragged(int x, int y) {
	};

	public void onLongPress(int x, int y) {
	};

	/**
	 * onActive and onLostActive only toggle the flag that isActive() returns.
	 */
	public void onActive() {
		this.isActive = true;
	}

	public void onLostActive() {
		this.isActive = false;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public int getTabIndex() {
		return this.tabIndex;
	}

	public boolean isActive() {
		return this.isActive;
	}
}
