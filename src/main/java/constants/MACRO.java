/*
 * Collects request codes, cache limits, extra keys and runtime flags as static fields. Fields
 * without final can be changed at runtime, and every reader sees the change.
 */
package constants;

public  class MACRO {
    /**
     * Codes 0 to 2 are distinct, so a single onActivityResult can tell camera, gallery and result
     * apart.
     */
    public static final int CAMERA_REQUEST_CODE = 1;
    public static final int IMAGE_REQUEST_CODE = 0;
    public static final int RESULT_REQUEST_CODE = 2;
    public static final String IMAGE_CACHE_DIRECTORY = "renvoriaPic";
    public static final String SAVE_AVATORNAME = "head.png";

    //caching param
    public static final long CACHE_MEMORY_VALUE_TOTAL_SIZE = 1024*1024;
    /**
     * The int products widen to long: 1024*1024 = 1,048,576 and 512*1024 = 524,288.
     */
    public static final long CACHE_MEMORY_FILE_TOTAL_SIZE = 512*1024;
    public static final int  CACHE_FILESYSTEM_FILE_MAX_NUMBER = 2000;
    
    /**
     * These flags are not final, so code can toggle them while the app runs.
     */
    public static boolean    DEBUG = true;
    public static boolean    GLOBAL_BAIDU_MAP_AVAILABLE = false;//百度地图开启
    
    public static boolean GLOBAL_ON_FOREGROUND = false;
    
    public static String NORMAL_OBJ = "NORMAL_OBJ";
    public static String NORMAL_OBJ_0 = "NORMAL_OBJ_0";
    public static String NORMAL_OBJ_1 = "NORMAL_OBJ_1";
    public static String NORMAL_OBJ_2 = "NORMAL_OBJ_2";
    public static String LOGIN_FLAG = "LOGIN_FLAG";
    /**
     * Holds the same value as NORMAL_OBJ_2, so both name one bundle key.
     */
    public static String ZOOM_IMAGE_URL_LIST = "NORMAL_OBJ_2";
    
    public static int MODULE_TYPE_FUNS = 2;
    public static int MODULE_TYPE_ATTENTION = 3;
    
    public static String BUNDLE_UP_SENCEN_DTO = "BUNDLE_UP_SENCEN_DTO";
    public static String KEY_UPLOAD_INFO_LIST = "KEY_UPLOAD_INFO_LIST";
    public static String KEY_USER_SEND_KEY_ID = "KEY_USER_SEND_KEY_ID";
}
