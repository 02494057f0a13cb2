package com.renvoria.main.cache;

/**
 * One entry of ValueCacheUtil: a value stored under a name and a key.
 */
public class ValueObject {

	private String name;

	private String key;

	private String value;

	public ValueObject(String name, String key, String value) {
		this.name = name;
		this.key = key;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
