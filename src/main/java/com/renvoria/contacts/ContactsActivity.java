/*
 * Shows the logged-in user's contacts in a list with an alphabet scroll bar. A POST response is
 * sorted with PinyinComparator_UserInfo, given an extra group row, and loaded into
 * ContactsBaseAdapter1. Tapping a row opens either the group screen or the contact's home page.
 * The activity subscribes to the app bus from onCreate to onDestroy: a follow event reloads the
 * whole list, while a new-friend event only bumps a cached counter. Search reads its data from the
 * MainActivity singleton rather than from this screen's list.
 */
package com.renvoria.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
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
import com.drarevan.utils.DipPixesUtil;
import com.drarevan.utils.JsonUtil;
import com.drarevan.utils.MACRO;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.renvoria.comparator.PinyinComparator_UserInfo;
import com.renvoria.entity.ContactListEntity;
import com.renvoria.entity.ContactListEntity_Result;
import com.renvoria.entity.NoteUserDialog;
import com.renvoria.entity.NoteUserDialogEntity;
import com.renvoria.entity.UserInfo;
import com.renvoria.entity.UserInfo_Group;
import com.renvoria.eventbus.AsyncEvent;
import com.renvoria.eventbus.BackEvent;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_GuanZhu;
import com.renvoria.eventbus.MainEvent_NewFriends;
import com.renvoria.eventbus.PostEvent;
import com.renvoria.group.act.GroupActivity;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.act.HomePageActivity;
import com.renvoria.popup.SearchContactPopupWindow;

import huahua.huahuacontacts.Utils;

import java.util.ArrayList;
import java.util.Collections;

import net.sourceforge.ralsario.MainActivity;

public class ContactsActivity extends ActivityBase implements SearchContactPopupWindow.OnSearchPopupWindowClickListener {

	/**
	 * Holds the rows on screen; it is cleared and refilled on each successful list response.
	 */
	private ContactsBaseAdapter1 contactsAdapter;

	@ViewInject(R.id.list_view_contacts)
	private ListView list_view_contacts;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;

	@ViewInject(R.id.alphabetscrollbar)
	private AlphabetScrollBar alphabetscrollbar;

	/**
	 * Result of the last successful list request; stays null until then, and new-friend events are
	 * ignored while it is null.
	 */
	private ContactListEntity_Result userInfoListEntity_Res;

	@ViewInject(R.id.pb_letter_notice)
	private TextView pb_letter_notice;
	
	private static String tag = ContactsActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		Utils.init(this.getApplicationContext());
		// Must run before initContactsView, which uses the injected list and scroll bar fields.
		ViewUtils.inject(this);
		setTopMenu("联系人");
		this.initContactsView();
		// Registered before the first request so bus events that arrive during loading are
		// handled; onDestroy unregisters.
		App.getInstance().getmBus().register(this);
		RequestContactList();
	}

	@Override
	protected void onDestroy() {
		App.getInstance().getmBus().unregister(this);
		super.onDestroy();
	}

	/**
	 * Wires the top bar by plain findViewById lookups; the back button finishes the activity.
	 */
	private void setTopMenu(String title) {

		TextView topmenu_tv_left = (TextView) findViewById(R.id.topmenu_tv_left);
		TextView topmenu_tv_title = (TextView) findViewById(R.id.topmenu_tv_title);
		TextView topmenu_tv_right = (TextView) findViewById(R.id.topmenu_tv_right);

		topmenu_tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.topmenu_tv_left) {
					finish();
				}
			}
		});

		topmenu_tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.topmenu_tv_right:
					break;

				default:
					break;
				}
			}
		});

		// String concatenation turns a null title into the text "null" rather than failing.
		topmenu_tv_title.setText("" + title);
		topmenu_tv_right.setText("邀请好友");
		topmenu_tv_right.setMinWidth(DipPixesUtil.dip2px(this, 60));
		// INVISIBLE hides the invite button but keeps its 60dp minimum width in the layout.
		topmenu_tv_right.setVisibility(View.INVISIBLE);

	}

	private void initContactsView() {
		alphabetscrollbar.setOnTouchBarListener(new ScrollBarListener());
		alphabetscrollbar.setTextView(pb_letter_notice);
		contactsAdapter = new ContactsBaseAdapter1(this);
		contactsAdapter.setHeadShowMode_mgr(false);
		list_view_contacts.setAdapter(contactsAdapter);
		list_view_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The group row added during loading opens GroupActivity; any other row is passed
				// as a serialized UserInfo to HomePageActivity, and this screen then closes.
				if (contactsAdapter.getItem(position) instanceof UserInfo_Group) {
					startActivity(new Intent(ContactsActivity.this, GroupActivity.class));
				} else {
					Intent myIntent = new Intent(ContactsActivity.this, HomePageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(MACRO.NORMAL_OBJ, contactsAdapter.getItem(position));
					myIntent.putExtras(bundle);
					startActivity(myIntent);
					finish();
				}
			}
		});
	}

	/**
	 * Creates a one-member dialog with the given contact, then opens MainActivity on it. A blank
	 * name or avatar in the reply is filled in from the contact.
	 */
	private void RequestNoteDialogCreate(final UserInfo curUserInfo) {
		
		// Returns without sending when checkNetOnline reports true; RequestContactList has the
		// same guard.
		if(ConnectionChangeReceiver.checkNetOnline(this)){
			
			return ;
		}
		
		RequestParams params = new RequestParams();
		NoteUserDialog obj = new NoteUserDialog();
		obj.setCreateUserId(App.getInstance().getLoginId_L());
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		list.add(curUserInfo);
		obj.setMembers(StringUtils.getMembers(list));
		obj.setDialogClass(0);
		params.addBodyParameter("param", com.alibaba.fastjson.JSON.toJSONStringWithDateFormat(obj, "yyyy-MM-dd HH:mm:ss", SerializerFeature.WriteDateUseDateFormat));
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://app.service.example/m/note/dialog/create/V2.c", params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressBar.setVisibility(View.INVISIBLE);
				// A null response is parsed as an empty string, so it ends in the first failure
				// branch.
				NoteUserDialogEntity result_entity = JsonUtil.fromJson((responseInfo == null) ? "" : responseInfo.result, NoteUserDialogEntity.class);

				if ((result_entity == null)) {
					showToast("会话创建失败！");
				} else if ("200".compareTo("" + result_entity.resultcode) != 0) {
					showToast("会话创建失败:" + result_entity.reason);
				} else if (result_entity.getResult() == null) {
					showToast("会话创建失败:" + result_entity.reason);
				} else {
					if (StringUtils.isBlank(result_entity.getResult().getName())) {
						result_entity.getResult().setName("" + curUserInfo.getNickname());
					}
					if (StringUtils.isBlank(result_entity.getResult().getAvatar())) {
						result_entity.getResult().setAvatar(curUserInfo.getAvatar());
					}
					// Copies the server id into dialogId, which the next screen reads.
					result_entity.getResult().setDialogId(result_entity.getResult().getId());
					Intent myIntent = new Intent(ContactsActivity.this, MainActivity.class);
					Bundle bundle = new Bundle();
					// Tells MainActivity that NORMAL_OBJ holds a NoteUserDialog.
					bundle.putInt(MACRO.OPEN_CAMERA_OBJ_TYPE, MACRO.OPEN_CAMERA_OBJ_TYPE_NOTEUSERDIALOG);
					result_entity.getResult().setDialogId(result_entity.getResult().getDialogId());
					bundle.putSerializable(MACRO.NORMAL_OBJ, result_entity.getResult());
					myIntent.putExtras(bundle);
					startActivity(myIntent);
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressBar.setVisibility(View.INVISIBLE);
				showToast("会话创建失败！");
			}
		});
	}

	/**
	 * Loads the contact list without a progress indicator. A failed, unparsable or non-200
	 * response only logs or is ignored, so the rows already shown stay unchanged.
	 */
	private void RequestContactList() {
		
		if(ConnectionChangeReceiver.checkNetOnline(this)){
			
			return ;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://app.service.example/m/contact/list.c", params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ContactListEntity result_entity = null;
				// Parse errors are caught and logged, leaving result_entity null so the response
				// is dropped.
				try {
					result_entity = JSON.parseObject((responseInfo == null) ? "" : responseInfo.result, ContactListEntity.class);
				} catch (Exception e) {
					Log.e(tag, "RequestContactList parse failed", e);
				}

				if ((result_entity == null) || ("200".compareTo("" + result_entity.resultcode) != 0) || (result_entity.getResult() == null)) {

				} else {
					userInfoListEntity_Res = result_entity.getResult();
					if (userInfoListEntity_Res == null) {
						userInfoListEntity_Res = new ContactListEntity_Result();
						userInfoListEntity_Res.setUserContactInfo(new ArrayList<UserInfo>());
					}

					// Adds the adapter's group entry to the server list so it is sorted and
					// rendered with the other rows.
					userInfoListEntity_Res.getUserContactInfo().add(contactsAdapter.getGroup());
					// Rows of type 1 or 2 get ename "+". Since "+" is character 43, it sorts ahead
					// of names that start with a digit or letter but behind "@". For example, type
					// 2 "Wang" becomes "+" and moves to the top section.
					for (int i = 0; i < userInfoListEntity_Res.getUserContactInfo().size(); i++) {
						if ((userInfoListEntity_Res.getUserContactInfo().get(i) != null) && (userInfoListEntity_Res.getUserContactInfo().get(i).getType() != null)
								&& (userInfoListEntity_Res.getUserContactInfo().get(i).getType() == 1 || userInfoListEntity_Res.getUserContactInfo().get(i).getType() == 2)) {
							userInfoListEntity_Res.getUserContactInfo().get(i).setEname("+"); // 类型1、2的条目置顶
						}
					}
					Collections.sort(userInfoListEntity_Res.getUserContactInfo(), new PinyinComparator_UserInfo());

					// Clears the adapter before re-adding the rows, so a reload after a follow
					// event does not duplicate them.
					contactsAdapter.clearAllData();
					for (int i = 0; i < userInfoListEntity_Res.getUserContactInfo().size(); i++) {
						contactsAdapter.addItem(userInfoListEntity_Res.getUserContactInfo().get(i));
					}

					// The badge count comes from the server value; new-friend events later add to
					// it locally.
					contactsAdapter.setUserNewFriendCount(userInfoListEntity_Res.getUserNewFriendCount()); // 新朋友个数

					contactsAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				TcLog.d(tag, "RequestComtactList onFailure: " + msg);
			}
		});
	}

	/**
	 * xUtils binds both search icons, image and text, to this handler.
	 */
	@OnClick(value = { R.id.topmenu_iv_img_search, R.id.topmenu_tv_img_search })
	public void onContactsSearch_Click(View v) {
		showSearchPopupWindow(findViewById(R.id.imageview_topline));
	}

	@Override
	public void onSearchClick(View view) {

	}

	/**
	 * Takes the searchable users from the MainActivity singleton and returns silently if that
	 * activity has no instance. Each user is copied into the popup's backing list before the popup
	 * is shown.
	 */
	protected void showSearchPopupWindow(View view) {
		net.sourceforge.ralsario.MainActivity main = net.sourceforge.ralsario.MainActivity.getInstance();
		if (main == null) {
			return;
		}
		ArrayList<UserInfo> listUserinfo = main.getUserInfoList();

		if (listUserinfo == null) {
			showToast("没有任何数据可供搜索!");
			return;
		}
		SearchContactPopupWindow menuWindow = new SearchContactPopupWindow(this);
		for (int i = 0; i < listUserinfo.size(); i++) {
			menuWindow.getListBack().add(listUserinfo.get(i));
		}
		menuWindow.setOnSearchPopupWindowClickListener(this);// 设置监听。
		menuWindow.showPopup(view);

		popupInputMethodWindow();
	}

	/**
	 * Posting with zero delay runs the toggle after the current message, once the popup is on
	 * screen. toggleSoftInput flips the keyboard state, so it shows the keyboard only if it was
	 * hidden.
	 */
	private void popupInputMethodWindow() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);
	}

	/**
	 * Jumps the list to the first row whose letter matches the touched letter; -1 means no row has
	 * that letter, so the list stays where it is.
	 */
	private class ScrollBarListener implements AlphabetScrollBar.OnTouchBarListener {
		@Override
		public void onTouch(String letter) {
			// 该字母首次出现的位置
			int position = contactsAdapter.indexOfLetter(letter);
			if (position != -1) {
				list_view_contacts.setSelection(position);
			}
		}

	}

	/**
	 * Only logs the event tag.
	 */
	public void onEvent(Event event) {
		Log.e("EventDemo", "看父类event也接收了" + event.getTag());
	}

	public void onEvent(PostEvent event) {
		Log.d("EventDemo", "OnEvent-->" + Thread.currentThread().getId());
	}

	/**
	 * A follow event refetches the whole list. A new-friend event adds one to the cached count
	 * without a request, for example 3 becomes 4, and redraws the rows.
	 */
	public void onEventMainThread(Event event) {
		if (event != null) {
			if (event instanceof MainEvent_GuanZhu) {
				RequestContactList();
			} else if (event instanceof MainEvent_NewFriends) {
				if (userInfoListEntity_Res == null) {
					return;
				}
				userInfoListEntity_Res.setUserNewFriendCount(userInfoListEntity_Res.getUserNewFriendCount() + 1); // 新朋友个数
				contactsAdapter.setUserNewFriendCount(userInfoListEntity_Res.getUserNewFriendCount()); // 新朋友个数
				contactsAdapter.notifyDataSetChanged();
			}
			Log.d("EventDemo", "onEventMainThread-->" + Thread.currentThread().getId());
		}
	}

	/**
	 * Only logs, with a different message depending on whether the tag equals TAG_BACK.
	 */
	public void onEventBackgroundThread(BackEvent event) {
		if (event.getTag() == Event.TAG_BACK) {
			Log.d("EventDemo", "onEventBackgroundThread-->" + Thread.currentThread().getId());
		} else {
			Log.d("EventDemo", "onEventBackgroundThread 接受了无效的信息");
		}

	}

	/**
	 * Only logs, with a different message depending on whether the tag equals TAG_ASYNC.
	 */
	public void onEventAsync(AsyncEvent event) {
		if (event.getTag() == Event.TAG_ASYNC) {
			Log.d("EventDemo", "onEventAsync-->" + Thread.currentThread().getId());
		} else {
			Log.d("EventDemo", "onEventAsync 接受了无效的信息");
		}

	}

	/** EventBus的测试方法 */
	public void TestEvent(PostEvent post) {
		// Only writes a log line.
		Log.d("EventDemo", "注册方法也能接受到信息");
	}
}
