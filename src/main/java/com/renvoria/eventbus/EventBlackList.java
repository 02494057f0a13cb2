/*
 * Event carrying a key and a value, which start as an empty string and null; both setters return
 * this so they can be chained after the constructor.
 */
package com.renvoria.eventbus;

import android.util.Log;

/**
 * 消息：更新黑名单
 */
public class EventBlackList extends Event {

	public EventBlackList(String msg, int tag) {
		super(msg, tag);
		this.key = "";
		this.value = null;
	}

	@Override 
	void todoSomething() {
		Log.e("zhai", "MainEvent todosomething");
	}

	
	public String getKey() {
		return key;
	}

	public EventBlackList setKey(String key) {
		this.key = key;
		return this;
	}

	public Object getValue() {
		return value;
	}

	public EventBlackList setValue(Object value) {
		this.value = value;
		return this;
	}

	private String key;
	/**
	 * Typed as Object, so a receiver must cast it to whatever type the sender stored.
	 */
	private Object value;

	 
}
