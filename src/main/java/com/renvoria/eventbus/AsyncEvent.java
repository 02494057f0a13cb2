package com.renvoria.eventbus;

import android.util.Log;

/**
 * 异步线程（子线程）
 */
public class AsyncEvent extends Event {

	/**
	 * tag is stored as given; nothing here forces TAG_ASYNC.
	 */
	public AsyncEvent(String msg, int tag) {
		super(msg, tag);
	}

	@Override 
	void todoSomething() {
		Log.e("zhai", "AsyncEvent todosomething" );
	}

}
