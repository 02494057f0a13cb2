/*
 * Holds the current environment tag in one static field, with checks for three known tags. The tag
 * defaults to dev.
 */
package com.renvoria.main.utils;

public class Env {

	private static final String ENV_DEV = "dev";
	private static final String ENV_PRE = "pre";
	private static final String ENV_PROD = "prod";

	private static String sEnvTag = ENV_DEV;

	public static boolean isProd() {
		return ENV_PROD.equals(sEnvTag);
	}

	public static boolean isPre() {
		return ENV_PRE.equals(sEnvTag);
	}

	public static boolean isDev() {
		return ENV_DEV.equals(sEnvTag);
	}
	
	public static String getEnvTag(){
		return sEnvTag;
	}
	
	/**
	 * Any string is accepted. A tag other than the three constants makes all three checks return
	 * false.
	 */
	public static void setEnvTag(String tag){
		sEnvTag = tag;
	}
}
