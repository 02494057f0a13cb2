/*
 * Holds app-wide shared values as public static fields: runtime globals such as context, screen
 * metrics, device and version details, plus fixed names for the database, bundle extras, voice
 * cache and preference entries. Fields without an initializer start as null, zero or false until
 * some code assigns them.
 */
package com.renvoria.main.newutils;

import android.content.Context;
import android.util.DisplayMetrics;

public class Setting {

	/**
	 * Stays null until assigned, so read it only after setup has run.
	 */
	public static DisplayMetrics GLOBAL_SCREEN_INFO;

	public static Context GLOBAL_CONTEXT;
	// device id
	public static String GLOBAL_DEVICE_ID = "";
	// device type
	public static String GLOBAL_DEVICE_TYPE;

	public static boolean DEBUG = true;
	public static boolean CATCH_CRASH = false;
	public static boolean OPTIMIZE_HEAP = false;

	// version info
	public static String GLOBAL_VERSION_NAME = "";
	public static int GLOBAL_VERSION_CODE = 0;

	// database
	public static final String DB_NAME = "MyDatabase.db";
	public static final int DB_VERSION = 1;

	// last activity
	public static String BUNDLE_LAST_ACTIVITY = "lastActivity";
	// callbackId
	public static String BUNDLE_CALLBACK_ID = "callbackId";
	// take photo type
	public static String BUNDLE_TAKE_PHOTO_TYPE = "takePhotoType";

	public static boolean ADD_SHORTCUT_REQUIRED = false;

	public static final String VOICE_CACHE = "Voice_Cache";
	public static final String VOICE_CACHE_DIRECTORY = "renvoria_voice_file";

	// voice
	public static final int VOICE_CONTENT_STYLE_01 = 1;
	public static final int VOICE_CONTENT_STYLE_02 = 2;

	/**
	 * These bundle keys are not final; writer and reader must see the same string, so reassigning
	 * one breaks the match.
	 */
	public static String BUNDLE_COME_FROM_DRAUGHT = "BUNDLE_COME_FROM_DRAUGHT";
	public static String BUNDLE_PICITEM_KEY = "BUNDLE_PICITEM_KEY";
	// take photo type
	public static int TAKE_PHOTO_TYPE_CAPTURE = 9999;
	/**
	 * The two values only need to differ so the capture case can be told from the local case.
	 */
	public static int TAKE_PHOTO_TYPE_LOCAL = 9998;

	//===========================PREFERENCE ITEM===============================
	
	public static final String PREF_IS_SHORTCUT_EXISTED = "isShortcutExisted";

	/**
	 * Changing a preference key string leaves values already saved under the old name unreachable.
	 */
	public static final String PREF_IS_FIRST_USE = "isFirstUse";

	// first use with a network connection
	public static final String PREF_IS_FIRST_USE_WITH_NET = "isFirstUseWithNet";

	public static final String PREF_UUID = "uuid";
	
	public static final String PREF_IS_SERVICE_STARTED = "isServiceStarted";

	public static final String PREF_SERVICE_RETRY_INTERVAL = "serviceRetryInterval";

}
