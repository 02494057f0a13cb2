/*
 * Shows a full-screen popup for starting a chat, with two tabs: a contacts tab where contacts can
 * be searched, jumped to by letter and multi-selected, and a nearby tab that lists users from a
 * location search and can be filtered by sex. The constructor inflates the layout, binds the
 * injected views, builds both adapters and at once posts the nearby search. Selections collect in
 * userInfoList on the contacts tab, or in info on the nearby tab, where single is true. Tapping
 * the head view posts a dialog-create request built from the selection; on success the returned
 * dialog goes to the registered OnRenvoRiaPopupWindow listener and the popup closes.
 */
package com.renvoria.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.GeoUtil;
import com.drarevan.utils.JsonUtil;
import com.drarevan.utils.StringUtils;
import com.renvoria.comparator.UserIDComparator;
import com.renvoria.contacts.AlphabetScrollBar;
import com.renvoria.contacts.ContactsBaseAdapter1;
import com.renvoria.entity.NoteUserDialog;
import com.renvoria.entity.NoteUserDialogEntity;
import com.renvoria.entity.PaginationNewFriendsEntity;
import com.renvoria.entity.UserContactInfo;
import com.renvoria.entity.UserInfo;
import com.renvoria.entity.UserInfo_Group;
import com.renvoria.entity.UserInfo_NewFriends;
import com.renvoria.item.ItemHeadMgr;
import com.renvoria.main.App;
import com.renvoria.main.R;

import in.srain.cube.util.LocalDisplay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.ralsario.MainActivity;

public class RenvoRiaPopupWindow extends PopupWindow implements View.OnClickListener,SexPopupWindow.OnSexPopupWindow{
	@ViewInject(R.id.itemheadmgr_head_1)
	private ItemHeadMgr itemheadmgr_head_1;
	
	@ViewInject(R.id.alphabetscrollbar)
	private AlphabetScrollBar	alphabetscrollbar;
	
	@ViewInject(R.id.contacts)
	private TextView textViewContacts;
	
	@ViewInject(R.id.contacts_1)
	private TextView textViewContacts_1;
	
	@ViewInject(R.id.nearBy)
	private TextView textViewNearBy;
	
	@ViewInject(R.id.nearBy_1)
	private TextView textViewNearBy_1;
	
	@ViewInject(R.id.list_nearby_contacts)
	private ListView list_nearby_contacts;	
	
	@ViewInject(R.id.switch_buttons)
	private LinearLayout switch_buttons;
	
	@ViewInject(R.id.framelayout_contacts)
	private FrameLayout framelayout_contacts;
	
	@ViewInject(R.id.framelayout_nearby)
	private FrameLayout framelayout_nearby;	
	
	@ViewInject(R.id.list_contacts)
	private ListView list_view_contacts;
	
	@ViewInject(R.id.pb_letter_notice)
	private TextView 			pb_letter_notice;
	
	@ViewInject(R.id.imageview_contacts_delete)
	private ImageView imageview_contacts_delete;
	
	@ViewInject(R.id.edittext_contacts_search)
	private EditText edittext_contacts_search;	
	
	@ViewInject(R.id.sex)
	private TextView sex;
	
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;	
	
	@ViewInject(R.id.sex_layout)
	private RelativeLayout sex_layout;	
	
	/**
	 * Built in initContactsView, which the constructor calls after the search watcher is attached;
	 * the watcher uses this adapter, so it must exist before any text change.
	 */
	private ContactsBaseAdapter1 contactsAdapter;
	private OnRenvoRiaPopupWindow mRenvoRiaPopupWindow = null;
	/**
	 * Contacts ticked on the contacts tab, in the order they were tapped. An entry is added when
	 * its choose flag turns on and removed when it turns off, so membership follows the flags.
	 */
	private ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
	/**
	 * The full list from the last successful nearby search. It is kept apart from the adapter's
	 * list so onSexClick can refilter from it each time.
	 */
	private List<UserContactInfo> userInfoListNearby = null;
	private TextViewOnClickListener mButtonOnClickListener = new TextViewOnClickListener();
	private MainActivity context;
	private View mMenuView;
    private LinearLayout linearlayout_all;
    private Button buttonAll;
    private LinearLayout linearlayout_man;
    private Button buttonMan;
    private LinearLayout linearlayout_women; 
    private Button buttonWoman;
    private Button buttonCancel; 
    private SexChooseListener   mSexChooseListener;	
	
	public RenvoRiaPopupWindow(MainActivity context) {
		super(context);
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.renvoria_popupmenu, null);
		// Fills every @ViewInject field from mMenuView, so it has to run before any of those
		// fields is used below.
		ViewUtils.inject(this,mMenuView);	
		linearlayout_all = (LinearLayout) mMenuView.findViewById(R.id.sex_popupmenu_linearlayout_all);
		buttonAll = (Button) mMenuView.findViewById(R.id.sex_popupmenu_button_all);
		linearlayout_man = (LinearLayout) mMenuView.findViewById(R.id.sex_popupmenu_linearlayout_man);
		buttonMan = (Button) mMenuView.findViewById(R.id.sex_popupmenu_button_man);
		linearlayout_women = (LinearLayout) mMenuView.findViewById(R.id.sex_popupmenu_linearlayout_woman);
		buttonWoman = (Button) mMenuView.findViewById(R.id.sex_popupmenu_button_woman);
		buttonCancel = (Button) mMenuView.findViewById(R.id.sex_popupmenu_button_cancel);
		mSexChooseListener = new SexChooseListener();
		linearlayout_all.setOnClickListener(mSexChooseListener);
		buttonAll.setOnClickListener(mSexChooseListener);
		linearlayout_man.setOnClickListener(mSexChooseListener);
		buttonMan.setOnClickListener(mSexChooseListener);
		linearlayout_women.setOnClickListener(mSexChooseListener);
		buttonWoman.setOnClickListener(mSexChooseListener);
		buttonCancel.setOnClickListener(mSexChooseListener);
		
		// Lets the popup take the soft keyboard for the search field; ADJUST_PAN moves the window
		// instead of resizing it.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		mMenuView.setOnClickListener(this);
		itemheadmgr_head_1.setOnClickListener(this);
		imageview_contacts_delete.setOnClickListener(this);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// Created before the nearby ListView gets its adapter and before the nearby request, whose
		// success callback appends to it.
		myAdapter = new MyAdapter(context);	
		
		// 触摸mMenuView即关闭弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				RenvoRiaPopupWindow.this.dismiss();
				return true;
			}
		});
		textViewContacts.setOnClickListener(mButtonOnClickListener);
		textViewNearBy.setOnClickListener(mButtonOnClickListener);
		textViewContacts_1.setOnClickListener(mButtonOnClickListener);
		textViewNearBy_1.setOnClickListener(mButtonOnClickListener);
		edittext_contacts_search.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Rebuilds the contacts list on every keystroke from the main activity's full user
				// list, using the same exclusions as initContactsData. Choose flags are kept here,
				// unlike in initContactsData, which resets them.
				contactsAdapter.clearAllData();

				net.sourceforge.ralsario.MainActivity instance = net.sourceforge.ralsario.MainActivity.getInstance();
				for (int i = 0; instance != null && instance.getUserInfoList() != null && i < instance.getUserInfoList().size(); i++) {
					if(instance.getUserInfoList().get(i) != null && 
							!(instance.getUserInfoList().get(i) instanceof UserInfo_NewFriends) &&
							!(instance.getUserInfoList().get(i) instanceof UserInfo_Group) &&
							(instance.getUserInfoList().get(i).getType() == null || instance.getUserInfoList().get(i).getType().intValue() != 1 && instance.getUserInfoList().get(i).getType().intValue() != 2)){
						// A contact with a null nickname is shown only while the query is blank;
						// otherwise its nickname must contain the query as a case-sensitive
						// substring. Example: query "an" keeps "Dan" and drops "DAN".
						if(instance.getUserInfoList().get(i).getNickname() != null ||
								StringUtils.isBlank(edittext_contacts_search.getText().toString())){
							if(StringUtils.isBlank(edittext_contacts_search.getText().toString()) || instance.getUserInfoList().get(i).getNickname().contains(edittext_contacts_search.getText().toString())){
								contactsAdapter.addItem(instance.getUserInfoList().get(i));
							}
						}
					}
				}
				contactsAdapter.notifyDataSetChanged();
			}
			
		});
		initContactsView();
		list_nearby_contacts.setAdapter(myAdapter);
		list_nearby_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Picking a nearby user shows that user's avatar in the head view and the
				// activity's selection image, and stores the user in info for the later dialog
				// request.
				itemheadmgr_head_1.setContent(myAdapter.getAdapterList().get(position).getAvatar());
				context.setCircleimageview_sel2(myAdapter.getAdapterList().get(position).getAvatar());
				itemheadmgr_head_1.setVisibility(View.VISIBLE);
				itemheadmgr_head_1.setNameFontSize(LocalDisplay.dp2px(8));
				itemheadmgr_head_1.setNameFontColor(Color.rgb(176, 52, 125));
				itemheadmgr_head_1.setTextParams_center();
				info = myAdapter.getAdapterList().get(position);
				
			}
			
		});		
		
		// Started at once from the constructor; results arrive asynchronously through the callback
		// below.
		RequestNearbyFriendsList();	

		sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sex_layout.getVisibility() != View.VISIBLE){
					sex_layout.setVisibility(View.VISIBLE);
				}else{
					sex_layout.setVisibility(View.GONE);
				}
			}
		});		
	}
	
	/*根据经纬度检索附近好友列表*/
	private void RequestNearbyFriendsList() {		
		// Sends the logged-in user id and current longitude and latitude as form fields, each
		// turned into a string by concatenation.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ""+App.getInstance().getLoginId());
		params.addBodyParameter("lon", ""+App.getInstance().getLatlng().longitude);
		params.addBodyParameter("lat", ""+App.getInstance().getLatlng().latitude);
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://server.example/m/user/search.c", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressBar.setVisibility(View.INVISIBLE);
				PaginationNewFriendsEntity result = null;
				// Parse errors are swallowed and leave result null, so a bad body is ignored with
				// no toast, the same as a non-200 code.
				try {
					result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, PaginationNewFriendsEntity.class);
				} catch (Exception e) {
				}
				// Success needs resultcode to read "200" when made a string, and a non-null
				// result. The adapter is not cleared first, so items are appended to whatever it
				// already holds.
				if (result != null && "200".compareTo(""+result.resultcode) == 0 &&  result.getResult() != null){
					userInfoListNearby = result.getResult().getResults();
					for (int i = 0; userInfoListNearby != null && i < userInfoListNearby.size(); i++) {
						myAdapter.addItem(userInfoListNearby.get(i));
					}
					myAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressBar.setVisibility(View.INVISIBLE);
				context.showToast("附近好友获取失败");
			}
			
		});
	}
	
	/**
	 * Replaces the root view's click listener, which the constructor set to this popup.
	 */
	public void setMyOnClickListener(View.OnClickListener itemsOnClick) {
		mMenuView.setOnClickListener(itemsOnClick);
	}
	
	/**
	 * Returns a new list of only those entries in userInfoList whose choose flag is set; the list
	 * is rebuilt on every call.
	 */
	private ArrayList<UserInfo> getUserInfoList() {
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		for (int i = 0; i < userInfoList.size(); i++) {
			if(userInfoList.get(i).isChooseFlag()){
				list.add(userInfoList.get(i));
			}
		}
		return list;
	}
		
	/**
	 * Does nothing if no listener is registered; otherwise the current selected contacts go along
	 * with the dialog.
	 */
	private void selectedCallback(int viewID,NoteUserDialog noteUserDialog,String userName,boolean showChoose) {
		if (mRenvoRiaPopupWindow != null) {
			mRenvoRiaPopupWindow.onRenvoRiaClick(viewID,getUserInfoList(),noteUserDialog, userName,showChoose);
		}
	}
	
	public void setRenvoRiaPopupWindow(OnRenvoRiaPopupWindow listener) {
		mRenvoRiaPopupWindow = listener;
	}
	
	public interface OnRenvoRiaPopupWindow {
		public void onRenvoRiaClick(int viewID,ArrayList<UserInfo> userInfoList,NoteUserDialog noteUserDialog,String userName,boolean showChoose);
	}	
	
	/**
	 * The delete icon clears the search text, which makes the watcher rebuild the full contacts
	 * list. Any other view that routes here, such as the head view, starts dialog creation in the
	 * current tab's mode.
	 */
	@Override
	public void onClick(View v) {
		if( v == imageview_contacts_delete ){
			edittext_contacts_search.setText("");
		}else{
			RequestNoteDialogCreate(v,single);
		}

	}
    /**
     * The nearby user last tapped; cleared when the contacts tab is chosen.
     */
    private UserContactInfo info = null;
    /**
     * Gives the selected contact's nickname when exactly one is selected, the logged-in user's
     * nickname plus a group suffix when more are selected, and an empty string when none are.
     */
    private String getUserName() {
		String name = "";
		ArrayList<UserInfo> list = getUserInfoList();
		if(list != null && list.size() == 1 && list.get(0) != null){
			name = list.get(0).getNickname();
		}else if(list != null && list.size() > 1){
			name = App.getInstance().getNickname() + "的群";
		}
		return name;
	}
    
    /**
     * Builds the comma-separated member id list for the dialog request. In single mode it is
     * info's id; otherwise it is every selected contact except the logged-in user. The logged-in
     * user's id is always appended, then the list is sorted with UserIDComparator. Example:
     * selected ids 12 and 3 give three ids joined as "a,b,c", with no trailing comma.
     */
    private String getMembers() {
		String members = "";
		List<Long> idList = new ArrayList<Long>();
		if(single){
			idList.add(info.getId());
			
		}else{
			ArrayList<UserInfo> list = getUserInfoList();
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getId().intValue() != App.getInstance().getLoginId_L().longValue()){
					idList.add(list.get(i).getId());
				}
			}
		}
		idList.add(App.getInstance().getLoginId_L());
		Collections.sort(idList, new UserIDComparator());
		for (int i = 0; i < idList.size(); i++) {
			members += idList.get(i);
			if (i != idList.size() - 1)
				members += ",";
		}
		return members;
	}
    
	/**
	 * Adapter for the nearby tab, created in the constructor.
	 */
	private MyAdapter myAdapter = null;

	private void RequestNoteDialogCreate( final View view,boolean single) {
    	// Everything below runs only when checkNetOnline returns false; otherwise the call does
    	// nothing.
    	if (!ConnectionChangeReceiver.checkNetOnline(context)) {
    		// Stops once ten or more contacts are ticked, so a dialog can be created with at most
    		// nine selected contacts.
    		if(getSelCount() >= 10){
    			context.showToast("群成员已经超过上限(10人)！");
    			return;
    		}
			RequestParams params = new RequestParams();
			NoteUserDialog obj = new NoteUserDialog();
			obj.setCreateUserId(App.getInstance().getLoginId_L());
			if(single){
				obj.setMembers(getMembers());
				obj.setDialogClass(0);
			}else{
				obj.setMembers(getMembers());
				// Dialog class is 1 when more than one contact is selected and 0 otherwise; single
				// mode always uses 0.
				obj.setDialogClass(getUserInfoList().size() > 1 ? 1 : 0);
			}			

			// The whole NoteUserDialog is sent as one JSON form field, with dates written as
			// "yyyy-MM-dd HH:mm:ss".
			params.addBodyParameter("param", JSON.toJSONStringWithDateFormat(obj, "yyyy-MM-dd HH:mm:ss", SerializerFeature.WriteDateUseDateFormat));
			App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://server.example/m/note/dialog/create/V2.c", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {						
					progressBar.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					progressBar.setVisibility(View.INVISIBLE);
					NoteUserDialogEntity result = JsonUtil.fromJson(responseInfo == null ? "" : responseInfo.result, NoteUserDialogEntity.class);
					if (result == null) {
						context.showToast("会话创建失败");
					} else {
						if ("200".compareTo(""+result.resultcode)==0) {
							NoteUserDialog userDialog = result.getResult();
							if(userDialog != null){
								// Fills in defaults the server left empty. A blank name becomes
								// the logged-in user's nickname. A blank avatar becomes the
								// avatars of the other members joined by commas. A missing
								// dialogId marks a first creation and reuses the record's id. A
								// missing creator becomes the logged-in user.
								if(StringUtils.isBlank(userDialog.getName())){
									userDialog.setName(""+App.getInstance().getNickname());
								}
								String avatar = "";
								for (int i = 0; userDialog.getUserInfos() != null && i < userDialog.getUserInfos().size(); i++) {
									if(userDialog.getUserInfos().get(i) != null &&
											userDialog.getUserInfos().get(i).getId() != null &&
											App.getInstance().getLoginId_L().intValue() != userDialog.getUserInfos().get(i).getId().intValue()){
										// A comma follows every member avatar except the one at
										// the last index of the member list.
										if(i != userDialog.getUserInfos().size() -1){
											avatar += userDialog.getUserInfos().get(i).getAvatar() + ",";
										}else{
											avatar += userDialog.getUserInfos().get(i).getAvatar();
										}
									}
								}
								if(StringUtils.isBlank(userDialog.getAvatar())){
									userDialog.setAvatar(avatar);
								}
								if(userDialog.getDialogId() == null){
									userDialog.setFirstCreate(true);
									userDialog.setDialogId(userDialog.getId());
								}
								if(userDialog.getCreateUserId() == null){
									userDialog.setCreateUserId(App.getInstance().getLoginId_L());
								}
							}
							// showChoose is true when any contact is selected or in single mode.
							// The name passed on is the nearby user's nickname in single mode and
							// getUserName otherwise.
							if((getUserInfoList() != null && getUserInfoList().size() > 0) || single){
								selectedCallback(view.getId(),result.getResult(),single ? info.getNickname():getUserName(),true);	
							}else{
								selectedCallback(view.getId(),result.getResult(),single ? info.getNickname():getUserName(),false);		
							}							
							dismiss();
						} else {
							// A non-200 code shows the server's reason; a null parse result or an
							// HTTP failure shows a generic message instead.
							context.showToast("会话创建失败:" + result.reason);
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					progressBar.setVisibility(View.INVISIBLE);
					context.showToast("会话创建失败！");
				}
			});
		}
    }
	/*用于点击结果的监听*/
	private class ScrollBarListener implements AlphabetScrollBar.OnTouchBarListener {

		@Override
		public void onTouch(String letter) {
			int idx = contactsAdapter.indexOfLetter(letter);
			if (idx != -1){
				list_view_contacts.setSelection(idx);
			}
		}
	}
	
	/**
	 * Sets up the letter bar, whose touched letter appears in pb_letter_notice, and the contacts
	 * adapter with choose boxes, then loads the data.
	 */
	private void initContactsView(){
//	         初始化字母跳转栏
	    alphabetscrollbar.setOnTouchBarListener(new ScrollBarListener());
	    alphabetscrollbar.setTextView(pb_letter_notice);
//	         设置好友基本信息
	    contactsAdapter = new ContactsBaseAdapter1(context);	  
		contactsAdapter.setShowChooseView(true);
		contactsAdapter.setHeadShowMode_mgr(false);
		contactsAdapter.setPb_item_LetterTag(R.color.tag_bg, R.color.contact_bg);
	    list_view_contacts.setAdapter(contactsAdapter);
	    list_view_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				UserInfo obj = contactsAdapter.getItem(position);		
				if (obj != null) {					
					// Toggles the tapped contact and mirrors the change into userInfoList, so that
					// list and the choose flags stay in step. The head view is then redrawn with
					// the new count.
					obj.setChooseFlag(!obj.isChooseFlag());
					contactsAdapter.notifyDataSetChanged();
					if(obj.isChooseFlag()){
						userInfoList.add(obj);
					}else{
						userInfoList.remove(obj);
					}
					updateGroupHead();
					
				}
			}
		});	
        
        initContactsData();          
        
   }
	
	/**
	 * Reloads all contacts from the main activity and resets every choose flag to false.
	 * New-friends and group entries, and users whose type is 1 or 2, are skipped; a null type
	 * counts as a normal user.
	 */
	private void initContactsData(){
//        初始化好友列表       
		contactsAdapter.clearAllData();
		
		net.sourceforge.ralsario.MainActivity instance = net.sourceforge.ralsario.MainActivity.getInstance();
		for (int i = 0; instance != null && instance.getUserInfoList() != null && i < instance.getUserInfoList().size(); i++) {
			if(instance.getUserInfoList() != null &&instance.getUserInfoList().get(i) != null && !(instance.getUserInfoList().get(i) instanceof UserInfo_NewFriends) && !(instance.getUserInfoList().get(i) instanceof UserInfo_Group)){
				UserInfo item = instance.getUserInfoList().get(i);
				// 类型为1或2的用户不加入列表
				if(item.getType() == null || item.getType().intValue() != 1 && item.getType().intValue() != 2) {
					instance.getUserInfoList().get(i).setChooseFlag(false);			
					contactsAdapter.addItem(instance.getUserInfoList().get(i));				
				}
			}
		}
		contactsAdapter.notifyDataSetChanged();
	}

		
	/**
	 * Handles both tab buttons and their alternate views. Each tab shows its own frame and hides
	 * the other. It sets the mode flag and shows the sex filter only on the nearby tab, then
	 * redraws the head view.
	 */
	private class TextViewOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.contacts_1:
				case R.id.contacts:
					framelayout_contacts.setVisibility(View.VISIBLE);
					framelayout_nearby.setVisibility(View.GONE);
					// Both branches leave the same state: contacts_1 and nearBy visible, contacts
					// and nearBy_1 gone.
					if(textViewContacts_1.getVisibility() == View.VISIBLE){
						textViewContacts.setVisibility(View.GONE);
						textViewContacts_1.setVisibility(View.VISIBLE);
						
						textViewNearBy.setVisibility(View.VISIBLE);
						textViewNearBy_1.setVisibility(View.GONE);
					}else{
						textViewContacts_1.setVisibility(View.VISIBLE);
						textViewContacts.setVisibility(View.GONE);
						
						textViewNearBy.setVisibility(View.VISIBLE);
						textViewNearBy_1.setVisibility(View.GONE);
					}
					// Leaving nearby mode drops the tapped nearby user, so a later dialog request
					// uses the contact selection.
					single = false;
					info = null;
					sex.setVisibility(View.GONE);
					break;
				case R.id.nearBy:
				case R.id.nearBy_1:
					framelayout_contacts.setVisibility(View.GONE);
					framelayout_nearby.setVisibility(View.VISIBLE);
					// When nearBy is showing, the pair swaps to contacts and nearBy_1; otherwise
					// contacts and nearBy are shown.
					if(textViewNearBy.getVisibility() == View.VISIBLE){
						textViewContacts.setVisibility(View.VISIBLE);
						textViewContacts_1.setVisibility(View.GONE);
						
						textViewNearBy.setVisibility(View.GONE);
						textViewNearBy_1.setVisibility(View.VISIBLE);
					}else{
						textViewContacts.setVisibility(View.VISIBLE);
						textViewContacts_1.setVisibility(View.GONE);
						
						textViewNearBy.setVisibility(View.VISIBLE);
						textViewNearBy_1.setVisibility(View.GONE);
					}
					single = true;
					// Entering nearby mode clears every contact selection: the flags are reset by
					// the reload and userInfoList is emptied, so the group count drops to zero.
					initContactsData();/*需要刷新选择列表*/
					userInfoList.removeAll(userInfoList);
					sex.setVisibility(View.VISIBLE);
					break;

			}
			updateGroupHead();
		}
		
	}
    /**
     * True on the nearby tab, where the dialog is one-to-one with info; false on the contacts tab.
     */
    private boolean single = false;
    /**
     * Counts the ticked entries in userInfoList; the dialog request checks it against the member
     * limit.
     */
    private int getSelCount() {
		int iCount = 0;
		for (int i = 0; i < userInfoList.size(); i++) {
			if(userInfoList.get(i).isChooseFlag())
				iCount++;
		}
		return iCount;
	}
	
	/**
	 * Joins the URLs of the selected contacts' avatars, each followed by a comma, and shows them
	 * in the head view and the activity's image. The count is shown as its name, and the head view
	 * is hidden when nothing is selected. Example: two selections give "u1,u2," and the name "2".
	 */
	private void updateGroupHead(){
		String avatar = "";
		for(int i=0;i<userInfoList.size();i++){		
			if(userInfoList.get(i).isChooseFlag()){
				avatar = avatar + StringUtils.getRenvoRiaUrl(userInfoList.get(i).getAvatar()) + ",";
			}
		}		
		try {
			// Pauses the calling thread for 100 ms before the views are updated.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		itemheadmgr_head_1.setContent(avatar);
		context.setCircleimageview_sel2(avatar);
		itemheadmgr_head_1.setVisibility(userInfoList.size()<=0?View.INVISIBLE:View.VISIBLE);
		itemheadmgr_head_1.setNameFontSize(LocalDisplay.dp2px(16));
		itemheadmgr_head_1.setNameFontColor(Color.rgb(176, 52, 125));
		itemheadmgr_head_1.setName(userInfoList.size()<=0 ? "" : ""+userInfoList.size());
		itemheadmgr_head_1.setTextParams_center();
	}
	
	
	/**
	 * Nearby list adapter backed by its own list. onSexClick edits that list directly through
	 * getAdapterList.
	 */
	public   class MyAdapter extends BaseAdapter  {
		private Context context = null;
		private List<UserContactInfo> list = new ArrayList<UserContactInfo>();
		private LayoutInflater layoutInflater;

		public MyAdapter(Context context) {
			this.context = context;
			this.layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void addItem(UserContactInfo obj) {
			list.add(obj);
		}

		public List<UserContactInfo> getAdapterList() {
			return list;
		}

		@Override
		public final int getCount() {
			return list.size();
		}

		@Override
		public final Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; callers use the position, not the id.
			return 0;
		}

	    private class ViewHolder
	    {
            ItemHeadMgr head;
            TextView name;
            TextView address;
            TextView distance;
	    }
	    
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder; 
 
            // Inflates a row once and caches its child views in a ViewHolder tag, so a recycled
            // row skips the findViewById lookups.
            if (convertView == null){
            	convertView = layoutInflater.inflate(R.layout.popup_nearby_item, null);
                holder = new ViewHolder();
                holder.head = (ItemHeadMgr)convertView.findViewById(R.id.itemheadmgr_head);
                holder.name = (TextView)convertView.findViewById(R.id.nearby_name);
                holder.address = (TextView)convertView.findViewById(R.id.address);
                holder.distance = (TextView)convertView.findViewById(R.id.distance);       
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }  
            
            holder.name.setText(StringUtils.getStringValueEx(list.get(position).getNickname()));
            holder.head.setContent(list.get(position).getAvatar());
            holder.head.setSex(list.get(position).getSex());    
            // The distance is worked out on each bind, from the app's current position to the
            // user's stored coordinates.
            String distance = GeoUtil.getDistanceOfMeter(App.getInstance().getLatlng().latitude,
					App.getInstance().getLatlng().longitude,
					list.get(position).getLat(),list.get(position).getLon());
            holder.distance.setText(distance);
            holder.address.setText(list.get(position).getLocationAddr());
            return convertView;
		}
		
	}		
	
	 /**
	  * Maps 1 to the male label, 0 to the female label and any other value to "all". It then
	  * rebuilds the nearby list from userInfoListNearby: entries with a null sex are always
	  * dropped, and for 2 every other entry is kept. Example: picking 1 keeps only users whose sex
	  * is 1.
	  */
	 @Override
	 public void onSexClick(int sexValue) {		
		if (sexValue == 1) {
			sex.setText("男  ");
		} else if (sexValue == 0) {
			sex.setText("女  ");
		} else {
			sex.setText("全部");
		}
		myAdapter.getAdapterList().clear();
		for (int i = 0; userInfoListNearby != null && i < userInfoListNearby.size(); i++) {
			if(userInfoListNearby.get(i) != null && userInfoListNearby.get(i).getSex() != null){
				if(sexValue != 2){
					if(userInfoListNearby.get(i).getSex().intValue() == sexValue){
						myAdapter.getAdapterList().add(userInfoListNearby.get(i));
					}
				}else{
					myAdapter.getAdapterList().add(userInfoListNearby.get(i));
				}
			}
			
		}
		myAdapter.notifyDataSetChanged();
	}
	 /**
	  * Maps the "all", "man" and "woman" rows or buttons to 2, 1 and 0. The cancel button matches
	  * none of them, so it only hides the menu, which every click in here does.
	  */
	 private class SexChooseListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				if (buttonAll == v || linearlayout_all == v) {
					onSexClick(2);
				} else if (buttonMan == v || linearlayout_man == v) {
					onSexClick(1);
				} else if (buttonWoman == v || linearlayout_women == v) {
					onSexClick(0);
				}
				sex_layout.setVisibility(View.GONE);
			}	 
	 }
}
