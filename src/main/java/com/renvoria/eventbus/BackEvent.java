package com.renvoria.eventbus;

import android.util.Log;

/**
 * 与发送线程在同一线程中执行
 */
public class BackEvent extends Event {

	/**
	 * tag is stored as given; nothing here forces TAG_BACK.
	 */
	public BackEvent(String msg, int tag) {
		super(msg, tag);
	}

	@Override 
	void todoSomething() {
		Log.e("zhai", "BackEvent todosomething" );
	}

}
