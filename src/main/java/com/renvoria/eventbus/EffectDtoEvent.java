package com.renvoria.eventbus;

import com.renvoria.main.effect.utils.PhotoItemList;

public class EffectDtoEvent extends Event {

	public EffectDtoEvent(String msg, int tag) {
		super(msg, tag);
		mPhotoItemList = null;
	}

	@Override 
	void todoSomething() {
	}

	public PhotoItemList getmPhotoItemList() {
		return mPhotoItemList;
	}

	/**
	 * Returns this so a new event can be created and filled in one chained expression.
	 */
	public EffectDtoEvent setmPhotoItemList(PhotoItemList mPhotoItemList) {
		this.mPhotoItemList = mPhotoItemList;
		return this;
		
	}
	
	private PhotoItemList mPhotoItemList = null;

}
