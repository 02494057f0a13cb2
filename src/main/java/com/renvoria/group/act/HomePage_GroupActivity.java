/*
 * Shows a group's home page: onCreate registers with the application bus, builds the member grid
 * and two switches, then POSTs for the group details named by the NoteUserDialog in the launching
 * intent. A code-200 reply goes through updateInfo into updateInfo_1, which stores
 * noteUserDialogGroup, fills the name, switches and grid, and posts the details on the bus. Bus
 * events with the update flag set reuse updateInfo_1 without posting again. noteUserDialogGroup is
 * the shared state read by the owner checks, the exit dialog and the screens launched from here,
 * and those do nothing (or pass null) until the first reply arrives. Switch toggles, member
 * removal and exit each send their own POST, built from the ids in that same intent object.
 */
package com.renvoria.group.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.drarevan.utils.MACRO;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.renvoria.contacts.SelContactsActivity;
import com.renvoria.entity.GroupHomeDetailsEntity;
import com.renvoria.entity.NoteUserDialog;
import com.renvoria.entity.NoteUserDialog_Group;
import com.renvoria.entity.Result;
import com.renvoria.entity.UserInfo;
import com.renvoria.entity.UserInfoAddFlag;
import com.renvoria.entity.UserInfoDelFlag;
import com.renvoria.entity.UserInfoListIn;
import com.renvoria.eventbus.AsyncEvent;
import com.renvoria.eventbus.BackEvent;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_GXPushEntity;
import com.renvoria.eventbus.MainEvent_GroupHomeDetailsEntity;
import com.renvoria.eventbus.MainEvent_UserInfoListOut;
import com.renvoria.eventbus.PostEvent;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.act.HomePageActivity;
import com.way.switchbtn.SwitchView;

import in.srain.cube.image.CubeImageView;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.ralsario.MainActivity;

public class HomePage_GroupActivity extends ActivityBase {
	/**
	 * Log tag for every TcLog call in this activity.
	 */
	private String tag = HomePage_GroupActivity.class.getSimpleName();
	
	@ViewInject(R.id.progressBar) private ProgressBar progressBar;
	
	@ViewInject(R.id.cubeimageview_bkground) private CubeImageView cubeimageview_bkground;
	/**
	 * Built in code by initSwitchButton rather than injected, so both stay null until onCreate has
	 * run it.
	 */
	private SwitchView switchbutton_xxmdr, switchbutton_savetotxl;
	@ViewInject(R.id.linearlayout_exitgroup) private LinearLayout linearlayout_exitgroup;
	@ViewInject(R.id.linearlayout_xxmdr) private LinearLayout linearlayout_xxmdr;
	@ViewInject(R.id.linearlayout_savetotxl) private LinearLayout linearlayout_savetotxl;	
	@ViewInject(R.id.gridview_contactslist) private GridView gridview;
	/**
	 * Created by initGridView; updateInfo_1 and the removal callback write to it.
	 */
	private MyAdapter mMyAdapter;
	@ViewInject(R.id.textview_group_name) private TextView textview_group_name;
	@ViewInject(R.id.textview_exitgroup) private TextView textview_exitgroup;
	@ViewInject(R.id.xxmdr_set) private LinearLayout xxmdr_set;
	@ViewInject(R.id.savetotxl_set) private LinearLayout savetotxl_set;
	/**
	 * Group record from the last successful details reply, or null before one arrives. The add
	 * tile only appears after this is set, so the add-tile click can read it without a null check.
	 */
	private NoteUserDialog_Group noteUserDialogGroup = null;
	
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage_group);
		// Must run after setContentView so the @ViewInject fields and @OnClick methods bind to the
		// views of the inflated layout.
		ViewUtils.inject(this);
		
		// Registered before any request is sent, so events can arrive while the first reply is
		// pending; onDestroy undoes this.
		App.getInstance().getmBus().register(this);

		setTopMenu("群主页");

		// The adapter and both switches must exist before RequestGroupsInfo, because its reply
		// handler writes to all three.
		initGridView();
		initSwitchButton();
		
		
		RequestGroupsInfo();		
	}
	
	
	@Override
	protected void onDestroy() {
		// Unregisters so the bus no longer delivers events to this destroyed activity.
		App.getInstance().getmBus().unregister(this);
		super.onDestroy();
	}	

	/**
	 * The left button ("返回", back) closes the page. The right button has no text and shows only
	 * its background; it opens MainActivity in camera mode with the current group, then closes
	 * this page.
	 */
	private void setTopMenu(String title) {
		LinearLayout menu_main_top = (LinearLayout)findViewById(R.id.menu_main_top);
		TextView topmenu_tv_left = (TextView)findViewById(R.id.topmenu_tv_left);
		TextView topmenu_tv_title = (TextView)findViewById(R.id.topmenu_tv_title);
		TextView topmenu_tv_right = (TextView)findViewById(R.id.topmenu_tv_right);
		
		topmenu_tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.topmenu_tv_left){
					finish();
				}
			}
		});
		topmenu_tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.topmenu_tv_right){
					Intent myIntent = new Intent(HomePage_GroupActivity.this, MainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt(MACRO.OPEN_CAMERA_OBJ_TYPE, MACRO.OPEN_CAMERA_OBJ_TYPE_NOTEUSERDIALOG);
					// Holds null if the details have not loaded yet.
					bundle.putSerializable(MACRO.NORMAL_OBJ, noteUserDialogGroup);
					myIntent.putExtras(bundle);
					startActivity(myIntent);
					// Finishing here means going back from MainActivity skips this page.
					finish();
				}
			}
		});		
		topmenu_tv_left.setText("返回");
		// Concatenating with "" turns a null title into the text "null" instead of throwing.
		topmenu_tv_title.setText(""+title);
		topmenu_tv_right.setText("");
		
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	params.rightMargin = DipPixesUtil.dip2px(this, 5.0F);
		topmenu_tv_right.setLayoutParams(params);
		
		menu_main_top.setBackgroundResource(R.drawable.resources_dbbt);
		topmenu_tv_right.setBackgroundResource(R.drawable.tc_main_rightbutton);
		
	}	
		
	
	
	/**
	 * Wires grid taps to three kinds of tile. The delete tile toggles delete mode, and the add
	 * tile opens contact selection. A member tile removes that member in delete mode and otherwise
	 * opens their home page.
	 */
	private void initGridView(){
		mMyAdapter = new MyAdapter();
		gridview.setAdapter(mMyAdapter);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));//使item点击不变色
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfo obj = mMyAdapter.getItem(position);
				if(obj != null){
					// Toggling delete mode and redrawing makes every member tile show or hide its
					// delete icon.
					if(mMyAdapter.getItem(position) instanceof UserInfoDelFlag){
						mMyAdapter.setDeleteFlag(!mMyAdapter.isDeleteFlag());
						mMyAdapter.notifyDataSetChanged();
					}else if(mMyAdapter.getItem(position) instanceof UserInfoAddFlag){
						// Passes the full adapter list (marker tiles included), the group, the ids
						// of real members only, and the group's user id.
						Intent myIntent = new Intent(HomePage_GroupActivity.this, SelContactsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable(MACRO.NORMAL_OBJ, 
								new UserInfoListIn().setUserInfoList(mMyAdapter.getList()));
						bundle.putSerializable(MACRO.NORMAL_OBJ_0, noteUserDialogGroup);
						bundle.putStringArray(MACRO.NORMAL_OBJ_1, mMyAdapter.getMembers());
						bundle.putString(MACRO.NORMAL_OBJ_2, ""+noteUserDialogGroup.getUserId());
						myIntent.putExtras(bundle);
						startActivity(myIntent);
					}else{
						// In delete mode a tap sends a removal for this single id with an empty
						// add list. RequestDialogMembers refuses if the id is the logged-in
						// user's.
						if(mMyAdapter.isDeleteFlag()){
							String[] ids = new String[1];
							ids[0] = ""+obj.getId();
							RequestDialogMembers(obj, new String[0], ids);
						}else{
							// Outside delete mode a tap opens that member's home page with the
							// member object.
							Intent myIntent = new Intent(HomePage_GroupActivity.this, HomePageActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable(MACRO.NORMAL_OBJ, obj);
							myIntent.putExtras(bundle);
							startActivity(myIntent);
						}
					}
				}
			}
		});
		
		mMyAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Backs the grid with a list of members followed, for the group owner only, by an add marker
	 * and then a delete marker. Markers are told apart by instanceof, not by any field.
	 */
	public class MyAdapter extends BaseAdapter {
		private ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		/**
		 * When true, member tiles show their delete icon and a tap removes the member instead of
		 * opening them.
		 */
		private boolean deleteFlag = false;
		
		public boolean isDeleteFlag() {
			return deleteFlag;
		}
		public void setDeleteFlag(boolean deleteFlag) {
			this.deleteFlag = deleteFlag;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflated views are recycled for other positions, so every branch below resets the
			// visibility of all views it uses.
			if (convertView == null) {
				convertView = LayoutInflater.from(HomePage_GroupActivity.this).inflate(R.layout.grid_head_item, null);
			}
			CubeImageView imageView = (CubeImageView) convertView.findViewById(R.id.cubeimageview_head);
			ImageView imageview_head = (ImageView) convertView.findViewById(R.id.imageview_head);
			ImageView imageview_del = (ImageView) convertView.findViewById(R.id.imageview_del);
			TextView textview_name = (TextView)convertView.findViewById(R.id.textview_name);
			
			// mMyAdapter is this same adapter, so getItem reads this list.
			if(mMyAdapter.getItem(position) instanceof UserInfoDelFlag){
				imageView.setVisibility(View.GONE);
				imageview_head.setVisibility(View.VISIBLE);
				imageview_head.setImageResource(R.drawable.buttion_jian);
				
				textview_name.setText("    ");
				imageview_del.setVisibility(View.INVISIBLE);
				
				// Places the name under the plain icon and the delete icon to its left.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.BELOW, R.id.imageview_head);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				textview_name.setLayoutParams(params);
					
				RelativeLayout.LayoutParams params_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params_1.addRule(RelativeLayout.LEFT_OF, R.id.imageview_head);
				params_1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imageview_del.setLayoutParams(params_1);
				
			}else if(mMyAdapter.getItem(position) instanceof UserInfoAddFlag){
				imageView.setVisibility(View.GONE);
				imageview_head.setVisibility(View.VISIBLE);
				imageview_head.setImageResource(R.drawable.buttion_jia);
				
				textview_name.setText("    ");
				imageview_del.setVisibility(View.INVISIBLE);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.BELOW, R.id.imageview_head);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				textview_name.setLayoutParams(params);
					
				RelativeLayout.LayoutParams params_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params_1.addRule(RelativeLayout.LEFT_OF, R.id.imageview_head);
				params_1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imageview_del.setLayoutParams(params_1);
				
			}else{
				imageView.setVisibility(View.VISIBLE);
				imageview_head.setVisibility(View.GONE);
				
				// imageView.getWidth() is 0 until the view has been laid out, so a freshly
				// inflated tile passes 0 as the width.
				imageView.loadImage(App.getInstance().getImageLoaderHead(imageView.getWidth()), 
		    			   StringUtils.getRenvoRiaUrl(list.get(position).getAvatar()),
		    			   App.getHeadImagereuseinfo());
		    	textview_name.setText(""+list.get(position).getNickname());
		    	// Only member tiles can show the delete icon, and only in delete mode.
		    	imageview_del.setVisibility(deleteFlag?View.VISIBLE:View.INVISIBLE);
		    	
		    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.BELOW, R.id.imageview_head);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				textview_name.setLayoutParams(params);
					
				RelativeLayout.LayoutParams params_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params_1.addRule(RelativeLayout.LEFT_OF, R.id.imageview_head);
				params_1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imageview_del.setLayoutParams(params_1);
				
				
				// These params replace the ones set just above, so the name and delete icon end up
				// anchored to cubeimageview_head, the only head view visible in this branch.
				RelativeLayout.LayoutParams params_0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);				
				params_0.addRule(RelativeLayout.BELOW, R.id.cubeimageview_head);
				params_0.addRule(RelativeLayout.CENTER_HORIZONTAL);
				textview_name.setLayoutParams(params_0);
					
				RelativeLayout.LayoutParams params_10 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);				
				params_10.addRule(RelativeLayout.LEFT_OF, R.id.cubeimageview_head);
				params_10.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imageview_del.setLayoutParams(params_10);				
			}
			
			

			return convertView;
		}



		@Override
		public final int getCount() {
			return list.size();
		}



		@Override
		public final UserInfo getItem(int position) {
			return list.get(position);
		}



		@Override
		public final long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across reloads.
			return position;
		}

		public final Object addItem(UserInfo obj) {
			// Returns the Boolean from ArrayList.add, which is always true.
			return list.add(obj);
		}
		/**
		 * Returns the live list itself, which the add-tile click hands to the contact picker.
		 */
		public ArrayList<UserInfo> getList() {
			return list;
		}
		public void clearAllData(){
			list.clear();
		}
		
		/**
		 * Replaces the backing list with the caller's own list object.
		 */
		public void setList(ArrayList<UserInfo> list) {
			this.list = list;
		}
		public final Object delItem(UserInfo obj) {
			// ArrayList.remove uses equals and removes only the first match, returning whether
			// anything was removed.
			return list.remove(obj);
		}
		
		/**
		 * Collects the ids of real members in list order and skips both markers. For example,
		 * members with ids 5 and 9 followed by the add and delete tiles give {"5","9"}; an empty
		 * list gives a zero-length array.
		 */
		public String[] getMembers(){
			ArrayList<String> array = new ArrayList<String>();
			for(int i=0; i<list.size(); ++i){
				if( !(list.get(i) instanceof UserInfoAddFlag)
						&& !(list.get(i) instanceof UserInfoDelFlag) ){
					array.add(""+list.get(i).getId());
				}
			}
			
			String[] temp = new String[array.size()];
			for(int i=0; i<array.size(); ++i){
				temp[i] = array.get(i);
			}

			return temp;
		}
		
	}
	

	private void initSwitchButton(){

		// Each switch starts from the stored setup value and is then forced off before any
		// listener is attached. The real state arrives later from updateInfo_1.
		switchbutton_xxmdr = new SwitchView(this, App.getInstance().getSetupInfo().isAudio());
		xxmdr_set.addView(switchbutton_xxmdr);

		switchbutton_savetotxl = new SwitchView(this, App.getInstance().getSetupInfo().isSavetoablum());
		savetotxl_set.addView(switchbutton_savetotxl);
		 
		switchbutton_xxmdr.setChecked(false);
		switchbutton_savetotxl.setChecked(false);

		switchbutton_xxmdr.setOnCheckedChangeListener(new SwitchView.OnSwitchCheckedChangeListener() {
			public void onSwitchCheckedChanged(boolean isChecked) {
				// Either toggle sends both current switch states, each as 1 or 0, with an empty
				// name.
				RequestUpdateGroupInfo("", switchbutton_xxmdr.isChecked()?1:0, 
						switchbutton_savetotxl.isChecked()?1:0);
			}
		});	
		switchbutton_savetotxl.setOnCheckedChangeListener(new SwitchView.OnSwitchCheckedChangeListener() {
			public void onSwitchCheckedChanged(boolean isChecked) {
				RequestUpdateGroupInfo("", switchbutton_xxmdr.isChecked()?1:0, 
						switchbutton_savetotxl.isChecked()?1:0);
			}
		});	
	}

	
	/**
	 * Only the group creator gets through. The clicked view's id tells GroupInfoMgrActivity which
	 * section to open first.
	 */
	@OnClick({R.id.linearlayout_xxmdr, R.id.cubeimageview_bkground, R.id.linearlayout_groupname})
	public void onGroupInfoUpdateClick(View view){
		if(view == null || noteUserDialogGroup == null)return;
		if(noteUserDialogGroup.getCreateUserId() == null)return;
		// Compares the string forms of both ids, so a creator id of 42 and a login id of 42 both
		// become "42" and compareTo returns 0.
		if( (""+noteUserDialogGroup.getCreateUserId()).compareTo(
				""+App.getInstance().getLoginId())==0 ){
			Intent intent=new Intent(HomePage_GroupActivity.this, GroupInfoMgrActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt(MACRO.GROUP_MANAGER_DEFAULT_MODULE, view.getId());
			bundle.putSerializable(MACRO.NORMAL_OBJ, noteUserDialogGroup);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	@OnClick({R.id.linearlayout_exitgroup, R.id.textview_exitgroup})
	public void onExitGroupClick(View view){
		// The owner is asked whether to dissolve the group ("解散群") and everyone else whether to
		// leave it ("退出群"). Both confirm through RequestExitGroup, and the label is reused in the
		// result toast.
		if(noteUserDialogGroup == null)return;
		if( (""+noteUserDialogGroup.getCreateUserId()).compareTo(
				""+App.getInstance().getLoginId())==0 ){
			new AlertDialog.Builder(this).setTitle("确认解散本群吗？").setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						RequestExitGroup("解散群");
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancel has no action of its own; the dialog's button dismisses it.
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
		}else{
			new AlertDialog.Builder(this).setTitle("确认退出本群吗？").setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						RequestExitGroup("退出群");
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
		}		
	}	
	
	
	
	
	/**
	 * Picks the endpoint and parameters by isFirstCreate: a first-created dialog is looked up by
	 * dialogId plus the login id, any other by userDialogId. The progress bar is shown only for
	 * this request.
	 */
	private void RequestGroupsInfo() {
		// Returns without a request whenever checkNetOnline reports true.
		if( ConnectionChangeReceiver.checkNetOnline(this) ){
			return;
		}
		// Ids always come from the launching intent, not from noteUserDialogGroup, so reloads work
		// before any details are loaded.
		NoteUserDialog obj = (NoteUserDialog)this.getIntent().getSerializableExtra(MACRO.NORMAL_OBJ);
		if(obj == null)return;
		String RequestUrl = "";
		RequestParams params = new RequestParams();
		if(obj.isFirstCreate()){
			params.addBodyParameter("dialogId", ""+obj.getId());
			params.addBodyParameter("userId", ""+App.getInstance().getLoginId());
			RequestUrl = "https://app.notes.example/m/note/dialog/userDialogInfo.c";
		}else{
			params.addBodyParameter("userDialogId", ""+obj.getId());
			RequestUrl = "https://app.notes.example/m/note/dialog/info.c";
		}
		App.getInstance().getHttp()
				.send(HttpRequest.HttpMethod.POST, RequestUrl, params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressBar.setVisibility(View.INVISIBLE);
						// A null response is passed on as an empty string, which yields no usable
						// result in updateInfo.
						updateInfo(responseInfo==null?"":responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the bar is hidden and the error only logged; the page keeps
						// whatever it showed before.
						progressBar.setVisibility(View.INVISIBLE);
						TcLog.d(tag, "RequestUserRandomList onFailure: " + msg);
					}
				});
	}
	
	/**
	 * Parses the reply and applies it only when the code reads 200. Because both sides are
	 * compared as strings, a numeric or textual 200 both pass. A parse exception is logged, leaves
	 * result null and changes nothing.
	 */
	private void updateInfo(String responseInfo){
		GroupHomeDetailsEntity result = null;		
		try{
			result = JSON.parseObject(
					responseInfo==null?"":responseInfo, GroupHomeDetailsEntity.class);
		}catch(Exception e){
			TcLog.d(tag, "updateInfo parse error: " + e.getMessage());
		}
		if (result != null && "200".compareTo(""+result.resultcode) == 0) {
			updateInfo_1(result, true);
		}		
	}
	
	/**
	 * Fills the page from a details result. post is true for server replies and false for bus
	 * events. The posted event carries updateFlag false, so this activity's own onEventMainThread
	 * ignores it and no loop forms.
	 */
	private void updateInfo_1(GroupHomeDetailsEntity result, boolean post){
		if(result == null){
			return;
		}
		noteUserDialogGroup = result.getResult();
		if(noteUserDialogGroup == null){
			TcLog.d(tag, "200.compareTo(result.resultcode) != 0");
		}else{
			textview_group_name.setText(""+noteUserDialogGroup.getName());
			// Any nonzero value turns the switch on.
			switchbutton_xxmdr.setChecked(noteUserDialogGroup.getDoNotDisturb()==0?false:true);
			switchbutton_savetotxl.setChecked(noteUserDialogGroup.getHasSaveContact()==0?false:true);
		
			// Clears and refills the list so that members appear in reply order and no markers
			// from an earlier load remain.
			mMyAdapter.clearAllData();			
			List<UserInfo> userInfos = noteUserDialogGroup.getUserInfos();
			for(int i=0; userInfos!=null&&i<userInfos.size(); ++i){
				mMyAdapter.addItem(userInfos.get(i));
			}
			
			// Only the creator gets the add and delete tiles, appended after the members in that
			// order, and sees "解散群" instead of "退出群".
			if( (""+noteUserDialogGroup.getCreateUserId()).compareTo(
					""+App.getInstance().getLoginId())==0 ){
				mMyAdapter.addItem(new UserInfoAddFlag());
				mMyAdapter.addItem(new UserInfoDelFlag());
				textview_exitgroup.setText("解散群");
			}else{
				textview_exitgroup.setText("退出群");
			}
			mMyAdapter.notifyDataSetChanged();
			
			if(post){
				App.getInstance().getmBus().post(
						new MainEvent_GroupHomeDetailsEntity(
								"MainEvent_GroupHomeDetailsEntity", // sender
								Event.TAG_MAIN)
									.setGroupHomeDetails(result)
									.setUpdateFlag(false));
			}
		}
	}
	
	/**
	 * Sends the exit or dissolve request for the current login. On a code-200 reply it shows tip
	 * plus "成功！" (for example "退出群成功！"), posts the result with the destroy flag set, and closes
	 * the page.
	 */
	private void RequestExitGroup(final String tip) {
		if( ConnectionChangeReceiver.checkNetOnline(this) ){
			return;
		}
		NoteUserDialog obj = (NoteUserDialog)this.getIntent().getSerializableExtra(MACRO.NORMAL_OBJ);
		if(obj == null)return;
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ""+App.getInstance().getLoginId());
		// A first-created dialog uses its own id as dialogId; otherwise the stored dialog id is
		// sent.
		if(obj.isFirstCreate()){
			params.addBodyParameter("dialogId", ""+obj.getId());
		}else{
			params.addBodyParameter("dialogId", ""+obj.getDialogId());
		}
		params.addBodyParameter("dialogClass", "1");
		App.getInstance().getHttp()
				.send(HttpRequest.HttpMethod.POST, "https://app.notes.example/m/note/dialog/destory.c", params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {						
						GroupHomeDetailsEntity result = null;		
						try{
							result = JSON.parseObject(
									responseInfo==null?"":responseInfo.result, GroupHomeDetailsEntity.class);
						}catch(Exception e){		
							TcLog.d(tag, "RequestExitGroup parse error: " + e.getMessage());
							// Only a parse exception shows the failure toast; a parsed reply with
							// another code shows nothing.
							showToast(tip+"失败！");
						}
						if (result != null && "200".compareTo(""+result.resultcode) == 0) {
							showToast(tip+"成功！");
							App.getInstance().getmBus().post(
									new MainEvent_GroupHomeDetailsEntity(
											"MainEvent_GroupHomeDetailsEntity", // sender
											Event.TAG_MAIN)
												.setGroupHomeDetails(result)
												.setUpdateFlag(false)
												.setDestroyFlag(true));
							// Closes the page only after a successful reply.
							finish();
						}
					}					
					@Override
					public void onFailure(HttpException error, String msg) {
						TcLog.d(tag, "RequestUserRandomList onFailure: " + msg);
					}
				});
	}
		

	/**
	 * Saves the name and both switch values for this user's dialog. Unlike the other requests, it
	 * always sends getDialogId and also sends userDialogId. The reply goes through updateInfo,
	 * which redraws the page and reposts the details.
	 */
	private void RequestUpdateGroupInfo(String name, int  doNotDisturb, int  hasSaveContact) {
		if( ConnectionChangeReceiver.checkNetOnline(this) ){
			return;
		}		
		NoteUserDialog obj = (NoteUserDialog)this.getIntent().getSerializableExtra(MACRO.NORMAL_OBJ);
		if(obj == null)return;
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ""+App.getInstance().getLoginId());
		params.addBodyParameter("dialogId", ""+obj.getDialogId());
		params.addBodyParameter("userDialogId", ""+obj.getId());
		params.addBodyParameter("name", name);
		params.addBodyParameter("doNotDisturb", ""+doNotDisturb);
		params.addBodyParameter("hasSaveContact", ""+hasSaveContact);
		App.getInstance().getHttp()
				.send(HttpRequest.HttpMethod.POST, "https://app.notes.example/m/note/dialog/update.c", params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						updateInfo(responseInfo==null?"":responseInfo.result);
					}					
					@Override
					public void onFailure(HttpException error, String msg) {
						TcLog.d(tag, "RequestUserRandomList onFailure: " + msg);
					}
				});
	}	

	
	
	/**
	 * Sends member additions and removals for the group. It stops with "您是群主，不能删除自己!" (the owner
	 * cannot remove themselves) if any removal id matches the login id. On a code-200 reply it
	 * removes userInfo from the grid locally instead of reloading.
	 */
	private void RequestDialogMembers(final UserInfo userInfo, String[] addMembers, String[] delMembers) {
		if( ConnectionChangeReceiver.checkNetOnline(this) ){
			return;
		}		
		NoteUserDialog obj = (NoteUserDialog)this.getIntent().getSerializableExtra(MACRO.NORMAL_OBJ);
		// A null removal array stops the request before anything is sent.
		if(obj == null || delMembers == null)return;
		for(int i=0; i<delMembers.length; ++i){
			if(delMembers[i] != null &&
					(delMembers[i]).compareTo(""+App.getInstance().getLoginId())==0 ){
				showToast("您是群主，不能删除自己!");
				return;
			}
		}	
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ""+App.getInstance().getLoginId());
		// Uses the same dialogId choice as RequestExitGroup.
		params.addBodyParameter("dialogId", ""+(obj.isFirstCreate()?obj.getId():obj.getDialogId()));
		params.addBodyParameter("dialogClass", "1");
		params.addBodyParameter("addMembers", SelContactsActivity.getMembers(addMembers));
		params.addBodyParameter("delMembers", SelContactsActivity.getMembers(delMembers));
		App.getInstance().getHttp()
				.send(HttpRequest.HttpMethod.POST, "https://app.notes.example/m/note/dialog/members.c", params, new RequestCallBack<String>() {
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
						try{
							result = JSON.parseObject(
									responseInfo==null?"":responseInfo.result, Result.class);
						}catch(Exception e){		
							TcLog.d(tag, "RequestDialogMembers parse error: " + e.getMessage());
							// Only a parse exception shows the failure toast; a reply with another
							// code leaves the grid unchanged.
							showToast("删除成员失败！");
						}
					
						if (result != null && "200".compareTo(""+result.resultcode) == 0) {
							// userInfo is the object taken from the list by the grid click, so the
							// equals-based removal finds it. Delete mode stays on for further
							// removals.
							mMyAdapter.delItem(userInfo);
							mMyAdapter.notifyDataSetChanged();
						}
					}					
					@Override
					public void onFailure(HttpException error, String msg) {
						TcLog.d(tag, "RequestUserRandomList onFailure: " + msg);
					}
				});
	}	
	
	
	
	///////////////////////////////event
    @SuppressWarnings("static-access")
	public void onEvent(Event event){
       // Logs the tag of each Event delivered to this handler.
       Log.e("evtlog", "看父类event也接收了"+event.getTag());
    }
    public void onEvent(PostEvent event){
                Log.d("evtlog", "OnEvent-->"+Thread.currentThread().getId());
    }
    
    /**
     * Acts on two event types. A contact-list result reloads the group from the server. A details
     * event is applied without reposting, but only if it carries details and has its update flag
     * set. Push events and anything else are only logged.
     */
    public void onEventMainThread(Event event){
        if(event != null){
	        if(event instanceof MainEvent_GXPushEntity){
	        }else if(event instanceof MainEvent_UserInfoListOut){
	        	RequestGroupsInfo();
	        }else if(event instanceof MainEvent_GroupHomeDetailsEntity){
	        	MainEvent_GroupHomeDetailsEntity obj = (MainEvent_GroupHomeDetailsEntity)event;
	        	// Events posted by updateInfo_1 and RequestExitGroup carry updateFlag false, so
	        	// they stop here.
	        	if(obj.getGroupHomeDetails() ==null || !obj.isUpdateFlag())
	        		return;
	        	updateInfo_1(obj.getGroupHomeDetails(), false);
	        }
	        Log.d("evtlog", "onEventMainThread-->"+
	       Thread.currentThread().getId());
        }

    }

    public void onEventBackgroundThread(BackEvent event){
    	// Only logs; any other tag logs that an invalid message arrived.
    	if(event.getTag() == Event.TAG_BACK){
            Log.d("evtlog", "onEventBackgroundThread-->"+Thread.currentThread().getId());   		
    	}else{
            Log.d("evtlog", "onEventBackgroundThread 接受了无效的信息");  		
    	}

    }

    /**
     * 在子线程 不能进行UI交互
     * @param event
     */
    public void onEventAsync(AsyncEvent event){
    	// Only logs, with the same tag check as the background handler.
    	if(event.getTag() == Event.TAG_ASYNC){
          Log.d("evtlog", "onEventAsync-->"+Thread.currentThread().getId());   		
    	}else{
            Log.d("evtlog", "onEventAsync 接受了无效的信息");  		
    	}

    }
   

    public void TestEvent(PostEvent post){
        // Logs only; it changes no state.
        Log.d("evtlog", "注册方法也能接受到信息");
    }


	

}
