/*
 * Lets the user pick contacts for a group dialog and sends the resulting member changes to the
 * server. The candidates come from MainActivity's shared user list, skipping new-friend and group
 * entries and entries of type 1 or 2; entries whose ids appear in the UserInfoListIn extra start
 * selected. The search field rebuilds the list by nickname substring on each change, a row tap
 * toggles its choose flag, and the alphabet bar jumps to a letter's position. Confirming compares
 * the chosen ids with the old member ids from the intent through intersect and minus, then posts
 * the added and removed ids. On success it posts the chosen list on the app event bus and closes.
 */
package com.renvoria.contacts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.drarevan.base.ActivityBase;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.DipPixesUtil;
import com.drarevan.utils.MACRO;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.renvoria.entity.NoteUserDialog;
import com.renvoria.entity.Result;
import com.renvoria.entity.UserInfo;
import com.renvoria.entity.UserInfoListIn;
import com.renvoria.entity.UserInfo_Group;
import com.renvoria.entity.UserInfo_NewFriends;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_UserInfoListOut;
import com.renvoria.main.App;
import com.renvoria.main.R;
import net.sourceforge.ralsario.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SelContactsActivity extends ActivityBase {
	private final static String tag = SelContactsActivity.class.getSimpleName();
	
	@ViewInject(R.id.list_view_contacts)
	private ListView list_view_contacts;
	
	@ViewInject(R.id.alphabetscrollbar)
	private AlphabetScrollBar alphabetscrollbar;
	
	@ViewInject(R.id.pb_letter_notice)
	private TextView pb_letter_notice;
	
	@ViewInject(R.id.edittext_contacts_search)
	private EditText edittext_contacts_search;
	@ViewInject(R.id.imageview_contacts_delete)
	private ImageView imageview_contacts_delete;
	
	/**
	 * Created in initContactsView, which onCreate calls after registering the text watcher; the
	 * watcher only uses it once the text changes.
	 */
	private ContactsBaseAdapter1 contactsAdapter;	

	private UserInfoListIn userInfoListIn = null;

	/**
	 * Member ids of the dialog before editing, read from the MACRO.NORMAL_OBJ_1 extra;
	 * updateContacts diffs the new choice against these.
	 */
	private String[] oldMembers = null;
	
	/**
	 * Compared with the login id in updateContacts; when they are equal, the user's own id is
	 * added to the new member list.
	 */
	private String noteUserDialogGroupID = "";
	
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_selcontacts);
	        ViewUtils.inject(this); // 注入view和事件
	        oldMembers = getIntent().getStringArrayExtra(MACRO.NORMAL_OBJ_1);
	        noteUserDialogGroupID = getIntent().getStringExtra(MACRO.NORMAL_OBJ_2);
	        
	        edittext_contacts_search.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// On every change the list is rebuilt from MainActivity's user list rather
					// than filtered from what is shown, so clearing the search brings back all
					// candidates.
					contactsAdapter.clearAllData();
					MainActivity instance = MainActivity.getInstance();
					for (int i=0 ; instance != null && instance.getUserInfoList() != null && i < instance.getUserInfoList().size(); i++) {
						if ( instance.getUserInfoList().get(i) == null || instance.getUserInfoList().get(i) instanceof UserInfo_NewFriends 
								|| instance.getUserInfoList().get(i) instanceof UserInfo_Group ) {
							continue;
						}
						// 排除数据
						if ( instance.getUserInfoList().get(i).getType() != null && 
								(instance.getUserInfoList().get(i).getType().intValue() == 1 || instance.getUserInfoList().get(i).getType().intValue() == 2) ) {
							continue;
						}
						// With a non-blank query, entries without a nickname are skipped, so the
						// contains call below never runs on a null nickname.
						if ( instance.getUserInfoList().get(i).getNickname() == null && StringUtils.isBlank(edittext_contacts_search.getText().toString()) == false) {
							continue;
						}
						// A blank query keeps every remaining entry; otherwise the nickname must
						// contain the query as typed, e.g. "an" matches "Dan" but not "AN".
						if ( StringUtils.isBlank(edittext_contacts_search.getText().toString()) == true || instance.getUserInfoList().get(i).getNickname().contains(edittext_contacts_search.getText().toString())) {
							contactsAdapter.addItem(instance.getUserInfoList().get(i));
						}
					}
					contactsAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				
				}
			});
	        initContactsView();
	    	this.setTopMenu("选择联系人");
	    }
	    	
	    private void setTopMenu(String title) {
			LinearLayout layout = (LinearLayout) this.findViewById(R.id.menu_main_top);
			TextView topmenu_tv_left = (TextView) this.findViewById(R.id.topmenu_tv_left);
			TextView topmenu_tv_title = (TextView) this.findViewById(R.id.topmenu_tv_title);
			TextView topmenu_tv_right = (TextView) this.findViewById(R.id.topmenu_tv_right);
			topmenu_tv_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ( v.getId() == R.id.topmenu_tv_left ) {
						finish();
					}
				}
			});
			topmenu_tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null chosen list only shows a prompt, and 10 or more chosen contacts are
					// refused, so at most 9 can be sent.
					if ( contactsAdapter.getChooseContactsList() == null ) {
						showToast("请选择联系人！");
					} else if ( contactsAdapter.getChooseContactsList().size() >= 10) {
						showToast("群成员已经超过上限(10人)！");
					} else {
						updateContacts();
					}

				}
			});

			topmenu_tv_left.setText("群主页");
			topmenu_tv_title.setText(""+title);
			topmenu_tv_right.setText("");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = DipPixesUtil.dip2px(this, 5);
			topmenu_tv_right.setLayoutParams(params);
			// Removes the background so the right view shows as plain confirm text.
			topmenu_tv_right.setBackgroundResource(0);
			topmenu_tv_right.setText(" 确认  ");
			topmenu_tv_right.setVisibility(View.VISIBLE);
		}
	    private void updateContacts() {
		ArrayList<UserInfo> newList = contactsAdapter.getChooseContactsList();
		if (newList != null) {
			String[] newMembers;
			// When the group id equals the login id, the user's own id fills one extra last slot,
			// e.g. chosen ids 5 and 9 with login 7 give {"5","9","7"}.
			if ( noteUserDialogGroupID.compareTo(""+App.getInstance().getLoginId()) == 0 ) {
				newMembers = new String[newList.size()+1];
				newMembers[newList.size()] = ""+App.getInstance().getLoginId();
			} else {
				newMembers = new String[newList.size()];
			}
			for (int i = 0; i < newList.size(); i++) {
				newMembers[i] = ""+newList.get(i).getId();
			}

			// 求出交集和差集
			String[] interse = intersect(oldMembers, newMembers);
			String[] addMembers = minus(newMembers, interse);
			String[] delMembers = minus(oldMembers, interse);

			for (int i=0; delMembers!=null && i<delMembers.length; i++) {
				// The user's own id is blanked rather than removed, so it is never sent for
				// deletion; getMembers then turns {"5",""} into "5,".
				if ( delMembers[i] != null && delMembers[i].compareTo(""+App.getInstance().getLoginId()) == 0) {
					delMembers[i] = "";
					break;
				}
			}
			
			RequestDialogMembers(addMembers, delMembers);
			return;
		}
	}

	private void RequestDialogMembers(String[] addMembers, String[] delMembers) {
		// Returns without sending when checkNetOnline reports true.
		if ( ConnectionChangeReceiver.checkNetOnline(SelContactsActivity.this) ) {
			return;
		}
		
		// The dialog being edited comes from the MACRO.NORMAL_OBJ_0 extra; without it nothing is
		// sent.
		NoteUserDialog obj = (NoteUserDialog) getIntent().getSerializableExtra(MACRO.NORMAL_OBJ_0);
		if ( obj == null ) {
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
		params.addBodyParameter("dialogId", "" + obj.getDialogId());
		params.addBodyParameter("dialogClass", "" + 1);
		params.addBodyParameter("addMembers", getMembers(addMembers));
		params.addBodyParameter("delMembers", getMembers(delMembers));

		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, 
											"https://app.service.example/m/note/dialog/members.c", 
											params,
											new RequestCallBack<String>() {
													@Override
													public void onStart() {
													}
													@Override
													public void onLoading(long total, long current,
															boolean isUploading) {
													}	
													@Override
													public void onSuccess(ResponseInfo<String> responseInfo) {

														Result result = null;
														try {
															result = JSON.parseObject(responseInfo==null ? "" : responseInfo.result, Result.class);
														} catch (Exception  e) {
														}
														
														if ( result == null ) {
															showToast("联系人修改失败!");
															return;
														}
														// Turning the code into a string lets a numeric 200
														// and the text "200" both count as success; any
														// other code shows the server's reason.
														if ( "200".compareTo(""+result.resultcode) != 0 ) {
															showToast("联系人修改失败:"+result.reason);
															return;
														}
														showToast("联系人修改成功！");
														// Other screens receive the chosen contacts through
														// the event bus before this one closes.
														App.getInstance().getmBus().post(new MainEvent_UserInfoListOut("MainEvent_UserInfoListOut", Event.TAG_MAIN).setUserInfoList(contactsAdapter.getChooseContactsList()));
														finish();
													}
													
													@Override
													public void onFailure(HttpException error, String msg) {
														TcLog.d(tag, "RequestUserRandomList onFailure: " + msg);
														showToast("联系人修改失败!");
													}
		});
	}
	
	/**
	 * 用逗号连接成员ID.
	 */
	public static String getMembers(String[] arrays) {
		String members = "";
		if ( arrays != null ) {
			for (int i=0; i<arrays.length; i++) {
				members += arrays[i];
				if ( i != arrays.length-1 ) {
					members += ",";
				}
			}
			return members;
		} else {
			return members;
		}
	}
	
	/**
	 * Both arrays must be non-null, since their lengths are read. The walk starts from arr2 when
	 * arr1 is longer and from arr1 otherwise. With distinct ids the result holds the strings found
	 * in just one array, e.g. minus({"1","2","3"},{"2"}) starts with ["2"], adds "1", moves "2" to
	 * history and adds "3", giving {"1","3"}.
	 */
	public static String[] minus(String[] arr1, String[] arr2) {
		LinkedList<String> list = new LinkedList<String>();
		LinkedList<String> history = new LinkedList<String>();
		String[] longerArr = arr1;
		String[] shorterArr = arr2;
		// 求两个数组的对称差集
		if (arr1.length > arr2.length) {
			longerArr = arr2;
			shorterArr = arr1;
		}
		for (String str : longerArr) {
			// The first array walked is added without repeats.
			if(!list.contains(str)) {
				list.add(str);
			}
		}
		for (String str : shorterArr) {
			// A string met in both walks goes into history, so a later copy of it in the second
			// array is not added back.
			if (list.contains(str)) {
				history.add(str);
				list.remove(str);
			} else {
				if (!history.contains(str)) {
					list.add(str);
				}
			}
		}
		String[] result = new String[0];
		return list.toArray(result);
	}

	/**
	 * Returns the strings present in both arrays, each once; the HashMap does not keep their
	 * order. Both arrays must be non-null, e.g. {"1","2"} and {"2","3"} give {"2"}.
	 */
	public static String[] intersect(String[] arr1, String[] arr2) {
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		LinkedList<String> list = new LinkedList<String>();

		for (String str : arr1) {
			if (!map.containsKey(str)) {
				map.put(str, Boolean.FALSE);
			}
		}
		for (String str : arr2) {
			if (map.containsKey(str)) {
				map.put(str, Boolean.TRUE);
			}
		}

		for (Map.Entry<String, Boolean> e : map.entrySet()) {
			if (e.getValue().equals(Boolean.TRUE)) {
				list.add(e.getKey());
			}
		}

		String[] result = new String[0];
		return list.toArray(result);
	}
	
	private void initContactsView() {
        alphabetscrollbar.setOnTouchBarListener(new ScrollBarListener());                            
        alphabetscrollbar.setTextView(pb_letter_notice);
        
		contactsAdapter = new ContactsBaseAdapter1(this);
		contactsAdapter.setShowChooseView(true);
		contactsAdapter.setPb_item_LetterTag(R.drawable.resources_lxrbjt, 0);
		list_view_contacts.setAdapter(contactsAdapter);
		list_view_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
        	    long id) {
				UserInfo obj = contactsAdapter.getItem(position);
				if ( obj != null ) {
					// A tap toggles the row's choose flag, and notifyDataSetChanged redraws the
					// list so it shows.
					obj.setChooseFlag(!obj.isChooseFlag());
					contactsAdapter.notifyDataSetChanged();
				}
			}
		});
		
		contactsAdapter.clearAllData();
		MainActivity instance = MainActivity.getInstance();
		for (int i=0 ; instance != null && instance.getUserInfoList() != null && i < instance.getUserInfoList().size(); i++) {
			if ( instance.getUserInfoList().get(i) == null || instance.getUserInfoList().get(i) instanceof UserInfo_NewFriends 
					|| instance.getUserInfoList().get(i) instanceof UserInfo_Group ) {
				continue;
			}
			// 排除数据
			if ( instance.getUserInfoList().get(i).getType() != null && 
					(instance.getUserInfoList().get(i).getType().intValue() == 1 || instance.getUserInfoList().get(i).getType().intValue() == 2) ) {
				continue;
			}
			// The flags on MainActivity's shared entries are reset here, so choices left over from
			// an earlier visit do not carry over; updateSelFlag then marks again the entries
			// passed in.
			instance.getUserInfoList().get(i).setChooseFlag(false);
			updateSelFlag(instance.getUserInfoList().get(i));
			contactsAdapter.addItem(instance.getUserInfoList().get(i));
		}
		contactsAdapter.notifyDataSetChanged();
	}
	  
	
	/**
	 * Marks obj as chosen when its id equals the id of any entry in the UserInfoListIn extra; ids
	 * are compared by int value, and entries with a null id on either side are ignored.
	 */
	private void updateSelFlag(UserInfo obj) {
		if ( userInfoListIn == null ) {
			// Read from the intent only once, then reused for every later entry.
			userInfoListIn = (UserInfoListIn) this.getIntent().getSerializableExtra(MACRO.NORMAL_OBJ);
		}
		if ( userInfoListIn == null || userInfoListIn.getUserInfoList() == null ) {
			return;
		}
		for (int i=0; i<userInfoListIn.getUserInfoList().size(); i++) {
			UserInfo temp = userInfoListIn.getUserInfoList().get(i);
			if ( temp != null && temp.getId() != null && obj.getId() != null ) {
				if ( temp.getId().intValue() == obj.getId().intValue() ) {
					obj.setChooseFlag(true);
					return;
				}
			}
		}
	}
	
	private class ScrollBarListener implements AlphabetScrollBar.OnTouchBarListener {   
    	   
        public void onTouch(String letter) {   
            // indexOfLetter returns -1 when no position fits the letter, and the list selection
            // then stays where it is.
            int idx = contactsAdapter.indexOfLetter(letter);   
            if(idx != -1) 
                list_view_contacts.setSelection(idx);                                 
        }   
    }   
}
