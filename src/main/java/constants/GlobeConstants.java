/*
 * Defines keys and values for locally stored settings and bundle extras, and sorts stored keys
 * into groups. isSystemParamKey and isLoginParamKey each match a key by exact string against a
 * fixed set; the sets don't overlap. Both return false for null or unmatched keys. Per-user
 * unread-message keys are built by appending a private suffix to a user id, so each user gets a
 * separate key for each message kind.
 */
package constants;

public class GlobeConstants {
    public static final int SCENE_PICK_REQUEST = 0;
    
    /**
     * The two states for the setting stored under STP_WATER_MASK_TYPE.
     */
    public static final int    STP_WATER_MASK_CLOSE = 0;
    public static final int    STP_WATER_MASK_OPEN  = 1;
    
    public static final String STP_WATER_MASK_TYPE = "STP_WATER_MASK_TYPE";
    public static final String STP_AUDIO_TIP_SWITCH= "STP_AUDIO_TIP_SWITCH";
    
    public static final String STP_USERINFO_AVATAR = "STP_USERINFO_AVATAR";
    public static final String STP_USER_NAME       = "STP_USER_NAME";
    public static final String STP_PASSWORD        = "STP_PASSWORD";
    
    /**
     * 0 marks an unknown login type; 1 through 5 are the concrete types.
     */
    public static final int    STP_LOGIN_TYPE_UNKNOWN = 0;
    public static final int    STP_LOGIN_TYPE_PHONE   = 1;//电话账号登录
    public static final int    STP_LOGIN_TYPE_RENVORIA   = 2;//Tupai账号登录
    public static final int    STP_LOGIN_TYPE_QQ      = 3;//QQ账号登录
    public static final int    STP_LOGIN_TYPE_WEIXIN  = 4;//微信账号登录
    public static final int    STP_LOGIN_TYPE_SINA    = 5;//Sina账号登录
    
    public static final String STP_QINIU_TOKEN         = "STP_QINIU_TOKEN";
    public static final String STP_USERINFO_ID         = "STP_USERINFO_ID";
    public static final String STP_USERINFO_ACCOUNT    = "STP_USERINFO_ACCOUNT";
    public static final String STP_USERINFO_NICKNAME   = "STP_USERINFO_NICKNAME";
    public static final String STP_USERINFO_SEX        = "STP_USERINFO_SEX";
    public static final String STP_USERINFO_FEELING    = "STP_USERINFO_FEELING"; 
    public static final String STP_LOGIN_TYPE          = "STP_LOGIN_TYPE";
    
    /**
     * Bundle keys use lowercase values that differ from their field names.
     */
    public static final String BUNDLE_KEY_NEXURL       = "nexturl";
    public static final String BUNDLE_BROWSER_TITLE    = "browser_title";
    public static final String BUNDLE_QINIU_TOKEN      = "qiniu_token";
    public static final String BUNDLE_POST_DATA        = "post_data";
    public static final String BUNDLE_USER_PASS        = "user_pass";
    public static final String BUNDLE_USER_PHONE       = "user_phone";
    
    /**
     * The suffixes are private, so per-user keys can only be built through the GET_ methods below.
     */
    private static final String STP_QUICKREPLY_UNREAD_MSG_SUFFIX = "_STP_QUICKREPLY_UNREAD_MSG_PREFIX_";//角标信息后缀
    private static final String STP_DIALOGUE_UNREAD_MSG_SUFFIX   = "_STP_DIALOGUE_UNREAD_MSG_PREFIX_";//聊天信息后缀
    private static final String STP_SYS_NOTICE_UNREAD_MSG_SUFFIX = "_STP_SYS_NOTICE_UNREAD_MSG_PREFIX_";//系统消息
    private static final String STP_NEW_ATTENTION_UNREAD_MSG_SUFFIX = "_STP_NEW_ATTENTION_UNREAD_MSG_PREFIX_";//新的关注消息后缀
    private static final String STP_NEW_COMMENT_UNREAD_MSG_SUFFIX =  "_STP_NEW_COMMENT_UNREAD_MSG_PREFIX_";//新的评论消息后缀
    private static final String STP_AT_MY_UNREAD_MSG_SUFFIX = "_STP_AT_MY_UNREAD_MSG_PREFIX_";//@我的消息后缀
    
    /**
     * compareTo returning 0 acts as a case-sensitive equals, so "stp_password" returns false.
     * STP_WATER_MASK_TYPE is not part of this group.
     */
    public static boolean isSystemParamKey(String key){
        boolean bSys  = false;
        
        if(null==key){
            return bSys;
        }
        
        if(0==key.compareTo(STP_AUDIO_TIP_SWITCH)){
            bSys = true;
        }else if(0==key.compareTo(STP_USER_NAME)){
            bSys = true;
        }else if(0==key.compareTo(STP_PASSWORD)){
            bSys = true;
        }else if(0==key.compareTo(STP_LOGIN_TYPE)){
            bSys = true;
        }
        
        
        return bSys;
    }
    
    /**
     * Covers six keys. STP_LOGIN_TYPE belongs to the system group, not to this one.
     */
    public static boolean isLoginParamKey(String key){
        boolean bLogin  = false;
        
        if(null==key){
            return bLogin;
        }
        
        if(0==key.compareTo(STP_QINIU_TOKEN)){
            bLogin = true;
        }else if(0==key.compareTo(STP_USERINFO_ID)){
            bLogin = true;
        }else if(0==key.compareTo(STP_USERINFO_ACCOUNT)){
            bLogin = true;
        }else if(0==key.compareTo(STP_USERINFO_NICKNAME)){
            bLogin = true;
        }else if(0==key.compareTo(STP_USERINFO_AVATAR)){
            bLogin = true;
        }else if(0==key.compareTo(STP_USERINFO_SEX)){
            bLogin = true;
        }
        
        return bLogin;
    }
    //获取本地quickreply 角标key
    public static String GET_QUICKREPLY_UNREAD_MSG_KEY(String UserID){
        // A user id "42" yields "42_STP_QUICKREPLY_UNREAD_MSG_PREFIX_". A null id is concatenated
        // as "null", so all null ids share one key.
        return UserID + STP_QUICKREPLY_UNREAD_MSG_SUFFIX;
    }
    
    //获取本地聊天对话Key
    public static String GET_DIALOGUE_UNREAD_MSG_PREFIX(String UserID){
        return UserID + STP_DIALOGUE_UNREAD_MSG_SUFFIX;
    }
    //根据用户id获取系统消息key
    public static String GET_STP_SYS_NOTICE_UNREAD_MSG_KEY(String UserID){
        return UserID + STP_SYS_NOTICE_UNREAD_MSG_SUFFIX;
    	
    }
    //根据用户id获取新的关注消息key
    public static String GET_STP_NEW_ATTENTION_UNREAD_MSG_KEY(String UserID){
        // Same pattern: the id followed by its suffix, one key per user.
        return UserID + STP_NEW_ATTENTION_UNREAD_MSG_SUFFIX;
    }
    //根据用户id获取新的评论消息key
    public static String GET_STP_NEW_COMMENT_UNREAD_MSG_KEY(String UserID){
        return UserID + STP_NEW_COMMENT_UNREAD_MSG_SUFFIX;
    }
    //根据用户id获取@我的消息key
    public static String GET_STP_AT_MY_UNREAD_MSG_KEY(String UserID){
       // Same pattern as the other unread keys.
       return UserID + STP_AT_MY_UNREAD_MSG_SUFFIX;
   }
}
