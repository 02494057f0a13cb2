package com.renvoria.main.effect.utils;

/**
 * A label to put on the photo: type 0 a text label, 1 a place label, and its text.
 */
public class TagItem {

	private int type;
	private String name;

	public TagItem(int type, String name) {
		this.type = type;
		this.name = name;
	}
}
