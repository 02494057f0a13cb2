package com.renvoria.eventbus;

import android.util.Log;

/**
 * 通知主界面  更新新的朋友
 * 
 */
public class MainEvent_NewFriends extends Event {

	public MainEvent_NewFriends(String msgId, int eventTag) {
		super(msgId, eventTag);
	}

	@Override
	void todoSomething() {
		Log.e("evtlog", "MainEvent todosomething");
	}

}
