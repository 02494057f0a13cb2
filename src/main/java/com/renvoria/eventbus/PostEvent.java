package com.renvoria.eventbus;

import android.util.Log;

/**
 * 其他线程中执行（零时线程）
 * 
 */
public class PostEvent extends Event {

	/**
	 * tag is stored as given; nothing here forces TAG_POST.
	 */
	public PostEvent(String msg, int tag) {
		super(msg, tag);
	}

	@Override 
	void todoSomething() {
		Log.e("zhai", "PostEvent todosomething");
	}

}
