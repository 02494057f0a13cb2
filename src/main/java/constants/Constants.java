/*
 * Shared values are held as interface fields, which Java makes implicitly public static final:
 * request and result codes, extra keys, post types and server paths. The paths have no leading
 * slash and the base-address fields end in one, so concatenation gives exactly one separator.
 */
package constants;

public interface Constants {

	/**
	 * The two edit-label codes differ, so an activity result can tell a plain label edit from a
	 * POI edit.
	 */
	public int ACTION_EDIT_LABEL = 8080;

	public int ACTION_EDIT_LABEL_POI = 9090;

	public float DEFAULT_PIXEL = 1242.0F;

	/**
	 * Each extra key's value equals its field name.
	 */
	public String FEED_INFO = "FEED_INFO";

	public String PARAM_EDIT_TEXT = "PARAM_EDIT_TEXT";

	public String PARAM_MAX_SIZE = "PARAM_MAX_SIZE";

	public int POST_TYPE_DEFAULT = 0;

	public int POST_TYPE_POI = 1;

	public int POST_TYPE_TAG = 0;

	/**
	 * Both request codes fit in 16 bits, which the support-library activity requires for
	 * startActivityForResult.
	 */
	public int REQUEST_CROP = 6709;

	public int REQUEST_PICK = 9162;

	/**
	 * Used as a result code. The value 404 can't collide with RESULT_OK (-1) or RESULT_CANCELED
	 * (0).
	 */
	public int RESULT_ERROR = 404;

	/**
	 * Each endpoint below is a relative path, so for example host_url + user_login forms the full
	 * login address.
	 */
	public String account_updateUserPhone = "account/updateUserPhone.c";

	public String contact_contact_remark = "contact/remark.c";

	public String contact_create = "contact/create.c";

	public String contact_destory = "contact/destory.c";

	public String contact_destoryandaddblack = "contact/destoryandaddblack.c";

	public String contact_near = "contact/near.c";

	public String contact_phone_match = "contact/phone/match.c";

	public String contact_search = "contact/search.c";

	public String contact_weibo_match = "contact/weibo/match.c";

	public String daily_scene_list = "locale/dialog/listOneDay.c";

	public String delete_dialogue = "note/dialog/delete.c";

	public String dialog_talk_txt_api = "note/content/sendMsg.c";

	public String dialogue_list = "note/content/getNotes.c";

	public String dialogue_list_default = "locale/dialog/listDefault.c";

	public String dialogue_reply_list = "localeReply/list.c";

	public String feedBack = "feedBack.c";

	/**
	 * The base address includes a version segment and ends with a slash.
	 */
	public String host_url = "https://api.service.example/ver3/";

	/**
	 * A second base address without the version segment.
	 */
	public String host_url_src = "http://api.service.example/";

	public String locale_content_getNotes = "locale/content/getNotes.c";

	public String locale_content_report = "locale/content/report.c";

	public String locale_dialog_delete = "locale/dialog/delete.c";

	public String locale_dialog_list = "locale/dialog/list.c";

	public String locale_dialog_mylist = "locale/dialog/mylist.c";

	public String note_adcontent_findListByUserId = "note/adcontent/findListByUserId.c";

	public String note_content_destory = "note/content/destory.c";

	public String note_content_getMsgById = "note/content/getMsgById.c";

	public String note_content_quickReply_create = "note/content/quickReply/create.c";

	public String note_content_quickReply_find = "note/content/quickReply/find.c";

	public String note_content_quickReply_list = "note/content/quickReply/list.c";

	public String note_content_report = "note/content/report.c";

	public String note_dialog_list = "note/dialog/list.c";

	public String notify_list1 = "notify/list1.c";

	public String notify_list2 = "notify/list2.c";

	public String notify_list3 = "notify/list3.c";

	public String notify_list4 = "notify/list4.c";

	public String password_modifyPwd = "password/modifyPwd.c";

	/**
	 * Points to a static HTML page rather than an endpoint ending in .c.
	 */
	public String register_protocol = "static/about.html";

	public String report = "report.c";

	public String reset_pwd = "password/resetPass.c";

	public String reset_pwd_verify_code = "password/sendMobiMsg.c";

	public String scene_notice_list = "note/adcontent/findLocOrAct.c";

	public String score = "score.c";

	public String send_scene_reply = "localeReply/add.c";

	/**
	 * The two share paths end with a slash so an identifier can be appended directly.
	 */
	public String share_dialog_url = "share/pn/";

	public String share_scene_url = "share/pl/";

	public String sysnote_content_getSysMsgById = "sysnote/content/getSysMsgById.c";

	public String third_party_login = "account/login.c";

	public String user_bind = "user/bind.c";

	public String user_blackList_addBlackList = "user/blackList/addBlackList.c";

	public String user_blackList_blackList = "user/blackList/blackList.c";

	public String user_blackList_delBlackIds = "user/blackList/delBlackIds.c";

	public String user_blackList_delBlackListById = "user/blackList/delBlackListById.c";

	public String user_blackList_delBlackListByUserId = "user/blackList/delBlackListByUserId.c";

	public String user_contacts = "contact/list.c";

	public String user_getOthersUserInfo = "user/getOthersUserInfo.c";

	public String user_getUser = "user/getUser.c";

	public String user_heartbeat = "user/heartbeat.c";

	public String user_info = "user/getUserInfo.c";

	public String user_info_register = "user/register.c";

	public String user_latest_contacts = "note/dialog/newContact.c";

	public String user_locale_dialogue = "locale/dialog/myLocalePager.c";

	public String user_login = "user/login.c";

	public String user_logout = "user/logout.c";

	public String user_modify = "user/modify.c";

	public String user_register = "user/sendMobiMsg.c";

	public String user_shieldpower = "user/shieldPower.c";

	public String verify_code = "user/verifyPhoneCode.c";

	public String water_mask_url = "user/syPower.c";
}
