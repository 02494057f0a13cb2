package com.renvoria.main.effect.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos handed to the effect screen (Setting.BUNDLE_PICITEM_KEY), at most three. The list is
 * changed in place when a photo is deleted.
 */
public class PhotoItemList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PhotoItem> mPicList = new ArrayList<PhotoItem>();

	public List<PhotoItem> getmPicList() {
		return mPicList;
	}
}
