package com.renvoria.eventbus;

public abstract class Event {
	public static final int TAG_MAIN = 0x01;
	public static final int TAG_BACK = 0x02;
	public static final int TAG_POST = 0x03;
	public static final int TAG_ASYNC = 0x04;
	
	protected String msg ;
	protected int mTag ;
	
	public Event(String msg, int tag) {
		this.msg = msg;
		this.mTag = tag;
	}
	
	public int getTag(){
		return mTag;
	}
	/**
	 * Package-private, so only classes in this package can override or call it.
	 */
	abstract void todoSomething();
}
