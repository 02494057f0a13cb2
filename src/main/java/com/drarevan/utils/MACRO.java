package com.drarevan.utils;

/**
 * The keys and values of the older screens. Those that constants.MACRO also holds are the same
 * values, taken from there.
 */
public class MACRO {
	public static final String NORMAL_OBJ = constants.MACRO.NORMAL_OBJ;
	public static final String NORMAL_OBJ_0 = constants.MACRO.NORMAL_OBJ_0;
	public static final String NORMAL_OBJ_1 = constants.MACRO.NORMAL_OBJ_1;
	public static final String NORMAL_OBJ_2 = constants.MACRO.NORMAL_OBJ_2;
	public static final String LOGIN_FLAG = constants.MACRO.LOGIN_FLAG;
	public static final String ZOOM_IMAGE_URL_LIST = constants.MACRO.ZOOM_IMAGE_URL_LIST;

	// Extra key: id of the view clicked, which picks the form the manager screen opens with.
	public static final String GROUP_MANAGER_DEFAULT_MODULE = "GROUP_MANAGER_DEFAULT_MODULE";
	public static final String SETUP_MANAGER_DEFAULT_MODULE = "SETUP_MANAGER_DEFAULT_MODULE";

	// Extra key: what the main screen's camera is opened for, and its value for a dialogue
	// (the dialogue itself goes under NORMAL_OBJ).
	public static final String OPEN_CAMERA_OBJ_TYPE = "OPEN_CAMERA_OBJ_TYPE";
	public static final int OPEN_CAMERA_OBJ_TYPE_NOTEUSERDIALOG = 1;
}
