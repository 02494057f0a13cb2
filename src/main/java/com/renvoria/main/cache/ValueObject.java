package com.renvoria.main.cache;

/**
 * One entry of ValueCacheUtil: the value stored under a name and a key.
 */
public class ValueObject {

	private String value;

	public ValueObject(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
