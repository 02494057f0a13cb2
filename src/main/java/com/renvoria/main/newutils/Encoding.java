package com.renvoria.main.newutils;

/**
 * 编码
 */
public class Encoding {

	/**
	 * defaultEncoding
	 */
	public static final String DEFAULT = "UTF-8";

	/**
	 * UTF8
	 */
	public static final String UTF8 = "UTF-8";

	/**
	 * ASCII
	 */
	public static final String ASCII = "US-ASCII";

	/**
	 * GB2312
	 */
	public static final String GB2312 = "GB2312";
}
