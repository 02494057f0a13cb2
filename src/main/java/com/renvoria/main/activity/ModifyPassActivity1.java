/*
 * Lets the signed-in user change their password. The modify button checks that both fields have
 * text, then posts the old and new password with the stored phone number and the session key and
 * uid. The JSON reply decides which toast is shown. Only a result code of 200 saves the new
 * password in shared preferences under STP_PASSWORD and closes the screen. A parse failure, any
 * other code or a network failure leaves the screen open with an error toast.
 */
package com.renvoria.main.activity;

import Bean.ResultEx;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.utils.SPUtils;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;
import com.renvoria.main.utils.Utils;
import com.renvoria.main.widget.Title;

/**
 * 
 * 修改密码
 * 
 * */
public class ModifyPassActivity1 extends BaseActivity{

	@ViewInject(R.id.edittext_oldpass)
	private EditText edittext_oldpass;
	
	@ViewInject(R.id.edittext_newpass)
	private EditText edittext_newpass;
	
	@ViewInject(R.id.main_top)
	private Title main_top;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		 		
		super.onCreate(savedInstanceState);		 
		setContentView(R.layout.modify_pass_activity_1); 
		// Must run after setContentView, because the @ViewInject fields and the @OnClick handler
		// are bound to views in the layout set just above; before this call the fields are null.
		ViewUtils.inject(this); //注入view和事件 
		initView();  
		
		Globe.containers.add(this);
	}     
	
	private void initView()
	{		
		main_top.setLeftOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
				// The title bar's left button closes this screen and then calls the inherited
				// moveTaskToFront.
				moveTaskToFront();
			}
		});     
	}
	
	/**
	 * ViewUtils.inject binds this to the button_modify view; all checks and the request happen in
	 * RequestResetPwd.
	 */
	@OnClick(R.id.button_modify)
	public void onModifyPassClick(View view){
		RequestResetPwd();
	}
	
	@Override
   	protected void onDestroy() {
   		super.onDestroy();
   	}
	
	@Override
   	protected void onPause() {
   		super.onPause();
   	}
   	
   	@Override
   	protected void onResume() {
   		super.onResume();
   	} 
   	
	@Override
    public void onBackPressed() {
    	super.onBackPressed(); 
    }  
	
	private void RequestResetPwd(){	
		// Each empty-field check shows its own toast and returns before any request is built, so
		// nothing is sent unless both fields pass.
		if(StringUtils.isBlank(edittext_oldpass.getText().toString())){
			T.showShort(ModifyPassActivity1.this, "请输入旧密码！");
			return;
		}
		if(StringUtils.isBlank(edittext_newpass.getText().toString())){
			T.showShort(ModifyPassActivity1.this, "请输入新密码！");
			return;
		}
		
		Utils.hideSoftInput(ModifyPassActivity1.this, edittext_oldpass);
		Utils.hideSoftInput(ModifyPassActivity1.this, edittext_newpass);
			
		RequestParams params = new RequestParams();  
		// The account is identified by the phone from the cached login response, sent with the
		// session key and uid below.
		params.addBodyParameter("phone", StringUtils.getStringValueEx(App.getInstance().getUserLoginRes().getUserInfo().getPhone()));
		params.addBodyParameter("oldPwd", edittext_oldpass.getText().toString());
		params.addBodyParameter("newPwd", edittext_newpass.getText().toString());
		
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		// Sent as a POST through the app-wide HTTP client; onStart shows the progress indicator
		// that both onSuccess and onFailure hide again.
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.app.example/ver3/password/modifyPwd.c", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showProgress();
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideProgress();
				ResultEx obj=null;
				try{
					// A body that is not valid JSON for ResultEx is swallowed here and ends up as
					// the null case below.
					obj=JSON.parseObject(responseInfo.result, ResultEx.class);
				}catch(Exception e){}					
				if(obj==null)
				{
					T.showShort(ModifyPassActivity1.this, "修改密码失败!");
					return;
				}
				// resultcode is turned into a string before comparing, so only a value whose text
				// is exactly "200" counts as success; a null code becomes "null" and shows the
				// server's reason.
				if("200".compareTo(obj.resultcode+"")!=0)
				{
					T.showShort(ModifyPassActivity1.this, "修改密码失败: "+obj.reason);
					return;
				}					
				T.showShort(ModifyPassActivity1.this, "修改密码成功!");
				// The new password is read again from the field when the reply arrives and is
				// stored before the screen finishes.
				SPUtils.put(ModifyPassActivity1.this, "STP_PASSWORD", edittext_newpass.getText().toString());
				finish();
            }

			@Override
			public void onFailure(HttpException error, String msg) {
				hideProgress();
				// Network and HTTP errors show the same generic message as an unreadable reply;
				// msg is not shown.
				T.showShort(ModifyPassActivity1.this, "修改密码失败!");
			}
		});
	}
	
}
