/*
 * Builds the add-friends screen: two fixed WeChat invite rows, then one list of phone-contact rows
 * followed by Sina Weibo friend rows. At creation it reads the device contacts and fetches Weibo
 * friends, sends each set to the server for matching, and stores the answers on the entries kept
 * in txlMap and weiboMap. showMatches redraws the whole list from both maps, so it runs after
 * every step that changes them, whichever request finishes first. RequestContactCreate and
 * openShareBoard are public so the row items can follow or invite from a row.
 */
package com.renvoria.contacts;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.drarevan.base.ActivityBase;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.renvoria.comparator.MyTxlEntityComparator;
import com.renvoria.comparator.MyWeiboEntityComparator;
import com.renvoria.entity.AFWeiXinEntity;
import com.renvoria.entity.MyTxlEntity;
import com.renvoria.entity.MyWeiboEntity;
import com.renvoria.entity.Result;
import com.renvoria.entity.ShortUserInfo;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_GuanZhu;
import com.renvoria.item.ItemAFMatch;
import com.renvoria.item.ItemAFWeiXin;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.popup.SearchAFPopupWindow;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UMFriend;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.OauthHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import constants.Constants;
import huahua.contactsfragment.ContactsCursor;

/**
 * 添加好友（老一代）：按手机号/图拍号搜索；手机通讯录和微博好友由服务器匹配，注册了的关注，其余的邀请；邀请微信好友、朋友圈。
 * 列表行（ItemAFMatch、ItemAFWeiXin）通过本界面关注和分享。
 */
public class AddFriendsActivity extends ActivityBase implements SearchAFPopupWindow.OnSearchAFPopupWindowClickListener {
	private static String tag = AddFriendsActivity.class.getSimpleName();

	@ViewInject(R.id.linearlayout_weixin)
	private LinearLayout linearlayout_weixin;
	@ViewInject(R.id.linearlayout_match)
	private LinearLayout linearlayout_match;

	/** 手机通讯录好友，按号码 */
	private Map<String, MyTxlEntity> txlMap = new LinkedHashMap<String, MyTxlEntity>();
	/** 微博好友，按微博id */
	private Map<String, MyWeiboEntity> weiboMap = new LinkedHashMap<String, MyWeiboEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfriends_old_activity);
		ViewUtils.inject(this);
		// Row i is given its position, so index 0 is the WeChat friends row and 1 the Moments row;
		// both use the launcher icon.
		String[] names = { "微信好友", "微信朋友圈" };
		for (int i = 0; i < names.length; i++) {
			AFWeiXinEntity entity = new AFWeiXinEntity();
			entity.setName(names[i]);
			entity.setResID(R.drawable.ic_launcher);
			ItemAFWeiXin item = new ItemAFWeiXin(this);
			item.setContent(entity, i);
			linearlayout_weixin.addView(item);
		}
		// Both match requests start here and run independently; either may answer first.
		RequestPhoneMatch();
		RequestWeiboMatch();
	}

	/**
	 * 读手机通讯录，交给服务器匹配
	 */
	private void RequestPhoneMatch() {
		// Only display name and number are read, so below getString(0) is the name and
		// getString(1) the number.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return;
		}
		List<String> names = new ArrayList<String>();
		while (cursor.moveToNext()) {
			ContactsCursor.SortEntry entry = new ContactsCursor.SortEntry();
			entry.mName = cursor.getString(0);
			entry.mNum = cursor.getString(1);
			// Blank numbers are dropped, and a number seen again keeps its first entry: if
			// contacts Ann and Bo list the same number, only Ann's row is kept.
			if (StringUtils.isBlank(entry.mNum) || txlMap.containsKey(entry.mNum)) {
				continue;
			}
			MyTxlEntity entity = new MyTxlEntity();
			entity.setSortEntity(entry);
			txlMap.put(entry.mNum, entity);
			// names grows only together with a new txlMap key, so the i-th remark matches the i-th
			// phone in the insertion-ordered keySet sent below.
			names.add(StringUtils.getStringValueEx(entry.mName));
		}
		cursor.close();
		// No usable number means no phone rows and no request.
		if (txlMap.isEmpty()) {
			return;
		}
		// Rows appear at once without match data; the server answer fills it in later.
		showMatches();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phones", JSON.toJSONString(txlMap.keySet()));
		params.addBodyParameter("remarks", JSON.toJSONString(names));
		RequestMatch(Constants.contact_phone_match, params, "phone", txlMap);
	}

	/**
	 * 取新浪微博好友（已授权时），交给服务器匹配
	 */
	private void RequestWeiboMatch() {
		// Friends are fetched for the stored Sina user id; the listener is called back when they
		// arrive.
		UMServiceFactory.getUMSocialService("com.umeng.share").getFriends(this, new SocializeListeners.FetchFriendsListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, List<UMFriend> friends) {
				// Any status but 200, or no friends, leaves the Weibo part empty.
				if (status != 200 || friends == null || friends.isEmpty()) {
					return;
				}
				List<String> accounts = new ArrayList<String>();
				for (UMFriend friend : friends) {
					MyWeiboEntity entity = new MyWeiboEntity();
					entity.setUmFriendEntity(friend);
					// The map is keyed by the bare fid while the sent list wraps each fid in
					// single quotes; a repeated fid replaces the earlier map entry but is listed
					// twice in accounts.
					weiboMap.put(friend.getFid(), entity);
					accounts.add("'" + friend.getFid() + "'");
				}
				showMatches();
				RequestParams params = new RequestParams();
				params.addBodyParameter("accounts", JSON.toJSONString(accounts));
				RequestMatch(Constants.contact_weibo_match, params, "account", weiboMap);
			}
		}, SHARE_MEDIA.SINA, OauthHelper.getUsid(this, SHARE_MEDIA.SINA));
	}

	/**
	 * 匹配结果按 key（号码或微博id）对回列表：注册了的显示关注/已关注
	 */
	private void RequestMatch(String api, RequestParams params, final String key, final Map<String, ?> entities) {
		if (ConnectionChangeReceiver.checkNetOnline(this)) {
			return;
		}
		// The signed-in user's id goes with every match request.
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://app.service.example/m/" + api, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject result = null;
				try {
					// A null response parses an empty string; any parse exception is logged and
					// leaves result null, which is handled like a failed answer below.
					result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result);
				} catch (Exception e) {
					TcLog.d(tag, "RequestMatch parse error: " + e.getMessage());
				}
				// compareTo gives 0 only for exactly "200"; a missing resultcode becomes "null"
				// and fails. Without a result array nothing changes.
				if (result == null || "200".compareTo("" + result.getString("resultcode")) != 0 || result.getJSONArray("result") == null) {
					return;
				}
				JSONArray matches = result.getJSONArray("result");
				for (int i = 0; i < matches.size(); i++) {
					JSONObject match = matches.getJSONObject(i);
					// A match without an id is taken as a non-user and its entry gets null info.
					ShortUserInfo info = match.getLong("id") == null ? null : match.toJavaObject(ShortUserInfo.class);
					// key is "phone" or "account", so one loop serves both maps; a value with no
					// entry gives null, which both instanceof checks skip.
					Object entity = entities.get(match.getString(key));
					if (entity instanceof MyTxlEntity) {
						((MyTxlEntity) entity).setShortUserInfo(info);
					}
					if (entity instanceof MyWeiboEntity) {
						((MyWeiboEntity) entity).setShortUserInfo(info);
					}
				}
				// One redraw after all answers are applied.
				showMatches();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				TcLog.d(tag, "RequestMatch onFailure: " + msg);
			}
		});
	}

	/**
	 * 通讯录好友在前，微博好友在后；各自按 关注、已关注、邀请 排
	 */
	private void showMatches() {
		// Every call rebuilds all rows from both maps rather than updating a single row.
		linearlayout_match.removeAllViews();
		List<MyTxlEntity> txlList = new ArrayList<MyTxlEntity>(txlMap.values());
		Collections.sort(txlList, new MyTxlEntityComparator());
		for (MyTxlEntity entity : txlList) {
			ItemAFMatch item = new ItemAFMatch(this);
			item.setContent(entity);
			linearlayout_match.addView(item);
		}
		List<MyWeiboEntity> weiboList = new ArrayList<MyWeiboEntity>(weiboMap.values());
		Collections.sort(weiboList, new MyWeiboEntityComparator());
		for (MyWeiboEntity entity : weiboList) {
			ItemAFMatch item = new ItemAFMatch(this);
			item.setContent_1(entity);
			linearlayout_match.addView(item);
		}
	}

	@OnClick(R.id.topmenu_tv_left)
	public void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.textview_search)
	public void onSearchClick(View v) {
		// A new popup is made for each click, anchored to the clicked view.
		SearchAFPopupWindow menuWindow = new SearchAFPopupWindow(this);
		menuWindow.setOnSearchPopupWindowClickListener(this);
		menuWindow.showPopup(v);
	}

	@Override
	public void onSearchAFClick(View view) {
	}

	/**
	 * 关注一个匹配到的好友（手机通讯录或微博），成功后这一行显示“已关注”
	 */
	public void RequestContactCreate(final ShortUserInfo shortUserInfo, boolean isWeibo) {
		if (shortUserInfo == null || ConnectionChangeReceiver.checkNetOnline(this)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
		params.addBodyParameter("followId", "" + shortUserInfo.getId());
		params.addBodyParameter("remark", "");
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://app.service.example/m/contact/create.c", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Result result = null;
				try {
					result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, Result.class);
				} catch (Exception e) {
				}
				// A parse failure or a non-200 code shows the failure toast, with the server's
				// reason when the answer parsed.
				if (result == null || "200".compareTo("" + result.resultcode) != 0) {
					showToast("关注失败" + (result == null ? "!" : ": " + result.reason));
					return;
				}
				// Changes the object held by the matched entry, so the redraw below shows this row
				// as followed without a new match request.
				shortUserInfo.setFriendType(1);
				showToast("关注成功");
				showMatches();
				// Tells other screens over the app bus that this user id is now followed.
				App.getInstance().getmBus().post(new MainEvent_GuanZhu("MainEvent_GuanZhu", Event.TAG_MAIN).setUserid("" + shortUserInfo.getId()).setGuanZhu(true));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				TcLog.d(tag, "RequestContactCreate onFailure: " + msg);
				showToast("关注失败!");
			}
		});
	}

	/**
	 * 邀请好友：分享到新浪微博（@好友）、微信好友或朋友圈
	 */
	public void openShareBoard(String title, String content, SHARE_MEDIA platform, String linkName) {
		// The default invite text carries the current user's account; non-blank content replaces
		// it.
		String text = "我正在玩全球第一款视觉聊天应用“图拍”，我们可以发照片来聊天，加我图拍号【" + StringUtils.getStringValueEx(App.getInstance().getAccount()) + "】>>http://photochat.example";
		if (!StringUtils.isBlank(content)) {
			text = content;
		}
		if (!StringUtils.isBlank(linkName)) {
			// A Weibo mention goes first: linkName "Li" gives "@Li " followed by the text.
			text = "@" + linkName + " " + text;
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(StringUtils.isBlank(title) ? "图拍" : title);
		oks.setTitleUrl("http://photochat.example");
		oks.setText(text);
		oks.setUrl("http://photochat.example");
		oks.setSilent(true);
		// SINA maps to Weibo, WEIXIN to WeChat friends, and any other value, null included, to
		// Moments.
		if (platform == SHARE_MEDIA.SINA) {
			oks.setPlatform(SinaWeibo.NAME);
		} else if (platform == SHARE_MEDIA.WEIXIN) {
			oks.setPlatform(Wechat.NAME);
		} else {
			oks.setPlatform(WechatMoments.NAME);
		}
		oks.show(this);
	}
}
