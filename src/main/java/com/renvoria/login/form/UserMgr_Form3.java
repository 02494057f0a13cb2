/*
 * Runs the verification-code step of a multi-step flow hosted by UserMgrActivity. It shows the
 * phone number the activity holds and restarts the activity's countdown. It lets the user ask the
 * server for a new code once the countdown has run out. On submit it stores the typed code in the
 * activity and pushes the password form. The activity owns the shared state (phone number, code,
 * elapsed seconds, timer) and the form stack, and every handler casts `activity` to
 * UserMgrActivity, so the form only works when hosted there.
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

public class UserMgr_Form3 extends IformBase{
	@ViewInject(R.id.edittext_vc) private EditText edittext_vc;
	@ViewInject(R.id.progressBar) private ProgressBar progressBar;
	@ViewInject(R.id.textview_phonenumber) private TextView textview_phonenumber;
	@ViewInject(R.id.textview_resendvc) private TextView textview_resendvc;
	/**
	 * Used only as the log tag when the resend request fails.
	 */
	private String tag = UserMgr_Form3.class.getSimpleName();
	/**
	 * `activity` must be assigned before createLayoutView runs, because inflating, starting the
	 * timer and showing the keyboard all go through it.
	 */
	public UserMgr_Form3(ActivityBase active,int moduleType){
	    this.activity = active;
	    this.mModuleType = moduleType;
	    createLayoutView();
	}

	@Override
	public View getLayoutView() {
		return mView;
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
		// ViewUtils.inject must follow the inflate, since the @ViewInject fields and the @OnClick
		// handler are bound against mView; the field reads below would hit null otherwise.
		mView = LayoutInflater.from(activity).inflate(R.layout.usermanager_form3, null); 
		ViewUtils.inject(this, mView); 
		
		setTopMenu("验证手机(2/4)");
		// updateData needs the injected phone TextView, so it comes after injection; the timer is
		// stopped and then started so the resend countdown begins when this screen is built.
		updateData();
		((UserMgrActivity)activity).stopTimer();
		((UserMgrActivity)activity).startTimer();
		activity.showSoftInput(edittext_vc);
	}
	private void setTopMenu(String title){
    	TextView topmenu_tv_left = (TextView)mView.findViewById(R.id.topmenu_tv_left);
    	TextView topmenu_tv_title = (TextView)mView.findViewById(R.id.topmenu_tv_title);
    	TextView topmenu_tv_right = (TextView)mView.findViewById(R.id.topmenu_tv_right);
    	// The left label acts as back: it hides the keyboard, then pops this form off the
    	// activity's stack.
    	topmenu_tv_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.topmenu_tv_left){
					activity.hideSoftInput(edittext_vc);
					((UserMgrActivity)activity).PopView();
				}
			}});
    	// The right label is a second way to reach next(), so both it and the Next button run the
    	// same validation.
    	topmenu_tv_right.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.topmenu_tv_right){
					next( );
				}
			}});
    	topmenu_tv_left.setText("注册");
    	topmenu_tv_title.setText(""+title);
	}
	private void updateData(){
		textview_phonenumber.setText(((UserMgrActivity)activity).getPhoneNumber());
	}
	/**
	 * Shows remaining seconds as 60 minus elapsed and stops the activity's timer once 60 have
	 * elapsed; e.g. 45 elapsed shows 15, and 60 shows 0.
	 */
	public void updateSurplusTime(int totalSecond){
		if(totalSecond>=60)
			((UserMgrActivity)activity).stopTimer();
		textview_resendvc.setText("重发验证码"+(60-totalSecond));
	}
	@OnClick({R.id.textview_next,R.id.imageview_phonenumber_delete,R.id.textview_resendvc})
	public  void onMyclick(View v) { 
		switch(v.getId()){
		case R.id.textview_resendvc:
			// A resend is allowed only after 60 elapsed seconds; the timer restarts before the
			// request, so further taps are refused until another 60 seconds pass.
			if(((UserMgrActivity)activity).getTotalSeconds()>=60){
				((UserMgrActivity)activity).stopTimer();
				((UserMgrActivity)activity).startTimer();	
				RequestSendMobiMsg();
			}else{
				activity.showToast("现在不能再次发送!");
			}
			break;
		case R.id.imageview_phonenumber_delete:
			// Clears the code field and puts the cursor back in it.
			edittext_vc.setText("");
			edittext_vc.setFocusable(true);
			edittext_vc.requestFocus();
			break;
		case R.id.textview_next:
			next();
			break;
		}
	}
	private void next(){
		// Only blank input is rejected; any other text is stored as typed and is not checked
		// against the server here.
		if(StringUtils.isBlank(edittext_vc.getText().toString())){
			activity.showToast("请输入验证码!");
			return;
		}
		((UserMgrActivity)activity).setVcCode(edittext_vc.getText().toString());
		((UserMgrActivity)activity).stopTimer();
		// The timer is stopped before leaving, and the next form is built with module type 0.
		activity.hideSoftInput(edittext_vc);
		((UserMgrActivity)activity).AddView(new UserMgr_Form4(activity,0));
	}
	private void RequestSendMobiMsg(){
		// Returns without sending anything when checkNetOnline reports true.
		if(ConnectionChangeReceiver.checkNetOnline(activity)){
			return;
		}
		activity.hideSoftInput(edittext_vc);
    	RequestParams params = new RequestParams();  
    	// Sends the same phone number that updateData shows on screen.
    	params.addBodyParameter("phone",((UserMgrActivity)activity).getPhoneNumber());
    	App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST,"https://app.service.example/m/user/sendMobiMsg.c",
			params,
			new RequestCallBack<String>() {
		    @Override
		    public void onStart() {
		    	// The progress bar is shown at start and hidden again in both onSuccess and
		    	// onFailure.
		    	progressBar.setVisibility(View.VISIBLE);
		    }
		 
		    @Override
		    public void onLoading(long total, long current, boolean isUploading) {
		    }
		 
		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	progressBar.setVisibility(View.INVISIBLE);
	            sendMobiMsgEntity result = null; 
				try{
					// A null response is parsed as an empty string; any parse exception is
					// swallowed and leaves result null, which leads to the failure toast.
					result = JSON.parseObject(responseInfo ==null ? "":responseInfo.result, sendMobiMsgEntity.class);
				}catch(Exception e){}
	            if(result == null){
	            	activity.showToast("验证码发送失败！");
	            }else{
            		// resultcode is turned into a string, so numeric and text codes compare alike
            		// and a null code becomes "null", which never matches "200"; in both branches
            		// the server's reason is shown.
            		if("200".compareTo(""+result.resultcode)!=0){
            			activity.showToast(""+result.reason);
            			return;
            		}
            		activity.showToast(""+result.reason);
            		
	            } 
		    }
		 
		    @Override
		    public void onFailure(HttpException error, String msg) {
	    		TcLog.d(tag,"onFailure: "+msg);
		    	progressBar.setVisibility(View.INVISIBLE);
		    	activity.showToast("验证码发送失败!");
		    }
		});
    }

	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
	}

	@Override
	public void onOrientedChanged(int norient) {
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	public void onClick(View arg0) {
		
	}
	public void setPhotoImaged(Bitmap bitmap) {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
