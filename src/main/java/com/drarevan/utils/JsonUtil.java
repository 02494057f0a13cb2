package com.drarevan.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * JSON in and out with fastjson; dates are written as "yyyy-MM-dd HH:mm:ss".
 */
public class JsonUtil {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * @return the object, or null when json is empty
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		if (json == null || json.trim().length() == 0)
			return null;
		return JSON.parseObject(json, clazz);
	}

	public static String toJson(Object obj) {
		return JSON.toJSONStringWithDateFormat(obj, DATE_FORMAT, SerializerFeature.WriteDateUseDateFormat);
	}
}
