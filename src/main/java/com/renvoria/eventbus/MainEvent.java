package com.renvoria.eventbus;

import android.util.Log;

/**
 * 在主线程中执行
 */
public class MainEvent extends Event {

	public MainEvent(String msg, int tag) {
		super(msg, tag);
	}

	@Override 
	void todoSomething() {
		Log.e("zhai", "MainEvent todosomething");
	}

}
