package com.renvoria.main.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper: the value's type decides how it is stored and read back.
 */
public class SPUtils {

	/**
	 * 保存在手机里面的文件名
	 */
	public static final String FILE_NAME = "renvoria_share_data";

	/**
	 * 保存数据: String, Integer, Boolean, Float and Long keep their type; anything else is stored
	 * as its toString(), null as "".
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object == null ? "" : object.toString());
		}
		editor.commit();
	}

	/**
	 * 得到保存数据: read with the type of defaultObject, which comes back when the key is unset.
	 * A value stored under another type than the default's also gives the default.
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		try {
			if (defaultObject instanceof String) {
				return sp.getString(key, (String) defaultObject);
			} else if (defaultObject instanceof Integer) {
				return sp.getInt(key, (Integer) defaultObject);
			} else if (defaultObject instanceof Boolean) {
				return sp.getBoolean(key, (Boolean) defaultObject);
			} else if (defaultObject instanceof Float) {
				return sp.getFloat(key, (Float) defaultObject);
			} else if (defaultObject instanceof Long) {
				return sp.getLong(key, (Long) defaultObject);
			}
			Object value = sp.getAll().get(key);
			return value == null ? defaultObject : value;
		} catch (ClassCastException e) {
			return defaultObject;
		}
	}
}
