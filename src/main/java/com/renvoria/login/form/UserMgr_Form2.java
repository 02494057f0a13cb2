/*
 * First registration step: the user enters a phone number and the form asks the server to send a
 * verification code to it. On a 200 result it stores the number on UserMgrActivity, pushes
 * UserMgr_Form2_1 and restarts the host's timer. Any other outcome shows a toast and keeps this
 * form. The register link and the top bar's right item both start the same request, while the
 * agreement link opens UserMgr_FormAgreement.
 */
package com.renvoria.login.form;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.renvoria.entity.sendMobiMsgEntity;
import com.renvoria.login.act.UserMgrActivity;
import com.renvoria.main.App;
import com.renvoria.main.R;

public class UserMgr_Form2 extends IformBase {
	private String tag = UserMgr_Form2.class.getSimpleName();
	
	@ViewInject(R.id.edittext_phonenumber)
	private EditText edittext_phonenumber;
	@ViewInject(R.id.textview_xieyi)
	private TextView textview_xieyi;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	/**
	 * Constructor order matters: createLayoutView needs activity to inflate the layout and to show
	 * the keyboard for the phone field.
	 */
	public UserMgr_Form2(ActivityBase active, int moduleType) {
		activity = active;
		mModuleType = moduleType;
		createLayoutView();
	}
	
	@Override
	public View getLayoutView() {
		return mView;
	}
	
	/**
	 * The phone delete icon has no injected field, since ViewUtils binds the click by id alone.
	 * Clearing that field does not refocus it, unlike on the login form.
	 */
	@OnClick({R.id.textview_register,R.id.imageview_phonenumber_delete,R.id.textview_xieyi})
	public void onMyclick(View v) {
		switch (v.getId()) {
		case R.id.textview_register:
			RequestSendMobiMsg();
			break;
		case R.id.imageview_phonenumber_delete:
			edittext_phonenumber.setText("");
			break;
		// The keyboard is hidden before the agreement form is pushed, since createLayoutView
		// raised it for the phone field.
		case R.id.textview_xieyi:
			activity.hideSoftInput(edittext_phonenumber);
			((UserMgrActivity)activity).AddView(new UserMgr_FormAgreement(activity, 0));
			break;
		default:
			break;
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
		mView = LayoutInflater.from(activity).inflate(R.layout.usermanager_form2, null);
		ViewUtils.inject(this,mView);
		setTopMenu("注册(1/2)");
		activity.showSoftInput(edittext_phonenumber);
	}
	
	private void setTopMenu(String title){
		TextView topmenu_tv_left = (TextView)mView.findViewById(R.id.topmenu_tv_left);
		TextView topmenu_tv_title = (TextView)mView.findViewById(R.id.topmenu_tv_title);
		TextView topmenu_tv_right = (TextView)mView.findViewById(R.id.topmenu_tv_right);
		
		topmenu_tv_left.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.topmenu_tv_left:
						activity.hideSoftInput(edittext_phonenumber);
						((UserMgrActivity)activity).PopView();
						break;
				}
			}
		});
		// Unlike on the login form, the right item stays visible here and sends the code, just as
		// the register link does.
		topmenu_tv_right.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.topmenu_tv_right:
						RequestSendMobiMsg();
						break;
				}
			}
		});
		topmenu_tv_left.setText("取消");
		topmenu_tv_title.setText(""+title);
	}

	private void RequestSendMobiMsg(){
		// The request goes out only when checkNetOnline returns false, and a blank number shows a
		// prompt instead. The number is sent as typed, with no format check.
		if (!ConnectionChangeReceiver.checkNetOnline(activity)){
			if(StringUtils.isBlank(edittext_phonenumber.getText().toString())){
				activity.showToast("请输入手机号码！");
			}else{
				activity.hideSoftInput(edittext_phonenumber);
				RequestParams params = new RequestParams();
				params.addBodyParameter("phone", edittext_phonenumber.getText().toString());
				App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://server.example/m/user/sendMobiMsg.c", params,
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
								sendMobiMsgEntity result = null;
								try {
									// A parse exception is swallowed, which leaves result null and
									// shows the send-failed toast.
									result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, sendMobiMsgEntity.class);
								} catch (Exception ex) {
								}
								progressBar.setVisibility(View.INVISIBLE);
								if (result==null) {
									activity.showToast("验证码发送失败！");
								}else{
									if("200".compareTo(""+result.resultcode)!=0){
										// The server's reason is shown as it is; a null reason
										// prints "null".
										activity.showToast(""+result.reason);
									}else{
										// The number is stored on the host before UserMgr_Form2_1
										// is built. stopTimer runs before startTimer, so each
										// successful send starts the timer afresh.
										activity.showToast("验证码发送成功！");
										((UserMgrActivity)activity).setPhoneNumber(edittext_phonenumber.getText().toString());
										((UserMgrActivity)activity).AddView(new UserMgr_Form2_1(activity, 0));
										((UserMgrActivity)activity).stopTimer();
										((UserMgrActivity)activity).startTimer();
									}
								}
							}
		
							@Override
							public void onFailure(HttpException error, String msg) {
									// Network failures log the message under tag and show a toast;
									// the user stays on this form to retry.
									TcLog.d(tag, "onFailure: "+msg);
									progressBar.setVisibility(View.INVISIBLE);
									activity.showToast("验证码发送失败!");
							}
						});
			}
		}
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
