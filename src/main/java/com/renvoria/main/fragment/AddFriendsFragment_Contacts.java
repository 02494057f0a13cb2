package com.renvoria.main.fragment;

import Bean.ResultEx;
import Bean.UserMatchVO3;
import Bean.UserMatchVO3Result;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.suntek.contact.model.ContactBean;
import com.renvoria.comparator.ContactBeanComparator;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.item.ContactsListItem;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 通讯录界面
 */
public class AddFriendsFragment_Contacts extends Fragment {

	private int index = 0;
	@ViewInject(R.id.listview)
	private ListView listview;

	private MyAdapter adapter;
	private AsyncQueryHandler asyncQueryHandler;

	private View view = null;

	private Map<Integer, ContactBean> contactIdMap = null;
	private List<ContactBean> contactList = new ArrayList<ContactBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index = getArguments().getInt("index", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.addfriends_fragment_contacts, null);
		ViewUtils.inject(this, view);
		initView();
		return view;
	}

	private void initView() {
		adapter = new MyAdapter(getActivity());
		listview.setAdapter(adapter);

		asyncQueryHandler = new MyAsyncQueryHandler(getActivity()
				.getContentResolver());
		// 联系人提供者的uri
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		// 查询的字段
		String[] projection = { ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER, "sort_key",
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY };
		// 按照sort_key升序查詢
		asyncQueryHandler.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	public String getNumbers(String content) {
		String temp = "";

		if (!StringUtils.isBlank(content)) {
			String regEx = "[^0-9]";

			Pattern p = Pattern.compile(regEx);
			temp = p.matcher(content).replaceAll("").trim();
		}

		return temp;
	}

	/**
	 * 请求解析那些手机在注册用户列表中已经存在.
	 */
	private void RequestPhoneMatch() {
		/**
		 * 通过RequestParams来设置请求的参数
		 */

		if (contactList != null) {
			ArrayList<String> phones = new ArrayList<String>();
			ArrayList<String> remarks = new ArrayList<String>();
			for (int i = 0; i < contactList.size(); i++) {
				ContactBean obj = contactList.get(i);
				if (obj != null && !StringUtils.isBlank(obj.getPhoneNum())) {

					phones.add(StringUtils.getStringValue(obj.getPhoneNum()));
					remarks.add(StringUtils.getStringValue(obj
							.getDesplayName()));
				}
			}

			RequestParams params = new RequestParams();
			String phonesString = JSON.toJSONString(phones);
			params.addBodyParameter("phones", phonesString);

			String remarksString = JSON.toJSONString(remarks);
			params.addBodyParameter("remarks", remarksString);

			params.addBodyParameter("sessionKey", App.getInstance()
					.getSessionKey());

			params.addBodyParameter("sessionUid", App.getInstance()
					.getSessionUid());

			/**
			 * 第一个参数:请求类型 第二个参数：url路径 第三个参数,参加类 第四个参数：请求回调
			 */
			App.getInstance()
					.getHttp()
					.send(HttpRequest.HttpMethod.POST,
							"https://api.server.example/ver3/contact/phone/match.c",
							params, new RequestCallBack<String>() {
								@Override
								public void onStart() {

								}

								@Override
								public void onLoading(long total,
										long current, boolean isUploading) {

								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {

									UserMatchVO3Result result = null;
									try {
										result = JSON.parseObject(
												responseInfo == null ? ""
														: responseInfo.result,
												UserMatchVO3Result.class);
									} catch (Exception e) {
										Log.w("AddFriendsFragment_Contacts",
												"phone match parse failed", e);
									}

									if (result != null) {
										if ("200"
												.compareTo(""
														+ result.resultcode) == 0) {
											List<UserMatchVO3> userMatchVo3 = result
													.getResult();
											if (userMatchVo3 != null) {
												for (int i = 0; i < userMatchVo3
														.size(); i++) {
													UserMatchVO3 obj = userMatchVo3
															.get(i);
													if (obj != null
															&& obj.getPhone() != null) {
														adapter.updateShortUserInfo(obj);
													}
												}
												Collections.sort(contactList,
														new ContactBeanComparator());
												adapter.notifyDataSetChanged();
											}
										}
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
								}
							});
		}
	}

	public void RequestContactCreate(final UserMatchVO3 obj) {
		/**
		 * 通过RequestParams来设置请求的参数
		 */
		RequestParams params = new RequestParams();
		// 用户id
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());

		// 关注的id
		params.addBodyParameter("followId", "" + obj.getId());

		// 来源说明
		params.addBodyParameter("source",
				"手机通讯录:" + App.getInstance().getUserName());

		// 备注
		params.addBodyParameter("remark", "" + obj.getRemark());

		params.addBodyParameter("sessionKey", App.getInstance()
				.getSessionKey());

		params.addBodyParameter("sessionUid", App.getInstance()
				.getSessionUid());

		/**
		 * 第一个参数:请求类型 第二个参数：url路径 第三个参数,参加类 第四个参数：请求回调
		 */
		App.getInstance()
				.getHttp()
				.send(HttpRequest.HttpMethod.POST,
						"https://api.server.example/ver3/contact/create.c", params,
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
								}

								if (result == null) {
									T.showShort(getActivity(), "添加失败!");
								} else if ("200"
										.compareTo("" + result.resultcode) != 0) {
									T.showShort(getActivity(), "添加失败!");
								} else {
									T.showShort(getActivity(), "添加成功!");
									obj.setFriendType(Integer.valueOf(1));
									adapter.updateFriendsType(obj.getPhone(),
											obj.getFriendType());

									Collections.sort(contactList,
											new ContactBeanComparator());
									adapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								T.showShort(getActivity(), "添加失败!");
							}
						});
	}

	public class MyAdapter extends BaseAdapter {
		private Context context;
		private HashMap<String, Integer> alphaIndexer;

		public MyAdapter(Context context) {
			this.context = context;
			alphaIndexer = new HashMap<String, Integer>();
			for (int i = 0; i < contactList.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = getAlpha(contactList.get(i).getSortKey());
				if (!alphaIndexer.containsKey(currentStr)) {
					alphaIndexer.put(currentStr, i);// 存入map中，key为首字母字符串，value为首字母在listview中位置
				}
			}

			Set<String> sectionLetters = alphaIndexer.keySet();
			// set转list
			ArrayList<String> sectionList = new ArrayList<String>(
					sectionLetters);
			Collections.sort(sectionList);
		}

		@Override
		public int getCount() {
			return contactList.size();
		}

		@Override
		public Object getItem(int position) {
			return contactList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		public void remove(int position) {
			contactList.remove(position);
		}

		public void addItem(ContactBean obj) {
			contactList.add(obj);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = new ContactsListItem(
						AddFriendsFragment_Contacts.this);
			}
			// 当前拼音首字母
			String currentStr = getAlpha(contactList.get(position).getSortKey());

			// 上一个拼音首字母，如果不存在为“ ”
			String previewStr = (position - 1) >= 0 ? getAlpha(contactList
					.get(position - 1).getSortKey()) : " ";
			if (!previewStr.equals(currentStr)) {
				((ContactsListItem) convertView)
						.setTitleBarVisibility(View.VISIBLE);

			} else {
				((ContactsListItem) convertView).setTitleBarVisibility(View.GONE);
			}

			((ContactsListItem) convertView)
					.setTitleBarText("A".compareTo(currentStr) == 0 ? "已加入"
							: "未加入");
			((ContactsListItem) convertView)
					.setRelativelayoutBigVisibility("A".compareTo(currentStr) == 0 ? View.VISIBLE
							: View.GONE);
			
			if (contactList.get(position) != null
					&& contactList.get(position).getUserMatchVO3() != null
					&& contactList.get(position).getUserMatchVO3()
							.getLocaleDialogList() != null && contactList.get(position).getUserMatchVO3()
							.getLocaleDialogList().length > 0) {
				((ContactsListItem) convertView)
						.setRelativelayoutBigVisibility(View.VISIBLE);
			} else
				((ContactsListItem) convertView)
						.setRelativelayoutBigVisibility(View.GONE);

			((ContactsListItem) convertView)
					.setContent(contactList.get(position));
			return convertView;
		}

		private String getAlpha(String str) {

			String sortStr = "";
			if (str == null) {
				sortStr = "#";
			} else {
				if (str.trim().length() == 0) {
					sortStr = "#";
					return sortStr;
				}
				char c = str.trim().substring(0, 1).charAt(0);
				// 正则表达式，判断首字母是否是英文字母
				Pattern pattern = Pattern.compile("^[A-Za-z]+$");
				if (pattern.matcher(c + "").matches()) {
					sortStr = (c + "").toUpperCase();
				} else {
					sortStr = "#";
				}
			}
			return sortStr;
		}

		public void updateFriendsType(String phone, Integer friendType) {

			for (int i = 0; i < contactList.size(); i++) {
				if (contactList.get(i) != null
						&& phone.compareTo(contactList.get(i).getPhoneNum()) == 0) {
					contactList.get(i).setFriendType(friendType);
					break;
				}
			}
		}

		public boolean updateShortUserInfo(UserMatchVO3 shortUserInfo) {

			if (shortUserInfo == null)
				return false;

			if (!StringUtils.isBlank(shortUserInfo.getPhone())) {
				for (int i = 0; i < contactList.size(); i++) {

					if (contactList.get(i) != null
							&& shortUserInfo.getPhone().compareTo(
									contactList.get(i).getPhoneNum()) == 0) {
						contactList.get(i).setSortKey("A");
						contactList.get(i).setUserMatchVO3(shortUserInfo);
						contactList.get(i).setFriendType(shortUserInfo.getFriendType());
						return true;
					}
				}
			}
			return false;
		}
	}

	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			if (cursor != null && cursor.getCount() > 0) {
				contactIdMap = new HashMap<Integer, ContactBean>();
				contactList.clear();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					String sortKey = cursor.getString(3);
					int contactId = cursor.getInt(4);
					Long photoId = cursor.getLong(5);
					String lookUpKey = cursor.getString(6);
					// 同一联系人只取第一个号码
					if (!contactIdMap.containsKey(contactId)) {

						ContactBean contact = new ContactBean();
						contact.setDesplayName(name);
						contact.setPhoneNum(StringUtils
								.getStringValue(getNumbers(number)));
						contact.setSortKey("B");
						contact.setPhotoId(photoId);
						contact.setLookUpKey(lookUpKey);
						adapter.addItem(contact);
						contactIdMap.put(contactId, contact);
					}
				}
				adapter.notifyDataSetChanged();
			}
			if (cursor != null) {
				cursor.close();
			}
			super.onQueryComplete(token, cookie, cursor);

			RequestPhoneMatch();
		}
	}
}
