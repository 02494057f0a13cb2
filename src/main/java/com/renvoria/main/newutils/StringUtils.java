package com.renvoria.main.newutils;

/**
 * The string helpers of com.renvoria.main.utils.StringUtils (isBlank, ...) plus isEmpty and
 * isNotEmpty.
 */
public class StringUtils extends com.renvoria.main.utils.StringUtils {

	/**
	 * Only null and "" are empty; unlike isBlank, whitespace is not.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
