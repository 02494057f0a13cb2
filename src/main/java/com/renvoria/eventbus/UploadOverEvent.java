package com.renvoria.eventbus;

/**
 * 上传完毕
 * 
 */
public class UploadOverEvent extends Event {
	
	public UploadOverEvent(String msg, int tag) {
		super(msg, tag);
	}

	@Override 
	void todoSomething() {
	}

}
