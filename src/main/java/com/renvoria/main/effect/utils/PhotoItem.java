package com.renvoria.main.effect.utils;

import java.io.Serializable;

/**
 * One photo on the effect screen: its file and the number of the filter chosen for it (0, the
 * original, until a filtered copy is saved).
 */
public class PhotoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUri;
	private int filterNum = 0;

	public PhotoItem(String imageUri) {
		this.imageUri = imageUri;
	}

	public String getImageUri() {
		return imageUri;
	}

	public int getFilterNum() {
		return filterNum;
	}

	public void setFilterNum(int filterNum) {
		this.filterNum = filterNum;
	}
}
