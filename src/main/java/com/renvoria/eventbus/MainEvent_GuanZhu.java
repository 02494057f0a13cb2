/*
 * An Event that carries a user id string and a boolean. msgId and eventTag go to Event, and the
 * setters return this for chaining. userid starts empty and guanZhu starts true.
 */
package com.renvoria.eventbus;

import android.util.Log;

public class MainEvent_GuanZhu extends Event {

	private String userid = "";
	private boolean guanZhu = true;

	public MainEvent_GuanZhu(String msgId, int eventTag) {
		super(msgId, eventTag);
	}

	@Override
	void todoSomething() {
		Log.e("evtlog", "MainEvent todosomething");
	}

	public String getUserid() {
		return userid;
	}

	public MainEvent_GuanZhu setUserid(String userid) {
		this.userid = userid;
		return this;
	}

	public boolean isGuanZhu() {
		return guanZhu;
	}

	public MainEvent_GuanZhu setGuanZhu(boolean guanZhu) {
		this.guanZhu = guanZhu;
		return this;
	}

}
