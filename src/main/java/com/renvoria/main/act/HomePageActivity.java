/*
 * Shows a user's profile page from a UserInfo passed in the starting Intent, fetches the full
 * UserDetail from the server and fills the view with it. The viewer's relation to that user drives
 * the follow icon, the follow/unfollow and blacklist requests and the button that opens a note
 * dialog in MainActivity. When the page is the logged-in user's own, tapping the head or the
 * change_bg label starts a camera or gallery pick, and the image is uploaded through Qiniu either
 * as a cropped avatar or as a scaled background. The activity is registered on the app bus while
 * alive, posts profile and follow events, and merges profile edits it receives back.
 */
package com.renvoria.main.act;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.drarevan.base.ActivityBase;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.DateUtil;
import com.drarevan.utils.JsonUtil;
import com.drarevan.utils.MACRO;
import com.drarevan.utils.MyPreferences;
import com.drarevan.utils.PictureUtils;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.drarevan.utils.TempPathGerenatorUtils;
import com.renvoria.main.img.CircleImageView;
import com.renvoria.entity.GetUserEntity;
import com.renvoria.entity.NoteUserDialog;
import com.renvoria.entity.NoteUserDialogEntity;
import com.renvoria.entity.Result;
import com.renvoria.entity.UserDetail;
import com.renvoria.entity.UserDynamic;
import com.renvoria.entity.UserInfo;
import com.renvoria.eventbus.AsyncEvent;
import com.renvoria.eventbus.BackEvent;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_GuanZhu;
import com.renvoria.eventbus.MainEvent_UserDetailsUpdate;
import com.renvoria.eventbus.MainEvent_UserDetailsUpdateEx;
import com.renvoria.eventbus.PostEvent;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.popup.GuanZhuPopupWindow;
import com.renvoria.popup.PicSelPopupWindow;
import com.renvoria.setup.act.SetupActivity;

import in.srain.cube.util.LocalDisplay;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.senab.test.ViewPagerActivity;

/**
 * Acts as its own listener for both popups, so button taps in GuanZhuPopupWindow arrive at
 * onGuanZhuClick and taps in PicSelPopupWindow arrive at onPicClick.
 */
public class HomePageActivity extends ActivityBase implements GuanZhuPopupWindow.OnGuanZhuPopupWindow,PicSelPopupWindow.OnPicSelPopupWindow {

	@ViewInject(R.id.button_pf)
	private Button button_pf;
	@ViewInject(R.id.imageview_sex)
	private ImageView imageview_sex;
	@ViewInject(R.id.textview_age)
	private TextView textview_age;
	@ViewInject(R.id.textview_address)
	private TextView textview_address;
	@ViewInject(R.id.textview_tupaihao)
	private TextView textview_tupaihao;
	@ViewInject(R.id.textview_qianming)
	private TextView textview_qianming;
	@ViewInject(R.id.imageview_head)
    private CircleImageView imageview_head;
	@ViewInject(R.id.edittext_qianming)
	private EditText edittext_qianming;
	@ViewInject(R.id.imageview_guanzhu)
	private ImageView imageview_guanzhu;
	@ViewInject(R.id.linearlayout_guanzhu1)
	private LinearLayout linearlayout_guanzhu1;
	@ViewInject(R.id.imageview_bkground)
	private ImageView imageview_bkground;
	@ViewInject(R.id.change_bg)
	private TextView change_bg;
	@ViewInject(R.id.progressBar)	
	private ProgressBar progressBar;
	
	/**
	 * Log tag used by the TcLog.d calls in the request callbacks.
	 */
	private String tag = HomePageActivity.class.getSimpleName();
	/**
	 * The user whose page this is, read once from the Intent extra MACRO.NORMAL_OBJ; it may be
	 * null, and most request methods then do nothing.
	 */
	private UserInfo userInfo;
	/**
	 * Server copy of the shown user, null until the getUser request succeeds; click handlers check
	 * it before use, and the follow handlers flip its relation value in place.
	 */
	private UserDetail userDetail = null;
	
	/**
	 * Chooses where a picked image goes: onCircleImage sets it to true and the change_bg click
	 * sets it to false, each before opening the picker, and onActivityResult reads it to crop an
	 * avatar or upload a background.
	 */
	private boolean avatar = false;//是不是修改头像	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		// Views must be injected before setTopMenu and the listeners below touch the annotated
		// fields.
		ViewUtils.inject(this);		
		// Registration is paired with the unregister in onDestroy so the bus stops delivering
		// events to a finished activity.
		App.getInstance().getmBus().register(this);
		// Read before setTopMenu, RequestGetUser and isMySelf, which all depend on userInfo.
		userInfo = (UserInfo) getIntent().getSerializableExtra(MACRO.NORMAL_OBJ);				
		setTopMenu(StringUtils.getStringValueEx( null == userInfo?"":userInfo.getNickname()));
		// Controls stay hidden until this request succeeds and updateUserInfo shows them again.
		RequestGetUser();
		
		// Only the owner's page offers the background change; the label stays in its layout state
		// for others.
		if(isMySelf()){
			change_bg.setVisibility(View.VISIBLE);
			change_bg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					avatar = false;
					showPicPopupWindow(v);										
				}				
			});
		}
		// Stores the layout that addGuideImage later inflates as an overlay.
		setGuideResId(R.layout.guide_homepage);
	}
	
	@Override
	protected void onDestroy() {
		App.getInstance().getmBus().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Adds a one-time full-screen guide overlay on top of the view with id parent, only on the
	 * owner's page, only when its parent is a FrameLayout and only while MyPreferences has no
	 * guided flag for this class name. Tapping imageview_1 in the overlay removes it and records
	 * the flag, so later visits skip it.
	 */
	public void addGuideImage(){
		View view = getWindow().getDecorView().findViewById(R.id.parent);		
		if(null == view)
			return;
		
		if(!isMySelf())
			return;
			
		if(!MyPreferences.activityIsGuided(this, getClass().getName())){
			ViewParent viewParent = view.getParent();
			if(viewParent instanceof FrameLayout){
				final FrameLayout frameLayout = (FrameLayout) viewParent;							
				// guideResourceId is the value stored through setGuideResId; zero means no guide
				// layout was set.
				if(guideResourceId != 0){
					LayoutInflater flater = LayoutInflater.from(this);
					final View guideView = flater.inflate(guideResourceId, null);			 
		            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
		            		FrameLayout.LayoutParams.MATCH_PARENT,
		            		FrameLayout.LayoutParams.MATCH_PARENT);
		            guideView.setLayoutParams(params);
		            guideView.findViewById(R.id.imageview_1).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							frameLayout.removeView(guideView);
							MyPreferences.setIsGuided(HomePageActivity.this.getApplicationContext(), HomePageActivity.this.getClass().getName());
						}
					});
		            frameLayout.addView(guideView);
				}
			}
		}
	}
	
	/**
	 * Wires the title bar: the left button finishes the activity, and the right button opens
	 * SetupActivity with the current userDetail on the owner's page. The icons differ for owner
	 * and visitor, and for users of type 1 or 2 the right button and the follow icon are hidden.
	 */
	private void setTopMenu(String title){
		ImageButton topmenu_ib_left = (ImageButton)findViewById(R.id.topmenu_ib_left);
		TextView topmenu_tv_name = (TextView)findViewById(R.id.topmenu_tv_name);
		ImageButton topmenu_ib_right = (ImageButton)findViewById(R.id.topmenu_ib_right);
				
		topmenu_ib_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.topmenu_ib_left)
					finish();				
			}			
		});
		
		topmenu_ib_right.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.topmenu_ib_right){
					if(isMySelf()){//进入设置界面
						Intent myIntent = new Intent(HomePageActivity.this, SetupActivity.class);
						Bundle bundle=new Bundle();
						// userDetail is still null here if the getUser request has not returned
						// yet.
						bundle.putSerializable(MACRO.NORMAL_OBJ, userDetail);
				        myIntent.putExtras(bundle);
						startActivity(myIntent);
					}else{//备注名
						if(userInfo == null ||
								userInfo.getType() == null ||
								!(userInfo.getType() == 1 || userInfo.getType() == 2)){
							showToast( "备注名" );
						}						
					}
				}				
			}			
		});
		
		topmenu_tv_name.setText(title);
				
		if(isMySelf()){
			topmenu_ib_left.setImageResource(R.drawable.buttion_zyx);
		}
		else{
			topmenu_ib_left.setImageResource(R.drawable.arrow_simple_thin_left1);
			// INVISIBLE keeps the button's space in the bar while hiding it.
			topmenu_ib_right.setVisibility(View.INVISIBLE);//不显示也不响应												
		}
		
		// Type 1 or 2 hides the follow icon; onPfClick checks the same two types.
		if(userInfo != null &&
				userInfo.getType() != null &&
				(userInfo.getType() == 1||userInfo.getType() == 2)){
			topmenu_ib_right.setVisibility(View.INVISIBLE);
			imageview_guanzhu.setVisibility(View.INVISIBLE);
		}
	}
	
	@OnClick(R.id.button_pf)
	public void onPfClick(View v){
		if(userInfo != null &&
				userInfo.getType() != null &&
				(userInfo.getType() == 1||userInfo.getType() == 2)){
				
		}else{
			RequestNoteDialogCreate();		
		}
	}
	
	//创建一个notedialog(会话), 成功后进入图拍界面
	@SuppressWarnings("unchecked")
	private void RequestNoteDialogCreate(){
		// The request is built and sent only when checkNetOnline returns false; otherwise the
		// method does nothing.
		if(!ConnectionChangeReceiver.checkNetOnline(this)){													
			RequestParams params = new RequestParams();
			
			NoteUserDialog obj = new NoteUserDialog(); 
			obj.setCreateUserId(App.getInstance().getLoginId_L());
    		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
    		list.add(userInfo);
    		obj.setMembers(StringUtils.getMembers(list));
			obj.setDialogClass(0);
    		
			// Dates are written as yyyy-MM-dd HH:mm:ss text rather than as numbers because of
			// WriteDateUseDateFormat.
			params.addBodyParameter("param", 
					JSON.toJSONStringWithDateFormat(obj, "yyyy-MM-dd HH:mm:ss",
							SerializerFeature.WriteDateUseDateFormat));
			
			
			App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST,
				"https://api.photo-app.example/m/note/dialog/create/V2.c",
				params,
				new RequestCallBack<String>(){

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
						
						NoteUserDialogEntity 
						result = JsonUtil.fromJson( null == responseInfo?"":responseInfo.result, 
								NoteUserDialogEntity.class);												
						// A null result covers both an empty body and any text JsonUtil could not
						// map.
						if(result == null){
							showToast( "会话创建失败！" );
							return;
						}
						
						// Compares text forms so a missing code becomes "null" and fails; a code
						// of 200 gives "200" and passes.
						if("200".compareTo(""+result.resultcode) != 0){
							showToast( "会话创建失败:"+result.reason );
							return;
						}
						
						if(result.getResult() == null){
							showToast( "会话创建失败:"+result.reason );
							return;
						}
												
						//进入图拍界面
						if(StringUtils.isBlank(result.getResult().getName()))
							result.getResult().setName("" + App.getInstance().getNickname());
						
						if(StringUtils.isBlank(result.getResult().getAvatar()))
							result.getResult().setAvatar(userInfo.getAvatar());							
						
						if(result.getResult().getDialogId() == null)
							result.getResult().setDialogId(result.getResult().getId());
						Intent myIntent = new Intent(HomePageActivity.this, net.sourceforge.ralsario.MainActivity.class);
						Bundle bundle=new Bundle();
						bundle.putInt(MACRO.OPEN_CAMERA_OBJ_TYPE, MACRO.OPEN_CAMERA_OBJ_TYPE_NOTEUSERDIALOG);
						result.getResult().setDialogId(result.getResult().getDialogId());
						bundle.putSerializable(MACRO.NORMAL_OBJ, result.getResult());
				        myIntent.putExtras(bundle);
						startActivity(myIntent);
						// Finishing removes the profile page from the back stack, so Back from the
						// camera screen skips it.
						finish();//退出当前activity
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressBar.setVisibility(View.INVISIBLE);
						showToast( "会话创建失败！" );
					}				
				});			
		}
	}
	
	/**
	 * Compares the text forms of the login id and the shown user's id; login id 42 and userInfo id
	 * 42 give "42" and "42", so true. A null userInfo always yields false.
	 */
	private boolean isMySelf(){
		String id = "" + App.getInstance().getLoginId();				
		return (userInfo != null &&  id.compareTo("" + userInfo.getId()) == 0);
	}
	
	/**
	 * Sets one visibility on the profile widgets. The follow row is only ever set to GONE here,
	 * for a null userInfo or the owner's own page; a later VISIBLE call leaves it hidden.
	 */
	private void showControls(int visible){
		imageview_head.setVisibility(visible);
		imageview_sex.setVisibility(visible);
		textview_age.setVisibility(visible);
		textview_address.setVisibility(visible);
		textview_tupaihao.setVisibility(visible);

		textview_qianming.setVisibility(visible);
		
		String id = "" + App.getInstance().getLoginId();		
		//是自己
		if(userInfo == null || id.compareTo("" + userInfo.getId()) == 0)
			linearlayout_guanzhu1.setVisibility(View.GONE);
	}
	
	@OnClick(R.id.linearlayout_guanzhu1)
	public void onMyclick(View v){
		if(userDetail != null ){		
			if(userDetail.getReliation() == -1 )//未关注
			{
				RequestGuanZhu(true);
			}
			else//已关注
			{
				showGuanZhuPopupWindow(v);
			}
		}
	}
	
	@OnClick(R.id.imageview_head)
	public void onCircleImage(View v){		
		if(isMySelf()){//自己
			avatar = true;
			showPicPopupWindow(v);
			return;
		}
			
		if(null == userDetail || null == userDetail.getUserInfo())
			return;
		
		StartViewPagerActivity( StringUtils.getRenvoRiaUrl( 
				userDetail.getUserInfo().getAvatar() ) );
	}
	
	/**
	 * Hides the profile controls, then posts the logged-in id as userId and the shown user's id as
	 * followId. A 200 reply replaces userDetail and redraws through updateUserInfo(true); a parse
	 * error, other code or network failure shows a toast and leaves the controls hidden. Also
	 * called after a background upload to reload the page.
	 */
	private void RequestGetUser(){
		if(!ConnectionChangeReceiver.checkNetOnline(this)){	
			showControls(View.INVISIBLE);
			if(userInfo != null){
				RequestParams params = new RequestParams();
				params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
				params.addBodyParameter("followId", "" + userInfo.getId());
				
				App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST,
					"https://api.photo-app.example/m/user/getUser.c",
					params,
					new RequestCallBack<String>(){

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
							
							GetUserEntity 
							result = null;
							
							// Parse exceptions are swallowed, leaving result null so the toast
							// branch below handles them.
							try{
								result = JSON.parseObject( null == responseInfo?"":responseInfo.result, 
				        			GetUserEntity.class);
							}
							catch(Exception e){
								
							}
							
							if(result == null){
								showToast( "获取用户信息失败!" );
								return;
							}
							
							if("200".compareTo(""+result.resultcode) != 0){
								TcLog.d(tag, "200.compareTo(result.resultcode) != 0");
								showToast( "获取用户信息失败!" );
								return;
							}
														
							userDetail = result.getResult();							
							updateUserInfo(true);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
	    					TcLog.d(tag, "onFailure: " + msg);
							progressBar.setVisibility(View.INVISIBLE);
							showToast( "获取用户信息失败!" );
						}				
				});
			}
		}
	}
	
	/**
	 * Fills the widgets from userDetail and makes them visible; it returns early while userDetail
	 * or its UserInfo is null. With eventBusEnable true on the owner's page it first posts
	 * MainEvent_UserDetailsUpdate carrying the detail; the event handler passes false so a
	 * received update is not posted again.
	 */
	private void updateUserInfo(boolean eventBusEnable){//初始化一些东写至界面上
		if(userDetail == null || null == userDetail.getUserInfo())
			return;
		
		if(isMySelf() && eventBusEnable){
			App.getInstance().getmBus().post(new MainEvent_UserDetailsUpdate( "MainEvent_UserDetailsUpdate", Event.TAG_MAIN)
        	.setUserDetails(userDetail));
		}
		
		showControls(View.VISIBLE);
		
		// Only sex 1 picks the first icon; null and every other value pick the second.
		if(null != userDetail.getUserInfo().getSex() && userDetail.getUserInfo().getSex() == 1){
			imageview_sex.setImageResource(R.drawable.zy_icon_nan);
		}else{
			imageview_sex.setImageResource(R.drawable.zy_icon_nv);
		}
		
		// A null relation falls into the followed branch and shows the dialog button.
		if(null != userDetail.getReliation() && userDetail.getReliation() == -1){//未关注
			imageview_guanzhu.setImageResource(R.drawable.buttion_jgz);
		}else{
			// 已关注
			imageview_guanzhu.setImageResource(R.drawable.buttion_ygz);
			button_pf.setVisibility(View.VISIBLE);
		}
		
		// Runs after the relation branch so the owner's page always hides the dialog button even
		// when that branch showed it.
		if(isMySelf())
			button_pf.setVisibility(View.INVISIBLE);
		
		// Builds the age label from DateUtil.getAge with the character 岁 appended, so an age of 25
		// shows as 25岁.
		textview_age.setText( new StringBuilder( String.valueOf( DateUtil.getAge( userDetail.getUserInfo().getBairthday() ) ) ).append( "岁" ).toString() );
		textview_address.setText( StringUtils.getStringValue( userDetail.getUserInfo().getCity() ) );		
		textview_tupaihao.setText( "图拍号 : " + StringUtils.getStringValue( userDetail.getUserInfo().getAccount() ));
		
		App.getInstance().getBitmapUtils().display(imageview_head, 
				StringUtils.getRenvoRiaUrl(userDetail.getUserInfo().getAvatar()) );
		
		// With no UserDynamic the signature text and background image keep their earlier contents.
		if(userDetail.getUserDynamic() != null){
			textview_qianming.setText( StringUtils.getStringValue( userDetail.getUserDynamic().getFeeling() ));
			
			imageview_bkground.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
		    BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
		    // RGB_565 uses two bytes per pixel instead of four, halving memory for the large
		    // background.
		    bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);	   
		    bigPicDisplayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.wdzy_resources_bj_));
		    bigPicDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.wdzy_resources_bj_));
		    
			App.getInstance().getBitmapUtils().display(imageview_bkground, 
					StringUtils.getRenvoRiaUrl(userDetail.getUserDynamic().getUserPic()), 
					bigPicDisplayConfig);
		}
	}
	
	/**
	 * 显示关注操作弹出窗口
	 */
	protected void showGuanZhuPopupWindow(View view) {
		GuanZhuPopupWindow menuWindow = new GuanZhuPopupWindow(this);
		menuWindow.setOnGuanZhuPopupWindow(this);
		// 显示窗口
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		
	}

	@Override
	public void onGuanZhuClick(int id) {
		switch (id) {
		case R.id.guanzhu_popupmenu_button_1:
			RequestGuanZhu(false);
			break;
		case R.id.guanzhu_popupmenu_button_2:
			RequestGuanZhu2();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends a follow (guanZhu true, create endpoint) or unfollow (false, destory endpoint) request
	 * for the shown user with an empty remark. On a 200 reply it flips the local relation, redraws
	 * the follow icon and dialog button, and posts MainEvent_GuanZhu carrying the user id and the
	 * flag.
	 */
	private void RequestGuanZhu(final boolean guanZhu){
		if(!ConnectionChangeReceiver.checkNetOnline(this)){	
			if(userInfo != null){
				RequestParams params = new RequestParams();
				params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
				params.addBodyParameter("followId", "" + userInfo.getId());
				params.addBodyParameter("remark", "");
				
				String url = "https://api.photo-app.example/m/contact/destory.c";
				if( guanZhu )
					url = "https://api.photo-app.example/m/contact/create.c";
				
				App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST,
					url,
					params,
					new RequestCallBack<String>(){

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
							
							com.renvoria.entity.Result 
							result = null;
							
							try{
								result = JSON.parseObject( null == responseInfo?"":responseInfo.result, 
				        			com.renvoria.entity.Result.class);
							}catch(Exception e){
								
							}
							
							if(result == null){
								showToast( guanZhu?"关注失败!":"取消关注失败!" );
								return;
							}
							
							if("200".compareTo(""+result.resultcode) != 0){
								TcLog.d(tag, "200.compareTo(result.resultcode) != 0");
								showToast( guanZhu?"关注失败!":"取消关注失败!" );
								return;
							}
							
							showToast( guanZhu?"关注成功!":"取消关注成功!" );							
							// The flip does not read guanZhu: -1 becomes 0 and any other value
							// becomes -1, so it relies on the request matching the current state.
							if(userDetail.getReliation() == -1){
								userDetail.setReliation(0);//关注
							}else{
								userDetail.setReliation(-1);
							}
							
							if(userDetail.getReliation() == -1){
								imageview_guanzhu.setImageResource(R.drawable.buttion_jgz);
								// Leaves the dialog button as it was on the owner's page when the
								// relation becomes -1.
								if(!isMySelf())
									button_pf.setVisibility(View.INVISIBLE);
							}else{
								imageview_guanzhu.setImageResource(R.drawable.buttion_ygz);
								button_pf.setVisibility(View.VISIBLE);
							}
							
							MainEvent_GuanZhu mainMessage = new MainEvent_GuanZhu("MainEvent_GuanZhu", Event.TAG_MAIN);
							mainMessage.setUserid( "" + userInfo.getId() );
							mainMessage.setGuanZhu( guanZhu );
		    				App.getInstance().getmBus().post(mainMessage);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
	    					TcLog.d(tag, "onFailure: " + msg);
							progressBar.setVisibility(View.INVISIBLE);
							showToast( guanZhu?"关注失败!":"取消关注失败!" );
						}				
				});
			}
		}
	}
	
	//取消关注并加入黑名单
	private void RequestGuanZhu2(){
		if(!ConnectionChangeReceiver.checkNetOnline(this)){	
			if(userInfo != null){
				RequestParams params = new RequestParams();
				params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
				params.addBodyParameter("followId", "" + userInfo.getId());
				
				String url = "https://api.photo-app.example/m/contact/phone/destory2.c";				
				
				App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST,
					url,
					params,
					new RequestCallBack<String>(){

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
							
							com.renvoria.entity.Result 
							result = null;
							
							try{
								result = JSON.parseObject( null == responseInfo?"":responseInfo.result, 
				        			com.renvoria.entity.Result.class);
							}
							catch(Exception e){
								
							}
							
							if(result == null){
								showToast( "取消关注并加入黑名单失败!" );
								return;
							}
							
							if("200".compareTo(""+result.resultcode) != 0){
								showToast( "取消关注并加入黑名单失败!" );
								return;
							}
							
							showToast( "取消关注并加入黑名单成功!" );							
							if(userDetail.getReliation() == -1){
								userDetail.setReliation(0);//关注
							}else{
								userDetail.setReliation(-1);
							}
							
							if(userDetail.getReliation() == -1){
								imageview_guanzhu.setImageResource(R.drawable.buttion_jgz);
								if(!isMySelf())
									button_pf.setVisibility(View.INVISIBLE);
							}else{
								imageview_guanzhu.setImageResource(R.drawable.buttion_ygz);
								button_pf.setVisibility(View.VISIBLE);
							}
							
							MainEvent_GuanZhu mainMessage = new MainEvent_GuanZhu("MainEvent_GuanZhu", Event.TAG_MAIN);		    				
		    				App.getInstance().getmBus().post(mainMessage);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
	    					TcLog.d(tag, "onFailure: " + msg);
							progressBar.setVisibility(View.INVISIBLE);
							showToast( "取消关注并加入黑名单失败!" );
						}				
				});
			}
		}
	}
	
	/**
	 * 显示选择图片(拍照/图库)弹出窗口
	 */
	protected void showPicPopupWindow(View view) {
		PicSelPopupWindow menuWindow = new PicSelPopupWindow(this);
		menuWindow.setOnPicPopupWindow(this);
		// 显示窗口
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		
	}
	
	@Override
	public void onPicClick(int id) {
		// The camera writes straight to the file from getPicTestFile, so onActivityResult reads
		// that same file rather than the returned Intent; the gallery pick returns a content Uri
		// in the Intent.
		switch (id) {//0从图库选取1照相
		case R.id.button_take_photo:
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);	
			// 指定调用相机拍照后照片的储存路径
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(TempPathGerenatorUtils.getPicTestFile()));
			startActivityForResult(intentFromCapture, constants.MACRO.CAMERA_REQUEST_CODE);
			break;
		case R.id.button_pick_photo:
		    Intent intentFromGallery = new Intent();				 				
		    intentFromGallery.setType("image/*");// 设置文件类型
		    intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		    startActivityForResult(intentFromGallery, constants.MACRO.IMAGE_REQUEST_CODE);
			break;
		default:
			break;
		}								
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == RESULT_CANCELED){//取消
        }
        else{
        	switch (requestCode) {
			case constants.MACRO.IMAGE_REQUEST_CODE:
				if(avatar){
					// data comes from the gallery result and holds the picked image's Uri.
					startPhotoZoom(data.getData());					
				}
				else{
					updateBackground(data.getData());
				}
				break;
			case constants.MACRO.CAMERA_REQUEST_CODE:				
				if(avatar){
					// Crops the file written by the camera, located by the same getPicTestFile
					// call used when the capture started.
					startPhotoZoom(Uri.fromFile(TempPathGerenatorUtils.getPicTestFile()));		
				}
				else{
					updateBackgroundEx(TempPathGerenatorUtils.getPicTestFilePath());
				}
				break;
			// The request code that startPhotoZoom starts the crop with.
			case constants.MACRO.RESULT_REQUEST_CODE:
				if (data != null) {
		            // 拿到剪切数据
		            getImageToView(data);
		        }
				break;
			}
        }
        
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Downscales the camera photo to the screen size, saves it under a new temp name and uploads
	 * it as the background together with the current signature text; if decoding returns null
	 * nothing is uploaded.
	 */
	public void updateBackgroundEx(String filepath){//照相功能、压缩图片并保存文件后上传
		Bitmap bitmap = PictureUtils.getSmallBitmap(filepath, LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.SCREEN_HEIGHT_PIXELS);			
		String filePathString = "";
		if (bitmap != null) {
			// The name is the millisecond count followed by "jpg", so a count of 12345 gives
			// 12345jpg; a new count keeps each save apart.
			filePathString = TempPathGerenatorUtils.getTempFilePath(System.currentTimeMillis()+"jpg",
					0);//生成一次性文件名
			PictureUtils.saveBitmap(bitmap, filePathString);
			RequestUpdateUserInfo(""+textview_qianming.getText(), filePathString);
		}
	}
	
	/**
	 * Gallery version of updateBackgroundEx: the Uri is first turned into a file path, then the
	 * same scale, save and upload steps follow.
	 */
	public void updateBackground(Uri uri){
		String filepath = getImagePathFromUri(uri);
		Bitmap bitmap = PictureUtils.getSmallBitmap(filepath, LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.SCREEN_HEIGHT_PIXELS);			
		String filePathString = "";
		if (bitmap != null) {
			filePathString = TempPathGerenatorUtils.getTempFilePath(System.currentTimeMillis()+"jpg",
					0);//生成一次性文件名
			PictureUtils.saveBitmap(bitmap, filePathString);		
			RequestUpdateUserInfo(""+textview_qianming.getText(), filePathString);
		}
	}
	
	//上传背景图片、并修改其他信息
	private void RequestUpdateUserInfo(String feeling, String bkPath){
		if(!StringUtils.isBlank(bkPath) && App.getInstance().getQiNiuTokenEntity_Result() != null){

			UserDynamic obj = new UserDynamic(); 
			obj.setId( userInfo.getId() );//相当于userId
			obj.setFeeling(feeling);
			
			// Login id 42 at 1000 ms gives the key "421000".
			String expectKey = ""+App.getInstance().getLoginId() + new Date().getTime();
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("x:api", "3");//七牛
			params.put("x:bucketName", "demo-bucket");//七牛空间	
			params.put("x:fileType", "1");
			params.put("x:domain", "cdn.photo-app.example");
			
			params.put("x:uploadFileType", "1");
			params.put("x:param", 
					JSON.toJSONStringWithDateFormat(obj, "yyyy-MM-dd HH:mm:ss",
							SerializerFeature.WriteDateUseDateFormat));
			
			// Hidden again in the completion callback or in the catch below, whichever ends the
			// upload.
			progressBar.setVisibility(View.VISIBLE);
			File file = new File(""+bkPath);		

			try{
				UploadManager uploadManager = new UploadManager();		
		        uploadManager.put(file,
		        		expectKey,
		        		App.getInstance().getQiNiuTokenEntity_Result().getToken(),
		        		new UpCompletionHandler() {
		            @Override
		            public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
		        		progressBar.setVisibility(View.INVISIBLE);
		                if(response != null){	                	
		                	com.renvoria.entity.Result 
		                	result = null;                	
		                	try{
			                	result = JSON.parseObject(response.toString(), com.renvoria.entity.Result.class);
		                	}
		                	catch(Exception e){
		                		
		                	}
		                	
		                	if(result == null){
		                		showToast( "信息更改失败!" );
		                		return;
		                	}
		                	
		                	if("200".compareTo(""+result.resultcode) != 0){
		                		showToast( "信息更改失败!" );
		                		return;
		                	}
	                		RequestGetUser();
		                }else{
		                	showToast( "信息更改失败!" );
		                }
		            }
		        },new UploadOptions(params, null, true,
								        new UpProgressHandler(){
											public void progress(String key, double percent){
												Log.i("qiniu", key + "背景图片文件 : " + percent);
								        	}
								        }, null));
			}
	        catch(Throwable e){
	        	e.printStackTrace();
	        	progressBar.setVisibility(View.INVISIBLE);
	        	showToast( "信息更改失败!" );
	        }
		}
	}
	
	//上传头像
	private void RequestUploadAvatar(String headPath){
		if(!StringUtils.isBlank(headPath) && App.getInstance().getQiNiuTokenEntity_Result() != null){

			
			UserInfo obj = new UserInfo();
			obj.setId(userInfo.getId());
			
			String expectKey = ""+App.getInstance().getLoginId() + new Date().getTime();
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("x:api", "2");//七牛
			params.put("x:bucketName", "demo-bucket");//七牛空间
			params.put("x:fileType", "1");
			params.put("x:domain", "cdn.photo-app.example");
			
			params.put("x:uploadFileType", "1");//头像文件
			params.put("x:param",
					JSON.toJSONStringWithDateFormat(obj, "yyyy-MM-dd HH:mm:ss",
							SerializerFeature.WriteDateUseDateFormat));
			
			progressBar.setVisibility(View.VISIBLE);
			File file = new File(""+headPath);		

			try{
				UploadManager uploadManager = new UploadManager();		
		        uploadManager.put(file,
		        		expectKey,
		        		App.getInstance().getQiNiuTokenEntity_Result().getToken(),
		        		new UpCompletionHandler() {
		            @Override
		            public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
		        		progressBar.setVisibility(View.INVISIBLE);
		                if(response != null){	                	
		                	GetUserEntity 
		                	result = null;                	
		                	try{
			                	result = JSON.parseObject(response.toString(), GetUserEntity.class);
		                	}
		                	catch(Exception e){
		                		
		                	}
		                	
		                	if(result == null){
		                		showToast( "更新用户信息失败!" );
		                		return;
		                	}
		                	
		                	if("200".compareTo(""+result.resultcode) != 0){
		                		showToast( "更新用户信息失败!" );
		                		return;
		                	}
		                	
		                	showToast( "更新用户信息成功!" );
		                	if(result.getResult() != null){
		                		userDetail = result.getResult();
		                		updateUserInfo(true);		                	
		                	}
		                }		
		            }
		        },new UploadOptions(params, null, true,
								        new UpProgressHandler(){
											public void progress(String key, double percent){
												Log.i("qiniu", key + "背景图片文件 : " + percent);
								        	}
								        }, null));
			}
	        catch(Throwable e){
	        	e.printStackTrace();
	        	progressBar.setVisibility(View.INVISIBLE);
	        }
		}
	}
	
	public String getImagePathFromUri(Uri fileUrl) {
		String fileName = null;
		Uri filePathUri = fileUrl;	
		if (fileUrl != null) {
			if (fileUrl.getScheme().toString().compareTo("content") == 0) {
				Cursor cursor = getContentResolver().query(fileUrl, null, null, null, null);	
				if (cursor != null && cursor.moveToFirst()) {
					try{
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						fileName = cursor.getString(column_index);
						if (fileName != null && !fileName.startsWith("/storage") && !fileName.startsWith("/mnt")) {
							fileName = "/mnt" + fileName;
						}
						// Closed in each branch, including the catch and the empty-cursor case, so
						// no cursor is left open.
						cursor.close();
					}
					catch(IllegalArgumentException e){
						e.printStackTrace();
						cursor.close();
					}					
				} else if (cursor != null) {
					cursor.close();
				}
			} else if (fileUrl.getScheme().compareTo("file") == 0) {
				fileName = filePathUri.toString().replace("file://", "");
				int index = fileName.indexOf("/sdcard");
				if (index != -1) {
					fileName = fileName.substring(index);
				}
				if (!fileName.startsWith("/storage") && !fileName.startsWith("/mnt")) {
					fileName = "/mnt" + fileName;
				}
			}
		}
		return fileName;
	}
	
	/**
	 * Queries only the DATA column and returns it from the first row; it expects a non-null cursor
	 * holding at least one row.
	 */
	public String uri2Path(Uri uri){
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String img_path = cursor.getString(actual_image_column_index);
		cursor.close();
		return img_path;
	}
	
	/**
	 * Starts the system crop with a 1:1 ratio and a 300 by 300 output; return-data makes the
	 * cropped bitmap come back in the data extra that getImageToView reads.
	 */
	public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 输出图片的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// 输出图片的尺寸
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, constants.MACRO.RESULT_REQUEST_CODE);
    }
	
	/**
	 * Saves the cropped bitmap from the data extra under a new temp name and uploads it as the
	 * avatar; with no extras nothing happens.
	 */
	private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            
           	String filePathString = TempPathGerenatorUtils.getTempFilePath(System.currentTimeMillis()+"jpg",
    				0);//生成一次性文件名
           	PictureUtils.saveBitmap(photo, filePathString);
           	RequestUploadAvatar(filePathString);
        }
	}
	
	/**
	 * Opens the image viewer with a one-item URL list plus the shown user's id and nickname;
	 * callers must have checked that userDetail and its UserInfo are non-null.
	 */
	private void StartViewPagerActivity(String imgUrl){
		Intent myIntent = new Intent(HomePageActivity.this, ViewPagerActivity.class);
		Bundle bundle=new Bundle();
		ArrayList<String> list = new ArrayList<String>();
		list.add( imgUrl );
		
    	bundle.putStringArrayList(MACRO.ZOOM_IMAGE_URL_LIST , list);    	
    	bundle.putString(MACRO.NORMAL_OBJ_0, "" + userDetail.getUserInfo().getId());
    	bundle.putString(MACRO.NORMAL_OBJ_1, userDetail.getUserInfo().getNickname());
        myIntent.putExtras(bundle);
		startActivity(myIntent);
	}

	//---------------------------eventbus-test-------------------------------
	public void onEvent(Event event) {
		// Logs the tag of each Event delivered by the bus to this handler.
		Log.e("evtest", "看父类event也接收了" + event.getTag());
	}
	
	public void onEvent(PostEvent event) {
		Log.d("evtest", "OnEvent-->" + Thread.currentThread().getId());
	}
	
	//主线程，处理ui等，在主线程不要做阻塞的工作，例如网络操作
	public void onEventMainThread(Event event) {
		
		// Only MainEvent_UserDetailsUpdateEx changes state; every other event only reaches the log
		// line at the end.
		if(event == null)
			return;
		
		if(event instanceof MainEvent_UserDetailsUpdateEx){
			MainEvent_UserDetailsUpdateEx obj = (MainEvent_UserDetailsUpdateEx)event;
			// The merge is skipped unless the event has details with a UserInfo, this is the
			// owner's page and userDetail has already loaded.
			if(obj.getUserDetails() == null || 
				obj.getUserDetails().getUserInfo() == null ||
				!isMySelf() || userDetail == null || userDetail.getUserInfo() == null)
				return;
			
			// Copies only city, birthday, sex, avatar and the dynamic; other fields of the local
			// detail keep their server values.
			userDetail.getUserInfo().setCity(obj.getUserDetails().getUserInfo().getCity());
			userDetail.getUserInfo().setBairthday(obj.getUserDetails().getUserInfo().getBairthday());
			userDetail.getUserInfo().setSex(obj.getUserDetails().getUserInfo().getSex());
			userDetail.getUserInfo().setAvatar(obj.getUserDetails().getUserInfo().getAvatar());
			userDetail.setUserDynamic(obj.getUserDetails().getUserDynamic());			
			// false keeps updateUserInfo from posting MainEvent_UserDetailsUpdate again in reply
			// to this update.
			updateUserInfo(false);
		}
		
		Log.d("evtest", "onEventMainThread-->" + Thread.currentThread().getId());
	}
	
	//后台线程接收消息
	public void onEventBackgroundThread(BackEvent event) {
		// Logs the thread id for events tagged TAG_BACK and a fixed message for any other tag.
		if(event.getTag()  == Event.TAG_BACK)
			Log.d("evtest", "onEventBackgroundThread-->" + Thread.currentThread().getId());
		else
			Log.d("evtest", "onEventBackgroundThread 接受了无效的信息");
	}
	
	//在独立线程中接收消息，用于耗时操作
	public void onEventAsync(AsyncEvent event) {
		
		// Same check as the background handler, against TAG_ASYNC.
		if(event.getTag()  == Event.TAG_ASYNC)
			Log.d("evtest", "onEventAsync-->" + Thread.currentThread().getId());
		else
			Log.d("evtest", "onEventAsync 接受了无效的信息");
	}
	
	/**
	 * Logs a fixed debug message when called with a PostEvent.
	 */
	public void TestEvent(PostEvent post) {
		Log.d("evtest", "注册方法也能接受到信息");
	}
}
