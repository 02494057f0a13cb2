package com.renvoria.main.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A persistent string cache: values are stored under a name and a key (e.g. a list name and a
 * version code) and kept across runs in SharedPreferences.
 */
public class ValueCacheUtil {

	private static final String CACHE_PREFERENCES = "renvoria_value_cache";

	private static volatile ValueCacheUtil mInstance;

	private SharedPreferences mPreferences;

	private ValueCacheUtil(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences(CACHE_PREFERENCES, Context.MODE_PRIVATE);
	}

	public static ValueCacheUtil getInstance(Context context) {
		if (mInstance == null) {
			synchronized (ValueCacheUtil.class) {
				if (mInstance == null) {
					mInstance = new ValueCacheUtil(context);
				}
			}
		}
		return mInstance;
	}

	private static String toEntryKey(String name, String key) {
		return name + "\u0001" + key;
	}

	/**
	 * @return the entry, or null when nothing is stored under name and key
	 */
	public ValueObject get(String name, String key) {
		String value = mPreferences.getString(toEntryKey(name, key), null);
		return value == null ? null : new ValueObject(value);
	}

	/**
	 * Stores value under name and key, replacing what was there.
	 */
	public void add(String name, String key, String value) {
		mPreferences.edit().putString(toEntryKey(name, key), value).commit();
	}

	public void remove(String name, String key) {
		mPreferences.edit().remove(toEntryKey(name, key)).commit();
	}
}
