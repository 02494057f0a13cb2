package com.renvoria.eventbus;

import Bean.LocaleDialog;

import android.util.Log;

public class EventDeleteSceneListEntity extends Event {
	private static final long serialVersionUID = 6298976385983467084L;

	public EventDeleteSceneListEntity(String msg, int tag) {
		super(msg, tag);
		this.localeDialog = null;
	}

	/**
	 * Reassigns the inherited message and tag on an existing instance, so one object can be reused
	 * for another message; neither value is checked.
	 */
	public EventDeleteSceneListEntity setMsgTag(String msg, int tag) {
		this.msg = msg;
		this.mTag = tag;
		return this;
	}

	@Override
	void todoSomething() {
		Log.e("zhai", "MainEvent todosomething");
	}

	public LocaleDialog getLocaleDialog() {
		return localeDialog;
	}

	public EventDeleteSceneListEntity setLocaleDialog(LocaleDialog localeDialog) {
		this.localeDialog = localeDialog;
		return this;
	}

	private LocaleDialog localeDialog;
}
