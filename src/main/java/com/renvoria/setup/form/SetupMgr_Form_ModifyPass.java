/*
 * Builds a change-password page with three inputs, a clear icon for each, a submit row and a
 * progress bar. Submitting runs next(), which checks the fields in a fixed order and shows the
 * first failing message. Only when every check passes does it hide the keyboard and call
 * RequestUserChangePass, which posts the user id and the old and new passwords. On a 200 result
 * the new password is stored in the app's setup info and the activity closes; any other outcome
 * shows a toast and leaves the page open.
 */
package com.renvoria.setup.form;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.drarevan.utils.DipPixesUtil;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.renvoria.entity.Result;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.setup.act.SetupMgrActivity;

public class SetupMgr_Form_ModifyPass extends IformBase {
	
	/**
	 * Input 1 holds the current password, 2 the new one and 3 its repeat, as next() compares them.
	 */
	@ViewInject(R.id.edittext_password1) private EditText edittext_password1;
	@ViewInject(R.id.edittext_password2) private EditText edittext_password2;
	@ViewInject(R.id.edittext_password3) private EditText edittext_password3;
	@ViewInject(R.id.imageview_del_password1) private ImageView imageview_del_password1;
	@ViewInject(R.id.imageview_del_password2) private ImageView imageview_del_password2;
	@ViewInject(R.id.imageview_del_password3) private ImageView imageview_del_password3;
	/**
	 * Made visible in the request's onStart and hidden again in both onSuccess and onFailure.
	 */
	@ViewInject(R.id.progressBar) private ProgressBar progressBar;
	
	private String tag = SetupMgr_Form_ModifyPass.class.getSimpleName();
	public SetupMgr_Form_ModifyPass(ActivityBase active, int moduleType) {
		activity = active;
		mModuleType = moduleType;
		
		createLayoutView();
	}

	@Override
	public View getLayoutView() {
		return this.mView;
	}

	public void InitForm() {		
	}

	public void createLayoutMenu(Menu menu) {
	}

	public void createLayoutView() {
		mView = LayoutInflater.from(activity).inflate(
				R.layout.setupmanager_form_modifypass, null);

		ViewUtils.inject(this, mView);
		
		setTopMenu("修改密码");
	}
	

	private void setTopMenu(String title) {

		LinearLayout layout = (LinearLayout) mView
				.findViewById(R.id.menu_main_top);

		TextView topmenu_tv_left = (TextView) mView
				.findViewById(R.id.topmenu_tv_left);
		TextView topmenu_tv_title = (TextView) mView
				.findViewById(R.id.topmenu_tv_title);
		TextView topmenu_tv_right = (TextView) mView
				.findViewById(R.id.topmenu_tv_right);

		topmenu_tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.topmenu_tv_left) {// 返回事件
					((SetupMgrActivity) activity).finish();
				}
			}
		});

		topmenu_tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.topmenu_tv_right) {// button right
					((SetupMgrActivity) activity).finish();
				}
			}
		});
		topmenu_tv_left.setText("返回");
		topmenu_tv_title.setText("" + title);
		topmenu_tv_right.setText("");
		LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvLp.rightMargin = DipPixesUtil.dip2px(activity, 5);
		topmenu_tv_right.setLayoutParams(tvLp);
		topmenu_tv_right.setBackgroundResource(R.drawable.zy_buttion_ftp);
		topmenu_tv_right.setVisibility(View.INVISIBLE);

	}
	
	
	/**
	 * Each clear icon empties only its own input; any other id does nothing.
	 */
	@OnClick({R.id.imageview_del_password1,R.id.imageview_del_password2,R.id.imageview_del_password3})
	public void onMyclick(View v){
		
		switch (v.getId()) {
		case R.id.imageview_del_password1: edittext_password1.setText("");break;
		case R.id.imageview_del_password2: edittext_password2.setText("");break;
		case R.id.imageview_del_password3: edittext_password3.setText("");break;
		default:
			break;
		}
	}
	
	@OnClick(R.id.linearlayout_next_password)
	public void onNext_Click(View v){		
		next();
	}
	
	@Override
	public void onOrientedChanged(int norient) {
		
	}

	public void setPhotoImaged(Bitmap bitmap) {
		
	}

	@Override
	public void UnInitForm() {
		
	}
	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
		
	}
	public void onClick(View v) {
		
	}
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	private void next(){
		
		// Checks run top to bottom and stop at the first failure, so one tap shows at most one
		// toast. For example, a blank old password is reported even when the new entries also
		// mismatch.
		if(StringUtils.isBlank(edittext_password1.getText().toString())){
			activity.showToast("原始密码不能为空!");	
		}else if(edittext_password1.getText().toString().compareTo(App.getInstance().getSetupInfo().getPassword()) !=0){
			activity.showToast("原始密码输入错误!");
		}else if(StringUtils.isBlank(edittext_password2.getText().toString())){
			activity.showToast("新密码不能为空!");
		}else if(StringUtils.isBlank(edittext_password3.getText().toString())){
			activity.showToast("重复密码不能为空!");
		}else if(edittext_password2.getText().toString().length() < 6 ||edittext_password2.getText().toString().length() > 16 ){
			activity.showToast("密码长度不合法!");
		}else if(edittext_password3.getText().toString().length() < 6 ||edittext_password3.getText().toString().length() > 16 ){
			activity.showToast("密码长度不合法!");
		}else if(edittext_password2.getText().toString().compareTo(edittext_password3.getText().toString()) !=0){
			activity.showToast("两次密码输入不一致!");
		}else{
			// The keyboard is hidden for all three inputs before the request starts.
			activity.hideSoftInput(edittext_password1);
			activity.hideSoftInput(edittext_password2);
			activity.hideSoftInput(edittext_password3);
			RequestUserChangePass();
		}		
	}
	
	private void RequestUserChangePass(){
		// Returns without sending when checkNetOnline returns true, and this method shows no
		// message of its own in that case.
		if(ConnectionChangeReceiver.checkNetOnline(activity))return;
		
		RequestParams params = new RequestParams();
		
		// The login id is turned into text by joining it with an empty string.
		params.addBodyParameter("userId",""+App.getInstance().getLoginId());
		params.addBodyParameter("oldPwd",edittext_password1.getText().toString());
		params.addBodyParameter("newPwd",edittext_password2.getText().toString());
		
		// The callback runs after the response arrives, and onSuccess reads edittext_password2
		// again at that point rather than keeping the value that was sent.
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST,
				"https://app.service.example/m/user/changePass.c", params, new RequestCallBack<String>() {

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
						Result res = null;
						// A null response is parsed as an empty string. Any parse exception is
						// swallowed, leaving res null so the first branch below is taken.
						try {
							res = JSON.parseObject(responseInfo == null?"":responseInfo.result,Result.class);								
						} catch (Exception e) {
						}			
						progressBar.setVisibility(View.INVISIBLE);
						if(res == null){
							activity.showToast("密码修改！");									
						}else if("200".compareTo(""+res.resultcode) !=0){
							activity.showToast("密码修改！"+res.reason);
						}else{
							activity.showToast("密码修改成功!");																							
							// Updating the in-memory setup info before setSetupParam means the
							// next local old-password check uses the new value.
							App.getInstance().getSetupInfo().setPassword(edittext_password2.getText().toString());
							App.getInstance().setSetupParam();							
							activity.finish();
						}						
					}

					@Override
					public void onFailure(HttpException error, String msg) {					
						// The failure message is logged under this class's tag, and the bar is
						// hidden so the user can submit again.
						TcLog.d(tag, "onFailure: " + msg);
						progressBar.setVisibility(View.INVISIBLE);																				
						activity.showToast("密码修改!");										
					}
		});		
	}
}
