/*
 * Lets the user bind a Sina Weibo account through ShareSDK, pages through that account's friends,
 * and shows them in a pull-to-load list split into two headed sections. Platform callbacks are
 * turned into message codes posted to the shared Handler, so list and view changes happen in
 * handleMessage. After each page arrives, the whole accumulated sinaWeiboList is copied into the
 * adapter and its ids are posted to the server. The server's matches update each row's friend
 * type, and then the adapter's list is re-sorted. RequestContactCreate adds one matched user as a
 * contact, and showShare builds a one-key share post that mentions a given Weibo user.
 */
package com.renvoria.main.fragment;

import Bean.PaginationMatchFriends;
import Bean.ResultEx;
import Bean.ShortUserInfo;
import Bean.SinaWeiboEntity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.fastjson.JSON;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.comparator.SinaWeiboComparator;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.item.SinaWeiboListItem;
import com.renvoria.main.location.Loc;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;
import com.renvoria.main.xlist.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class AddFriendsFragment_Sina<Following> extends Fragment implements
		Handler.Callback, PlatformActionListener, OnDismissCallback {
	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.textview_bindsina)
	private TextView textview_bindsina;
	@ViewInject(R.id.textview_bindtip)
	private TextView textview_bindtip;
	private int index = 0;
	private View view = null;
	private MyAdapter adapter = null;
	/**
	 * Created in onViewCreated on the main thread; every platform callback reaches the UI only by
	 * posting one of the codes below to it.
	 */
	private Handler handler = null;

	private static final int MSG_SMSSDK_CALLBACK = 1;
	/**
	 * Codes 2 to 4 report the bind request (a user-info action); codes 5 to 7 report the result of
	 * one friend-list page request.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	static final int MSG_SHOW_COMPLETE = 5;
	static final int MSG_SHOW_ERROR = 6;
	static final int MSG_SHOW_CANCEL = 7;
	/**
	 * Passed as the count to listFriend, so each load-more asks for at most this many friends.
	 */
	private static final int PAGE_SIZE = 50; // 每次获取50个好友

	/**
	 * Starts at 0 and advances only after a page returns at least one friend, so an empty page is
	 * asked for again on the next load-more.
	 */
	private int CUR_PAGE_INDEX = 0; // 当前页

	/**
	 * Only appended to in the shown code, so it holds every friend from every page loaded so far.
	 */
	private List<SinaWeiboEntity> sinaWeiboList = new ArrayList<SinaWeiboEntity>();// 存放从新浪微博获取的好友信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments Bundle.
		index = getArguments().getInt("index", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.addfriends_fragment_sina, null);
		// Injection must run before initView, because initView reads the injected list and text
		// views.
		ViewUtils.inject(this, view);
		initView();
		return view;
	}

	private void initView() {
		adapter = new MyAdapter(getActivity());
		listview.setAdapter(adapter);

		// Pull-to-refresh only stamps the refresh time and stops at once; loading more is what
		// fetches the next friend page.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				listview.setRefreshTime(DateUtil.getInterval(new Date()));
				listview.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				get_frinends(true);
			}
		});

		Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		// A still-valid authorization shows the list and loads a page right away; otherwise only
		// the bind button and tip are shown until binding completes.
		if (sinaweibo.isAuthValid()) {
			listview.setVisibility(View.VISIBLE);
			textview_bindsina.setVisibility(View.GONE);
			textview_bindtip.setVisibility(View.GONE);

			get_frinends(false);
		} else {
			listview.setVisibility(View.GONE);
			textview_bindsina.setVisibility(View.VISIBLE);
			textview_bindtip.setVisibility(View.VISIBLE);
		}

		// The share image is prepared on a worker thread so that file and bitmap work stay off the
		// UI thread.
		new Thread() {
			@Override
			public void run() {
				initImagePath();
			}
		}.start();

	}

	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
	}

	// 绑定新浪微博帐号
	@OnClick(R.id.textview_bindsina)
	public void onBindSina_Click(View v) {
		// showUser(null) asks for the current user's info, which makes the platform authorize
		// first if needed. The result comes back to this fragment's onComplete, onError or
		// onCancel with ACTION_USER_INFOR.
		Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		sinaweibo.SSOSetting(true);
		sinaweibo.setPlatformActionListener(this);
		sinaweibo.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only user-info results are forwarded; the platform name and result map travel in
		// msg.obj, though handleMessage does not read them.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// Prints the trace for every action, including ones that are not forwarded.
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		handler = new Handler(this);
	}

	// 处理授权及获取好友列表的消息
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the thread that created the handler, so the views can be touched here.
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			// 操作取消
			T.showShort(getActivity(), R.string.auth_cancel);

		}
			break;
		case MSG_AUTH_ERROR: {
			// 绑定帐号是出现错误
			T.showShort(getActivity(), R.string.auth_error);
		}
			break;
		case MSG_AUTH_COMPLETE: {
			T.showShort(getActivity(), R.string.auth_complete);
			// 处理sina结果
			listview.setVisibility(View.VISIBLE);
			textview_bindsina.setVisibility(View.GONE);
			textview_bindtip.setVisibility(View.GONE);

			// After a first bind, the list is loaded just as initView does for an account that was
			// already authorized.
			get_frinends(false);
		}
			break;
		case MSG_SHOW_COMPLETE: {
			// sinaWeiboList 累积了所有已获取的页，先清空避免重复
			adapter.clearAllData();
			for (int i = 0; i < sinaWeiboList.size(); i++) {
				adapter.addItem(sinaWeiboList.get(i));
			}
			// 将从新浪获取的好友关系发送到服务器进行验证
			RequestSinaWeibo(sinaWeiboList);
			adapter.notifyDataSetChanged();
			// Ends the load-more footer state, as the error and cancel cases also do.
			listview.stopLoadMore();
		}
			break;

		case MSG_SHOW_ERROR: {
			listview.stopLoadMore();
		}
			break;
		case MSG_SHOW_CANCEL: {
			listview.stopLoadMore();
		}
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}

	/**
	 * 取SortKey的首字母
	 */
	private String getAlpha(String str) {
		String sortStr = null;

		if (null == str) {
			sortStr = "#";
			return sortStr;
		} else if (str.trim().length() == 0) {
			sortStr = "#";
			return sortStr;
		} else {
			char c = str.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				sortStr = (c + "").toUpperCase();
			} else {
				sortStr = "#";
			}
			return sortStr;
		}
	}

	/**
	 * 获取新浪微博好友列表
	 */
	@SuppressWarnings("serial")
	private void get_frinends(final boolean LoadMore) {
		System.out.println("点击获取好友列表");
		Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		sinaweibo.SSOSetting(true);
		sinaweibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform plat, int action, Throwable t) {
				System.out.println("获取好友列表失败");
				Message msg = new Message();
				msg.what = MSG_SHOW_ERROR;
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				System.out.println("获取好友列表成功");
				System.out.println("好友列表：" + res);
				int cur_size = 0;

				ArrayList<HashMap<String, Object>> followers = new ArrayList<HashMap<String, Object>>();
				// Expects "users" to hold a list of maps, one map per friend.
				followers = (ArrayList<HashMap<String, Object>>) res
						.get("users");
				for (HashMap<String, Object> follower : followers) {
					// 第一步：解析出内容
					String uid = String.valueOf(follower.get("id")); // id
					String name = String.valueOf(follower.get("name")); // 名字
					String favourites_count = String.valueOf(follower
							.get("favourites_count")); // 收藏数
					String screen_name = String.valueOf(follower
							.get("screen_name")); // 昵称
					String avatar_large = String.valueOf(follower
							.get("avatar_large")); // 头像大图
					String description = String.valueOf(follower
							.get("description")); // 描述
					String verified_reason = String.valueOf(follower
							.get("verified_reason")); // 认证说明
					String verified = String.valueOf(follower.get("verified")); // 是否认证
					String gender = String.valueOf(follower.get("gender")); // 性别
					String location = String.valueOf(follower.get("location")); // 位置
					String avatar_hd = String.valueOf(follower
							.get("avatar_hd")); // 头像高清
					String follow_me = String.valueOf(follower.get("follow_me")); // 是否关注我

					SinaWeiboEntity obj = new SinaWeiboEntity();
					// 第二步：设置内容
					obj.setId(uid);
					obj.setName(name);
					obj.setFavourites_count(favourites_count);
					obj.setScreen_name(screen_name);
					obj.setAvatar_large(avatar_large);
					obj.setDescription(description);
					obj.setVerified_reason(verified_reason);
					obj.setVerified(verified);
					obj.setGender(gender);
					obj.setLocation(location);
					obj.setFollow_me(follow_me);
					// 第三步：保存
					sinaWeiboList.add(obj);

					cur_size += 1;
				}
				// For example, page 0 returning 50 friends moves the index to 1; if page 1 then
				// returns none, the index stays at 1 and the no-more-data text is shown.
				if (cur_size > 0) {
					CUR_PAGE_INDEX += 1; // 好友列表不为空，页数加1
				} else {
					T.showShort(getActivity(), "已经没有更多数据啦!");
				}
				// Sent even for an empty page, so the adapter is rebuilt and the ids are posted
				// again each time. The empty "information" entry is not read by handleMessage.
				Message msg = new Message();
				msg.what = MSG_SHOW_COMPLETE;
				Bundle localBundle = new Bundle();
				localBundle.putString("information", "");
				msg.setData(localBundle);
				handler.sendMessage(msg);
			}

			@Override
			public void onCancel(Platform plat, int action) {
				System.out.println("取消获取好友列表");
				Message msg = new Message();
				msg.what = MSG_SHOW_CANCEL;
				handler.sendMessage(msg);
			}
		});

		// The result arrives in the listener set just above, which turns it into one of the show
		// codes.
		sinaweibo.listFriend(PAGE_SIZE, CUR_PAGE_INDEX, null);
	}

	/**
	 * 将微博好友ID发送到服务器进行匹配
	 */
	private void RequestSinaWeibo(List<SinaWeiboEntity> friends) {
		List<String> accountsList = new ArrayList<String>();
		if (null == friends || friends.size() <= 0)
			return;
		// 收集微博好友ID
		for (int i = 0; i < friends.size(); i++) {
			SinaWeiboEntity p_info;
			p_info = friends.get(i);
			if ((p_info == null) || (p_info.getId() == null)) {
				continue;
			}
			// Each id is wrapped in single quotes before JSON encoding, so ids 12 and 34 become
			// the body ["'12'","'34'"].
			accountsList.add("'" + p_info.getId() + "'");
		}
		String postBody = com.alibaba.fastjson.JSON.toJSONString(accountsList);
		// If every entry was skipped, the body is "[]", which is not blank, so the request is
		// still sent.
		if (StringUtils.isBlank(postBody))
			return;

		RequestParams params = new RequestParams();
		// The user id and session values from App identify the caller to the server.
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
		params.addBodyParameter("accounts", postBody);
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());

		App.getInstance()
				.getHttp()
				.send(HttpRequest.HttpMethod.POST,
						"https://api.photochat.example/ver3/contact/weibo/match.c", params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								// A null response is parsed as "", and any parse exception becomes
								// null; either way the response is ignored without a message.
								PaginationMatchFriends result = null;
								try {
									result = JSON
											.parseObject(
													responseInfo == null ? ""
															: responseInfo.result,
													PaginationMatchFriends.class);
								} catch (Exception e) {
									result = null;
								}

								if (null == result)
									return;
								// The code is compared as text, so a numeric 200 and the string
								// "200" both pass.
								if ("200".compareTo("" + result.resultcode) != 0)
									return;

								// 更新本地的数据
								List<ShortUserInfo> shortInfoList = result
										.getResult();
								if (shortInfoList == null)
									return;
								ShortUserInfo obj = null;
								// Each returned user is matched by account against a row id;
								// accounts with no matching row are ignored, because
								// updateShortUserInfo returns false for them.
								for (int i = 0; i < shortInfoList.size(); i++) {
									obj = shortInfoList.get(i);
									if ((obj == null)
											|| (obj.getAccount() == null)) {
										continue;
									}
									adapter.updateShortUserInfo(obj);
								}
								// Sorts the adapter's live list in place, so the visible rows
								// reorder once the data set is notified.
								Collections.sort(adapter.getList(),
										new SinaWeiboComparator());
								adapter.notifyDataSetChanged();
							}

							// Network failures are ignored; rows keep their current friend type.
							@Override
							public void onFailure(HttpException error,
									String msg) {

							}
						});
	}

	/**
	 * Posts a create-contact request for one matched user, with a source text made of a Weibo
	 * prefix plus the current user name.
	 */
	public void RequestContactCreate(final ShortUserInfo obj) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
		params.addBodyParameter("followId", "" + obj.getId());
		params.addBodyParameter("source", "新浪微博:"
				+ App.getInstance().getUserName());
		params.addBodyParameter("remark", "");
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());

		App.getInstance()
				.getHttp()
				.send(HttpRequest.HttpMethod.POST,
						"https://api.photochat.example/ver3/contact/create.c", params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								ResultEx result = null;
								try {
									result = JSON.parseObject(
											responseInfo == null ? ""
													: responseInfo.result,
											ResultEx.class);
								} catch (Exception e) {
									result = null;
								}

								// Any parse failure, non-200 code or network failure ends with the
								// same failure text and leaves the row unchanged.
								if (null == result) {
									T.showShort(getActivity(), "添加失败!");
									return;
								}

								if ("200".compareTo("" + result.resultcode) != 0) {
									T.showShort(getActivity(), "添加失败!");
									return;
								}

								T.showShort(getActivity(), "添加成功!");
								// Type 1 makes getView file the row under the "A" (可添加) header
								// after the re-sort.
								obj.setFriendType(1);
								// Rows are found by the server account compared with the Weibo id,
								// the same key that updateShortUserInfo uses.
								adapter.updateFriendsType("" + obj.getAccount(), obj
										.getFriendType()); // 更新本地好友信息
								Collections.sort(adapter.getList(),
										new SinaWeiboComparator());
								adapter.notifyDataSetChanged();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								T.showShort(getActivity(), "添加失败!");
							}
						});
	}

	// 新浪分享图片相关的代码
	public static String TEST_IMAGE;
	private static final String FILE_NAME = "/sina_share_pic.jpg";


	/**
	 * @param silent
	 *            是否直接分享，跳过编辑界面
	 * @param platform
	 *            指定分享的平台，为空时显示平台列表
	 * @param weiboID
	 *            分享文本中@的微博用户
	 * */
	public void showShare(boolean silent, String platform,
			boolean captureView, String weiboID) {
		final Context context = getActivity();
		final OnekeyShare oks = new OnekeyShare();
		// title标题
		oks.setTitle("图拍-用照片来聊天");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://photochat.example");
		// text是分享文本
		String customText = "发现身边的照片，和小伙伴边拍边聊！下载链接   http://photochat.example";
		// 在分享文本后@好友
		customText += " @" + weiboID;

		if (customText != null) {
			oks.setText(customText);
		}
		oks.setUrl("http://photochat.example");
		// comment是我对这条分享的评论
		oks.setComment(customText);
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://photochat.example");

		// venueName是附加的地点名称
		oks.setVenueName("图拍分享");
		// venueDescription是附加的地点描述文字
		oks.setVenueDescription("This is a beautiful place!");
		// 获取当前的地理坐标
		oks.setLatitude((float) Loc.getInstance().getLoc().getBdLoc()
				.getLatitude());
		oks.setLongitude((float) Loc.getInstance().getLoc().getBdLoc()
				.getLongitude());
		// 是否直接分享
		oks.setSilent(silent);
		oks.setShareFromQQAuthSupport(false);
		// 使用经典主题
		oks.setTheme(OnekeyShareTheme.CLASSIC);

		// 指定平台时直接分享到该平台
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 以对话框模式显示编辑界面
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		// The fragment's root view is used as the background of the dialog-mode edit page.
		oks.setEditPageBackground(view);
		// 执行图文分享
		oks.show(context);
		// Shown as soon as the share UI is opened; no result callback is set, so it does not wait
		// for the share outcome.
		T.showShort(getActivity(), "已发送邀请!");

	}

	/*
	 * 生成分享图片路径，图片不存在时用应用图标生成
	 */
	private void initImagePath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getActivity().getApplication().getFilesDir()
						.getAbsolutePath()
						+ FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				// The launcher icon is saved as a JPEG at quality 100, so an existing file at the
				// path is reused as is.
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure, including a missing activity or I/O error, leaves TEST_IMAGE null.
			TEST_IMAGE = null;
		}
	}

	/**
	 * Holds the rows shown in the list. getList exposes the live list so callers can sort it in
	 * place, after which they must notify the data set.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context = null;
		private List<SinaWeiboEntity> list = new ArrayList<SinaWeiboEntity>();

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public final int getCount() {
			return list.size();
		}

		public final void clearAllData() {
			// Does not notify the view; callers call notifyDataSetChanged after refilling.
			list.clear();
		}

		public final void addItem(SinaWeiboEntity obj) {
			list.add(obj);
		}

		@Override
		public final Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Removes the first entry that is the same object (compared by reference), not merely an
		 * equal one.
		 */
		public final void delItem(Object item) {
			for (int i = 0; i < list.size(); i++) {
				if (item == list.get(i)) {
					list.remove(i);
					break;
				}
			}

		}

		// 更新好友类型
		public void updateFriendsType(String sinaID, Integer friendType) {
			for (int i = 0; i < list.size(); i++) {
				if (null == list.get(i))
					continue;
				if (sinaID.compareTo("" + list.get(i).getId()) != 0)
					continue;
				list.get(i).setFriendType(friendType);
				break;
			}
		}

		/**
		 * 更新本地好友信息,根据微博ID查找
		 *
		 * @param shortUserInfo
		 *            需要更新的服务端返回的好友信息
		 */
		public boolean updateShortUserInfo(ShortUserInfo shortUserInfo) {
			if (shortUserInfo == null)
				return false;
			if (shortUserInfo.getAccount() == null)
				return false;
			for (int i = 0; i < list.size(); i++) {
				if ((list.get(i) == null) || (list.get(i).getId() == null))
					continue;
				// The account is turned into text, so an account of 123 matches a row id of "123".
				String id = "" + shortUserInfo.getAccount();
				if (id.compareTo(list.get(i).getId()) == 0) {
					list.get(i).setShortUserInfo(shortUserInfo);
					list.get(i).setFriendType(shortUserInfo.getFriendType());
					return true;
				}
			}
			return false;
		}

		@Override
		public final long getItemId(int position) {
			// The position doubles as the id, so ids change whenever the list is re-sorted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new SinaWeiboListItem(AddFriendsFragment_Sina.this);
			}
			((SinaWeiboListItem) convertView).setContent(list.get(position));

			// The type is compared as text, so 0 or 1 gives sort key "A" and anything else,
			// including null (the text "null"), gives "B".
			if (("0".compareTo("" + list.get(position).getFriendType()) == 0)
					|| ("1".compareTo("" + list.get(position).getFriendType()) == 0)) {
				// A表示可添加
				list.get(position).setSortKey("A");
			} else {
				list.get(position).setSortKey("B"); // B表示可邀请
			}

			String currentStr = getAlpha(list.get(position).getSortKey());
			// Row 0 compares against " ", which getAlpha never returns, so the first row always
			// shows a header.
			String previewStr = (position - 1) >= 0 ? getAlpha(list.get(
					position - 1).getSortKey()) : " ";

			// A header appears only where the key changes. For example, keys A, A, B put "可添加" on
			// row 0, no header on row 1, and "可邀请" on row 2.
			if (!previewStr.equals(currentStr)) {
				((SinaWeiboListItem) convertView).setTitleBarVisibility(View.VISIBLE);
				((SinaWeiboListItem) convertView)
						.setTitleBarText("A".compareTo(currentStr) == 0 ? "可添加"
								: "可邀请");
			} else {
				((SinaWeiboListItem) convertView).setTitleBarVisibility(View.GONE);
			}

			return convertView;
		}

		public List<SinaWeiboEntity> getList() {
			return list;
		}

		public void setList(List<SinaWeiboEntity> list) {
			// Replaces the list reference itself, so a list taken earlier from getList no longer
			// drives the rows.
			this.list = list;
		}
	}

}
