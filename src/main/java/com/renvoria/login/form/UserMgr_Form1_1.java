/*
 * Manual login form shown inside UserMgrActivity. Its view is built in the constructor and
 * prefilled from saved credentials. A tap on login validates both fields and posts the same login
 * request the splash screen uses. On success it stores the login data and token on App, saves the
 * typed username and password to setup info, and replaces the host activity with MainActivity.
 * Failures only show a toast, so the user stays on the form to retry; the top bar's left item
 * cancels by popping this form.
 */
package com.renvoria.login.form;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.drarevan.base.IformBase;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.renvoria.entity.LoginEntity;
import com.renvoria.login.act.UserMgrActivity;
import com.renvoria.main.App;
import com.renvoria.main.R;
import net.sourceforge.ralsario.MainActivity;

public class UserMgr_Form1_1 extends IformBase {
	private String tag = UserMgr_Form1_1.class.getSimpleName();
	
	@ViewInject(R.id.edittext_name)
	private EditText edittext_name;
	@ViewInject(R.id.imageview_name_delete)
	private ImageView imageview_name_delete;
	@ViewInject(R.id.edittext_password)
	private EditText edittext_password;
	@ViewInject(R.id.imageview_password_delete)
	private ImageView imageview_password_delete;
	@ViewInject(R.id.textview_login)
	private TextView textview_login;
	@ViewInject(R.id.textview_forgetpass)
	private TextView textview_forgetpass;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	/**
	 * activity has to be assigned before createLayoutView, which inflates the layout with it and
	 * shows the soft keyboard through it.
	 */
	public UserMgr_Form1_1(ActivityBase active, int moduleType) {
		activity = active;
		mModuleType = moduleType;
		createLayoutView();
	}
	
	@Override
	public View getLayoutView() {
		return mView;
	}
	
	@OnClick({R.id.textview_login,R.id.imageview_name_delete,R.id.imageview_password_delete,R.id.textview_forgetpass})
	public void onMyclick(View v) {
		switch (v.getId()) {
		case R.id.textview_login:
			RequestLogin();
			break;
		// Each delete icon clears its field and moves focus back to it, so the user can type again
		// at once.
		case R.id.imageview_name_delete:
			edittext_name.setText("");
			edittext_name.setFocusable(true);
			edittext_name.requestFocus();
			break;
		case R.id.imageview_password_delete:
			edittext_password.setText("");
			edittext_password.setFocusable(true);
			edittext_password.requestFocus();
			break;
		case R.id.textview_forgetpass:
			((UserMgrActivity)activity).AddView(new UserMgr_Form_ForgetPass(activity, 0));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Overwrites both fields directly, without the blank check that createLayoutView applies to
	 * saved values.
	 */
	public void setLoginInfo(String user,String pass){
		edittext_name.setText(user);
		edittext_password.setText(pass);
	}
	
	private void RequestLogin(){
		// As on the splash screen, the request is sent only when checkNetOnline returns false. The
		// username is checked before the password, so with both blank only the username prompt
		// appears.
		if (!ConnectionChangeReceiver.checkNetOnline(activity)){
			if(StringUtils.isBlank(edittext_name.getText().toString())){
				activity.showToast("请输入用户名！");
			}else if(StringUtils.isBlank(edittext_password.getText().toString())){
				activity.showToast("请输入密码！");
			}else{
				activity.hideSoftInput(edittext_name);
				RequestParams params = new RequestParams();
				params.addBodyParameter("account", edittext_name.getText().toString());
				params.addBodyParameter("pwd", edittext_password.getText().toString());
				// This uses the same length rule as the splash: 11 or more characters sends "1",
				// fewer sends "0".
				params.addBodyParameter("platform", edittext_name.getText().toString().length()>=11 ? "1" : "0");
				params.addBodyParameter("lat", ""+App.getInstance().getLatlng().latitude);
				params.addBodyParameter("lon", ""+App.getInstance().getLatlng().longitude);
				params.addBodyParameter("locationAddr", ""+App.getInstance().getStrReverseGeoCodeResult());
				App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://server.example/m/user/login.c", params,
						new RequestCallBack<String>() {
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
								LoginEntity result = null;
								try {
									// A swallowed parse exception leaves result null, which lands
									// in the generic failure toast.
									result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, LoginEntity.class);
								} catch (Exception ex) {
								}
		
								if (result==null) {
									activity.showToast("登录失败!");
								}else{
									// Comparing as strings accepts both a numeric and a textual
									// 200; any other code shows the server's reason text.
									if("200".compareTo(""+result.resultcode)!=0){
										activity.showToast("登录失败: " + result.reason);
									}else{
										if(result.getResult()==null){
											activity.showToast("登录失败: " + result.reason);
										}else{
											if(result.getResult().getToken()!=null){
												App.getInstance().setQiNiuTokenEntity_Result(result.getResult().getToken());
											}
											App.getInstance().setLoginEntity(result.getResult());
											// The saved values come from the fields, not the
											// response; WelcomeA reads these setup-info values for
											// its automatic login.
											App.getInstance().getSetupInfo().setUserName(edittext_name.getText().toString());
											App.getInstance().getSetupInfo().setPassword(edittext_password.getText().toString());
											App.getInstance().setSetupParam();
											activity.startActivity(new Intent(activity,MainActivity.class));
											// Finishing the host activity takes the login forms
											// off the stack, so Back from MainActivity does not
											// come back to this form.
											activity.finish();
										}
									}
								}
							}
		
							@Override
							public void onFailure(HttpException error, String msg) {
									TcLog.d(tag, "onFailure: "+msg);
									progressBar.setVisibility(View.INVISIBLE);
									// Network failures only log and toast; unlike the splash
									// screen, the form stays open for another attempt.
									activity.showToast("登录失败!");
							}
						});
			}
		}
	}
	
	@Override
	public void InitForm() {
		
	}
	
	@Override
	public void UnInitForm() {
		
	}

	@Override
	public void createLayoutMenu(Menu menu) {
		
	}

	@Override
	public void createLayoutView() {
		mView = LayoutInflater.from(activity).inflate(R.layout.usermanager_form1_1, null);
		ViewUtils.inject(this,mView);
		setTopMenu("填写账号");
		activity.showSoftInput(edittext_name);
		// Prefill runs when either saved value is non-blank and then sets both fields, so a saved
		// username with no password still fills the name field.
		if(!StringUtils.isBlank(App.getInstance().getSetupInfo().getUserName()) || !StringUtils.isBlank(App.getInstance().getSetupInfo().getPassword())){
			edittext_name.setText(App.getInstance().getSetupInfo().getUserName());
			edittext_password.setText(App.getInstance().getSetupInfo().getPassword());
		}
	}
	
	private void setTopMenu(String title){
		TextView topmenu_tv_left = (TextView)mView.findViewById(R.id.topmenu_tv_left);
		TextView topmenu_tv_title = (TextView)mView.findViewById(R.id.topmenu_tv_title);
		TextView topmenu_tv_right = (TextView)mView.findViewById(R.id.topmenu_tv_right);
		
		// Cancel hides the keyboard for both fields before PopView, since either may hold focus
		// when the form is removed.
		topmenu_tv_left.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.topmenu_tv_left:
						activity.hideSoftInput(edittext_name);
						activity.hideSoftInput(edittext_password);
						((UserMgrActivity)activity).PopView();
						break;
				}
			}
			
		});
		topmenu_tv_right.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				switch (v.getId()) {
				}
			}
			
		});
		// The right item is hidden, and its listener has no cases, so it does nothing on this
		// form.
		topmenu_tv_right.setVisibility(View.INVISIBLE);
		topmenu_tv_left.setText("取消");
		topmenu_tv_title.setText(""+title);
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
		
	}

	public void onClick(View v) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onOrientedChanged(int norient) {
		
	}

	public void setPhotoImaged(Bitmap bitmap) {
		
	}
}
