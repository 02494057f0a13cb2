/*
 * Application singleton that builds the shared services in onCreate and hands them to every
 * screen: one HttpUtils with a preference-backed cookie store, bitmap loaders and display configs,
 * the default EventBus, persisted setup info, location, and a province/city list read from a raw
 * resource. Login state comes from either setUserLoginRes or setLoginEntity, and whichever was
 * called last decides loginId, which the request helpers send as the user id. A main-looper
 * Handler drives a heartbeat that reschedules itself between startHeartbeat and stopHeartbeat, and
 * it also releases short notification tones. Sending a note runs a token request, a picture upload
 * and message creation in sequence, and reports the outcome on the bus.
 */
package com.renvoria.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.renvoria.entity.NoteContent;
import com.renvoria.entity.NoteContentEntity;
import com.renvoria.entity.NoteUserDialog;
import com.renvoria.entity.QiNiuTokenEntity;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_SendMsg;
import com.renvoria.eventbus.MainEvent_SendMsg_Res;
import com.renvoria.entity.QiNiuTokenEntity_Result;
import com.renvoria.entity.SetupInfo;
import com.renvoria.entity.UserDetail;
import com.renvoria.entity.UserInfo;
import com.renvoria.entity.XzCity;
import com.renvoria.entity.XzProvince;
import com.renvoria.main.location.LocBaidu;
import com.renvoria.main.newutils.Setting;
import com.renvoria.main.newutils.VoiceRcordUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import Bean.UserLoginResult_Res;
import constants.GlobeConstants;
import de.greenrobot.event.EventBus;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;
import in.srain.cube.request.RequestCacheManager;
import in.srain.cube.util.LocalDisplay;

import org.json.JSONObject;

/**
 * 应用程序：两代客户端共用的全局对象（网络、图片加载、事件总线、设置、登录信息）
 */
public class App extends Application {

	/**
	 * Assigned at the start of onCreate, so getInstance returns null before the application object
	 * has been created.
	 */
	private static App instance;

	private static final String SETUP_PREFERENCES = "setup_info";

	/**
	 * One static reuse-info instance for the "head" size, shared by every caller of
	 * getHeadImagereuseinfo.
	 */
	private static final ImageReuseInfo headImageReuseInfo = new ImageReuseInfoManger(new String[] { "head" }).create("head");

	private HttpUtils http;

	private BitmapUtils bitmapUtils;

	private EventBus mBus;

	private SetupInfo setupInfo;

	private BitmapDisplayConfig bigPicDisplayConfig;

	private BitmapDisplayConfig takePicDisplayConfig;

	private BitmapDisplayConfig homePicDisplayConfig;

	private BitmapDisplayConfig headPicDisplayConfig_man;

	private BitmapDisplayConfig headPicDisplayConfig_woman;

	/**
	 * Filled through addActivity and delActivity by the screens themselves; finishAllActivity
	 * finishes and clears whatever is registered.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	// 当前登录用户：新一代客户端的登录结果，或老一代客户端的用户详情
	private UserLoginResult_Res userLoginRes;

	private UserDetail loginEntity;

	/**
	 * Kept in sync by both login setters; each of them overwrites it, including with null, so the
	 * most recent call wins.
	 */
	private Long loginId;

	private QiNiuTokenEntity_Result qiNiuTokenEntity_Result;

	private List<XzProvince> xzProvinceList;

	/**
	 * Starts as the closed constant on every launch; it is not read from or written to the saved
	 * setup info.
	 */
	private int waterMask = GlobeConstants.STP_WATER_MASK_CLOSE;

	private Object dataControlAlert;

	private VoiceRcordUtil voicePlayer = new VoiceRcordUtil();

	/**
	 * 60 * 1000 = 60000 ms, so one heartbeat per minute while it runs.
	 */
	private static final long HEARTBEAT_INTERVAL = 60 * 1000;

	/**
	 * Bound to the main looper, so the heartbeat and the delayed tone release run on the UI thread
	 * whatever thread posts them.
	 */
	private Handler heartbeatHandler = new Handler(Looper.getMainLooper());

	// 心跳：登录后定时报告在线和位置
	private Runnable heartbeat = new Runnable() {
		@Override
		public void run() {
			// Each beat posts the session key, the user id and the current coordinates; the
			// response is ignored in both callbacks.
			RequestParams params = new RequestParams();
			params.addBodyParameter("sessionKey", getSessionKey());
			params.addBodyParameter("sessionUid", getSessionUid());
			// getLatlng returns (0, 0) when no location fix exists yet, so the beat then sends
			// "0.0" for both lat and lon.
			params.addBodyParameter("lat", "" + getLatlng().latitude);
			params.addBodyParameter("lon", "" + getLatlng().longitude);
			http.send(HttpRequest.HttpMethod.POST, "https://api.service.example/ver3/user/heartbeat.c", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
			// Rescheduled right after the request is queued, not after it answers, so beats keep
			// coming every interval even when requests fail.
			heartbeatHandler.postDelayed(this, HEARTBEAT_INTERVAL);
		}
	};

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance already works for any code the rest of onCreate reaches.
		instance = this;
		Setting.GLOBAL_CONTEXT = this;
		LocalDisplay.init(this);
		Globe.fullScreenWidth = getResources().getDisplayMetrics().widthPixels;
		Globe.fullScreenHeight = getResources().getDisplayMetrics().heightPixels;
		Globe.densityDpi = getResources().getDisplayMetrics().densityDpi;
		RequestCacheManager.init(this, "request-cache", 1024 * 10, 1024 * 10);
		http = new HttpUtils();
		// Cookies are kept in SharedPreferences, so a server session cookie outlives a process
		// restart and is shared by every request made through getHttp.
		http.configCookieStore(new PreferencesCookieStore(this));
		bitmapUtils = new BitmapUtils(this);
		mBus = EventBus.getDefault();
		bigPicDisplayConfig = displayConfig(R.drawable.dialogue_placeholder_fail);
		takePicDisplayConfig = displayConfig(R.drawable.dialogue_placeholder_fail);
		homePicDisplayConfig = displayConfig(R.drawable.wdzy_resources_bj);
		headPicDisplayConfig_man = displayConfig(R.drawable.onspot_user_male);
		headPicDisplayConfig_woman = displayConfig(R.drawable.onspot_user_female);
		// The whole setup object is stored as one JSON string under the key "setup"; setSetupParam
		// writes the same key back.
		String setup = getSharedPreferences(SETUP_PREFERENCES, Context.MODE_PRIVATE).getString("setup", null);
		setupInfo = setup == null ? new SetupInfo() : JSON.parseObject(setup, SetupInfo.class);
		// firstRun is only set in memory here; it reaches storage when setSetupParam is next
		// called.
		if (setup == null)
			setupInfo.setFirstRun(true);
		// Location starts at launch; getLatlng and getStrReverseGeoCodeResult read the latest fix
		// that LocBaidu keeps in its static loc field.
		LocBaidu.init(this);
		LocBaidu.start();
		// Read synchronously on the main thread during startup, so the list is ready before any
		// screen asks for it.
		xzProvinceList = readProvinces();
	}

	/**
	 * The same drawable serves as both loading and failed image, so a broken link keeps showing
	 * the placeholder.
	 */
	private BitmapDisplayConfig displayConfig(int placeholder) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingDrawable(getResources().getDrawable(placeholder));
		config.setLoadFailedDrawable(getResources().getDrawable(placeholder));
		return config;
	}

	public HttpUtils getHttp() {
		return http;
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	/**
	 * Builds a fresh BitmapUtils on each call instead of reusing bitmapUtils, so every caller gets
	 * its own placeholder setting.
	 */
	public BitmapUtils getCustomBitmapUtils(int placeholder) {
		BitmapUtils utils = new BitmapUtils(this);
		utils.configDefaultLoadingImage(placeholder);
		utils.configDefaultLoadFailedImage(placeholder);
		return utils;
	}

	public BitmapDisplayConfig getBigPicDisplayConfig() {
		return bigPicDisplayConfig;
	}

	public BitmapDisplayConfig getTakePicDisplayConfig() {
		return takePicDisplayConfig;
	}

	public BitmapDisplayConfig getHomePicDisplayConfig() {
		return homePicDisplayConfig;
	}

	public BitmapDisplayConfig getHeadPicDisplayConfig_man() {
		return headPicDisplayConfig_man;
	}

	public BitmapDisplayConfig getHeadPicDisplayConfig_woman() {
		return headPicDisplayConfig_woman;
	}

	public ImageLoader getImageLoaderHead(int width) {
		return ImageLoaderFactory.create(this);
	}

	public static ImageReuseInfo getHeadImagereuseinfo() {
		return headImageReuseInfo;
	}

	public EventBus getmBus() {
		return mBus;
	}

	public SetupInfo getSetupInfo() {
		return setupInfo;
	}

	/**
	 * 保存设置
	 */
	public void setSetupParam() {
		// Serializes the in-memory setupInfo as a whole and commits synchronously, so the next
		// launch's onCreate sees every change made through getSetupInfo.
		SharedPreferences.Editor editor = getSharedPreferences(SETUP_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putString("setup", JSON.toJSONString(setupInfo));
		editor.commit();
	}

	public void setUserLoginRes(UserLoginResult_Res userLoginRes) {
		this.userLoginRes = userLoginRes;
		// Null is stored when the result or its user info is null, which getLoginId turns into a
		// null string rather than "null".
		this.loginId = userLoginRes == null || userLoginRes.getUserInfo() == null ? null : userLoginRes.getUserInfo().getId();
	}

	public UserLoginResult_Res getUserLoginRes() {
		return userLoginRes;
	}

	public void setLoginEntity(UserDetail loginEntity) {
		this.loginEntity = loginEntity;
		this.loginId = loginEntity == null || loginEntity.getUserInfo() == null ? null : loginEntity.getUserInfo().getId();
	}

	public String getLoginId() {
		return loginId == null ? null : String.valueOf(loginId);
	}

	public Long getLoginId_L() {
		return loginId;
	}

	public String getSessionKey() {
		// Only the new-generation login result carries a token; with only setLoginEntity called,
		// this and the session key in requests are null.
		return userLoginRes == null ? null : userLoginRes.getToken();
	}

	public String getSessionUid() {
		return getLoginId();
	}

	/**
	 * Prefers the nickname from the login result and otherwise falls back to the old-generation
	 * user detail, which may also give null.
	 */
	public String getUserName() {
		if (userLoginRes != null && userLoginRes.getUserInfo() != null) {
			return userLoginRes.getUserInfo().getNickname();
		}
		return getNickname();
	}

	public UserInfo getUserInfo() {
		return loginEntity == null ? null : loginEntity.getUserInfo();
	}

	public String getNickname() {
		return getUserInfo() == null ? null : getUserInfo().getNickname();
	}

	public String getAccount() {
		return getUserInfo() == null ? null : getUserInfo().getAccount();
	}

	public QiNiuTokenEntity_Result getQiNiuTokenEntity_Result() {
		return qiNiuTokenEntity_Result;
	}

	public void setQiNiuTokenEntity_Result(QiNiuTokenEntity_Result qiNiuTokenEntity_Result) {
		this.qiNiuTokenEntity_Result = qiNiuTokenEntity_Result;
	}

	/**
	 * 当前位置（百度定位的最新结果）
	 */
	public LatLng getLatlng() {
		// Read once into a local so the null check and the two coordinate reads use the same fix
		// even if LocBaidu replaces it meanwhile.
		BDLocation loc = LocBaidu.loc;
		// Example: before the first fix this yields (0, 0); a fix at 31.2, 121.4 yields
		// LatLng(31.2, 121.4).
		return loc == null ? new LatLng(0, 0) : new LatLng(loc.getLatitude(), loc.getLongitude());
	}

	public String getStrReverseGeoCodeResult() {
		BDLocation loc = LocBaidu.loc;
		return loc == null ? "" : loc.getAddrStr();
	}

	public List<XzProvince> getXzProvinceList() {
		return xzProvinceList;
	}

	/**
	 * 省市列表（res/raw/city）：每行一个省，省名后是它的城市，以空格分隔
	 */
	private List<XzProvince> readProvinces() {
		// Example: the line "A B C" becomes province A with cities B and C; a line with one name
		// gives a province with an empty city list, and an empty line gives a province whose name
		// is "".
		List<XzProvince> list = new ArrayList<XzProvince>();
		// Scanner decodes the raw stream as UTF-8 and splits it into lines.
		Scanner lines = new Scanner(getResources().openRawResource(R.raw.city), "UTF-8");
		while (lines.hasNextLine()) {
			String[] names = lines.nextLine().split(" ");
			XzProvince province = new XzProvince();
			province.setProvince(names[0]);
			province.setCityList(new ArrayList<XzCity>());
			for (int i = 1; i < names.length; i++) {
				XzCity city = new XzCity();
				city.setCity(names[i]);
				province.getCityList().add(city);
			}
			list.add(province);
		}
		// Closing the Scanner also closes the raw resource stream it wraps.
		lines.close();
		return list;
	}

	public int getWaterMask() {
		return waterMask;
	}

	public void setWaterMask(int waterMask) {
		this.waterMask = waterMask;
	}

	public void setDataControlAlert(Object dataControlAlert) {
		this.dataControlAlert = dataControlAlert;
	}

	/**
	 * 播放场景的录音（同一时间只放一段）
	 */
	public void startPlayUtils(String path, ImageView view, String sceneId) {
		voicePlayer.playRecord(path);
	}

	public void stopPlayUtils() {
		voicePlayer.stopPlaying();
	}

	public void startHeartbeat() {
		// Removing any pending beat first keeps a single loop when startHeartbeat is called twice;
		// the first beat then runs on the next loop turn instead of after a minute.
		heartbeatHandler.removeCallbacks(heartbeat);
		heartbeatHandler.post(heartbeat);
	}

	public void stopHeartbeat() {
		heartbeatHandler.removeCallbacks(heartbeat);
	}

	/**
	 * 上传中被取消的场景：从服务器上删除
	 */
	public void deleteCancelScenePhoto(String sceneId) {
		RequestParams params = new RequestParams();
		// The same login id is sent as both userId and sessionUid.
		params.addBodyParameter("userId", "" + getLoginId());
		params.addBodyParameter("dialogId", sceneId);
		params.addBodyParameter("sessionKey", getSessionKey());
		params.addBodyParameter("sessionUid", getSessionUid());
		// Fire-and-forget: both callbacks are empty, so callers learn nothing about whether the
		// deletion happened.
		http.send(HttpRequest.HttpMethod.POST, "https://api.photochat.example/ver3/locale/dialog/delete.c", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * 消息提示音：每种操作一个音
	 */
	public void playSounds(int index) {
		// A RuntimeException from creating or starting the ToneGenerator is swallowed, so the call
		// then plays nothing.
		try {
			// A new generator at volume 80 on the notification stream per call; the Handler
			// releases it after 150 ms, matching the tone length.
			final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
			// index offsets the tone constant, so 0 plays TONE_PROP_BEEP and 1 plays the next
			// ToneGenerator constant.
			tone.startTone(ToneGenerator.TONE_PROP_BEEP + index, 150);
			heartbeatHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tone.release();
				}
			}, 150);
		} catch (RuntimeException e) {
		}
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void delActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAllActivity(boolean isKillProcess) {
		// Finishes a copy of the list so activities removing themselves during finishing do not
		// disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
		// The list is cleared before handing over to Globe, which receives the kill-process flag
		// and this context.
		Globe.finishAllActivity(isKillProcess, this);
	}

	/**
	 * 本应用可用的内存（M）
	 */
	public long getPerApplicationMemory() {
		// getMemoryClass gives the per-app heap limit in megabytes.
		return ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	private DownloadManager downloadManager = new DownloadManager();

	public DownloadManager getDownloadManager() {
		return downloadManager;
	}

	/**
	 * 下载管理：文件下载到指定路径，结果交给回调
	 */
	public class DownloadManager {
		public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
			// Downloads go through the shared HttpUtils, so they use the same cookie store;
			// fileName is not passed on, and the saved file's path comes from target.
			getHttp().download(url, target, autoResume, autoRename, callback);
		}
	}

	/**
	 * 发送（或重发）一条图拍消息：先取七牛token、上传图片，再创建消息。
	 * 首次发送时先通知界面添加这条消息；结果以MainEvent_SendMsg_Res通知（本地状态0成功，1失败可重发）。
	 */
	public void RequestSendNote(final NoteUserDialog noteUserDialog, final NoteContent noteContent, boolean resend) {
		// A first send posts MainEvent_SendMsg so screens can show the note at once; a resend
		// skips it because the note is already listed.
		if (!resend) {
			mBus.post(new MainEvent_SendMsg("MainEvent_SendMsg", Event.TAG_MAIN).setNoteContent(noteContent));
		}
		// With no picture path, or an empty one, the token and upload steps are skipped and an
		// empty key is passed, so no picture tag is added to the content.
		if (noteContent.getLocalPictureFile() == null || noteContent.getLocalPictureFile().length() == 0) {
			RequestCreateNote(noteUserDialog, noteContent, "");
			return;
		}
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/m/token.c", new RequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				QiNiuTokenEntity obj = null;
				try {
					// A null response is parsed as "", and any parse error is swallowed, leaving
					// obj null and leading to the failure branch.
					obj = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, QiNiuTokenEntity.class);
				} catch (Exception ex) {
				}
				// Success needs resultcode's string form to equal "200", so 200 or "200" passes
				// while null (giving "null") fails, and a missing result also fails.
				if (obj == null || "200".compareTo("" + obj.resultcode) != 0 || obj.getResult() == null) {
					sendNoteFailed(noteContent, "");
					return;
				}
				uploadNotePicture(noteUserDialog, noteContent, obj.getResult().getToken());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendNoteFailed(noteContent, "");
			}
		});
	}

	private void uploadNotePicture(final NoteUserDialog noteUserDialog, final NoteContent noteContent, String token) {
		// The key joins login id, epoch milliseconds and "pic", e.g. id 42 at 1000 ms gives
		// "421000pic"; it is stored on the note before uploading so a failure can still report it.
		String expectKey = "" + getLoginId() + new Date().getTime() + "pic";
		noteContent.setExpectKey_pic(expectKey);
		Map<String, String> params = new HashMap<String, String>();
		// Entries prefixed with "x:" go to the upload as custom variables alongside the file.
		params.put("x:bucketName", "demo-bucket");
		params.put("x:fileType", "1");
		params.put("x:domain", "media.example");
		params.put("x:uploadFileType", "1");
		try {
			// The third UploadOptions argument turns on the CRC check; the callback takes the next
			// step once the upload finishes.
			new UploadManager().put(new File(noteContent.getLocalPictureFile()), expectKey, token, new UpCompletionHandler() {
				@Override
				public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
					com.renvoria.entity.Result result = null;
					try {
						// On a failed upload response may be null, and the resulting
						// NullPointerException is caught, so result stays null and the send is
						// marked failed.
						result = JSON.parseObject(response.toString(), com.renvoria.entity.Result.class);
					} catch (Exception e) {
					}
					if (result == null || "200".compareTo("" + result.resultcode) != 0) {
						sendNoteFailed(noteContent, key);
						return;
					}
					RequestCreateNote(noteUserDialog, noteContent, key);
				}
			}, new UploadOptions(params, null, true, null, null));
		} catch (Throwable e) {
			e.printStackTrace();
			// Exceptions thrown synchronously by put, such as a missing file, fail the send with
			// the precomputed key because no callback will come.
			sendNoteFailed(noteContent, expectKey);
		}
	}

	private void RequestCreateNote(NoteUserDialog noteUserDialog, final NoteContent noteContent, final String key) {
		// A fresh object is sent to the server; the caller's noteContent is only updated from the
		// reply, so screens holding it see the new id.
		NoteContent obj = new NoteContent();
		obj.setNotedialogId(noteUserDialog.getDialogId());
		obj.setDialogClass(noteUserDialog.getDialogClass());
		obj.setMembers(noteUserDialog.getMembers());
		obj.setSendId(getLoginId_L());
		// 图文消息（带语音的才大于2，见RenvoRiaMsgList_Fragment）
		obj.setType(1);
		// Example: text "hi" with key "421000pic" becomes "hi[pic]421000pic[/pic]"; an empty key
		// leaves just the text.
		obj.setContent(noteContent.getLocalTextContent() + (key.length() > 0 ? "[pic]" + key + "[/pic]" : ""));
		obj.setLat(getLatlng().latitude);
		obj.setLon(getLatlng().longitude);
		obj.setLocationAddr(getStrReverseGeoCodeResult());
		RequestParams params = new RequestParams();
		// Dates inside the note are written as "yyyy-MM-dd HH:mm:ss" strings in the single "param"
		// field.
		params.addBodyParameter("param", JSON.toJSONStringWithDateFormat(obj, "yyyy-MM-dd HH:mm:ss", SerializerFeature.WriteDateUseDateFormat));
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/m/note/content/sendMsg.c", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				NoteContentEntity result = null;
				try {
					result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, NoteContentEntity.class);
				} catch (Exception e) {
				}
				if (result == null || "200".compareTo("" + result.resultcode) != 0) {
					sendNoteFailed(noteContent, key);
					return;
				}
				// The server's id, dialog id, content and time are copied into the same local
				// object, so lists holding it show the sent state without being reloaded.
				if (result.getResult() != null) {
					noteContent.setId(result.getResult().getId());
					noteContent.setNotedialogId(result.getResult().getNotedialogId());
					noteContent.setContent(result.getResult().getContent());
					noteContent.setCreateTime(result.getResult().getCreateTime());
				}
				// sendstatus 1 marks the server-side state, while localSendstatus 0 is the local
				// success value that the event also carries.
				noteContent.setSendstatus(1);
				noteContent.setLocalSendstatus(0);
				mBus.post(new MainEvent_SendMsg_Res("MainEvent_SendMsg_Res", Event.TAG_MAIN).setKey(key).setNoteContent(noteContent).setLocalSendstatus(0));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendNoteFailed(noteContent, key);
			}
		});
	}

	private void sendNoteFailed(NoteContent noteContent, String key) {
		// localSendstatus 1 marks the note as failed and resendable; the key, possibly empty,
		// tells listeners which uploaded picture belongs to the attempt.
		noteContent.setLocalSendstatus(1);
		mBus.post(new MainEvent_SendMsg_Res("MainEvent_SendMsg_Res", Event.TAG_MAIN).setKey(key).setNoteContent(noteContent).setLocalSendstatus(1));
	}
}
