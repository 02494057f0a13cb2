/*
 * Runs phone-number registration: the user requests an SMS code, a 60-second countdown locks the
 * request button, an SMS receiver pulls a four-digit code into the code field, and confirming
 * posts phone and code to the server. The two request methods share the currentType gate with
 * RefreshTimeHandler, which reschedules itself through updateTextview once per second. On a
 * successful check, the phone and the returned result string move on to UserRegisterInfoActivity.
 */
package com.renvoria.main.activity;

import Bean.ResultEx;
import Bean.UserResult;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;
import com.renvoria.main.utils.Utils;
import com.renvoria.main.widget.Title;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Both handlers are inner classes that reach the activity's fields, so onDestroy clears their
 * queued messages.
 */
@SuppressLint("HandlerLeak")
public class UserRegisterActivity extends BaseActivity {
	
	@ViewInject(R.id.main_top)
	private Title mTitle;
	
	@ViewInject(R.id.phone)
	private EditText phone;
	
	@ViewInject(R.id.verify_code)
	private EditText verify_code;
	
	@ViewInject(R.id.get_verify_code)
	private TextView get_verify_code;
	
	@ViewInject(R.id.confirm)
	private Button confirm;
	
	@ViewInject(R.id.user_agreement)
	private TextView user_agreement;
	
	@ViewInject(R.id.imageview_bk)
	private ImageView imageview_bk;
	
	
	/**
	 * Message code for one countdown tick; ticks are always queued and removed by this code.
	 */
	private final int refresh=100;
	private RefreshTimeHandler mRefreshTimeHandler;
	/**
	 * Seconds left in the countdown; reset to 60 once it reaches zero.
	 */
	private int totalTime=60;
	/**
	 * While this is 1, taps on get_verify_code are ignored, so only one code request or countdown
	 * runs at a time.
	 */
	private int currentType=0;//获取验证码(0),等待中(1)
	
	private Handler handlerSms;
    private IntentFilter filterSms;
    private BroadcastReceiver smsReceiver;
    /**
     * Matches exactly four digits not touching other digits, so "code 4821, valid" gives 4821 and
     * "123456" gives nothing.
     */
    private String smsPatternCoder= "(?<!\\d)\\d{4}(?!\\d)";
    /**
     * Set by the SMS receiver just before handlerSms is signalled to copy it into verify_code.
     */
    private String smsContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_layout);
		// Must run before initListeners, which sets listeners on the injected views.
		ViewUtils.inject(this);
		mRefreshTimeHandler=new RefreshTimeHandler();
		initListeners();
		initSms();
		Globe.containers.add(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initSms, so the receiver does not outlive the activity.
		unregisterReceiver(smsReceiver);
		mRefreshTimeHandler.removeCallbacksAndMessages(null);
		handlerSms.removeCallbacksAndMessages(null);
	}
	
	
	private void initSms() {
		handlerSms = new Handler() {

            @Override
            public void handleMessage(Message msg) {
            	
            	verify_code.setText(smsContent); 
            }
        };
        
        filterSms = new IntentFilter();
        filterSms.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Maximum priority places this receiver among the first for the SMS broadcast.
        filterSms.setPriority(Integer.MAX_VALUE);

        smsReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The "pdus" extra holds one raw PDU per message part; each part is matched on its
                // own, and a later match overwrites an earlier one.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);

                    String message = sms.getMessageBody();
                    Log.d("logo", "message received");
                    String from = sms.getOriginatingAddress();
                    // Parts without a sender address are skipped.
                    if (!TextUtils.isEmpty(from)) {
                        String code = patternCode(message);
                        if (!TextUtils.isEmpty(code)) {
                            smsContent = code;
                            handlerSms.sendEmptyMessage(1);
                        }
                    }
                }

            }

        };
        registerReceiver(smsReceiver, filterSms);
	}
	
    /**
     * Returns the first four-digit run in the text, or null when the text is empty or has no
     * match.
     */
    private String patternCode(String patternContent) {
        if (TextUtils.isEmpty(patternContent)) {
            return null;
        }
        String patternCoder = smsPatternCoder;
        Pattern pattern = Pattern.compile(patternCoder);
        Matcher matcher = pattern.matcher(patternContent);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }
	
	
	/**
	 * Type 0 restores the label and cancels any pending tick; type 1 shows the seconds left and
	 * queues the next tick, keeping the countdown going.
	 */
	private void updateTextview(int type){
		switch (type) {
		case 0://获取验证码
			get_verify_code.setText("获取验证码 ");
			stopTime();
			break;
		case 1://等待中
			get_verify_code.setText(totalTime+"秒后重新发送");
			startTime();
			break;

		default:
			break;
		}
	}
	
	private void startTime() {
		mRefreshTimeHandler.sendEmptyMessageDelayed(refresh, 1000);
	}
	
	private void stopTime(){
		mRefreshTimeHandler.removeMessages(refresh);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Checks that the phone is filled and valid, then posts it so the server sends the SMS code.
	 */
	private void RequestVerifyCode(){
		if(StringUtils.isBlank(phone.getText().toString())){
			T.showShort(this, "请输入手机号码！");
			return ;
		}
		if(!StringUtils.isPhone(phone.getText().toString())){
			T.showShort(this, "手机号码不为11位！");
			return ;
		}
		Utils.hideSoftInput(this, phone);
		
		RequestParams params=new RequestParams();
		// Set before sending so repeat taps do nothing while the request is in flight; the failure
		// paths set it back to 0.
		currentType=1;
		params.addBodyParameter("phone", phone.getText().toString());
		params.addBodyParameter("platform","1");
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.service.example/ver3/user/sendMobiMsg.c", params, new RequestCallBack<String>() {  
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
		    	ResultEx result=null;
		    	try{
		    		result=JSON.parseObject(responseInfo.result, ResultEx.class);
		    	}catch(Exception e){}
		    	if(result==null){
		    		currentType=0;
		    		T.showShort(UserRegisterActivity.this, "获取验证码失败!");
		    		return ;
		    	}
		    	// The result code is compared as text: 200 becomes "200" and passes, while any
		    	// other value, including null as "null", shows the server's reason.
		    	if("200".compareTo(""+ result.resultcode)!=0){
		    		currentType=0;
		    		T.showShort(UserRegisterActivity.this, result.reason);
		    		return;
		    	}
		    	// First tick in one second; RefreshTimeHandler then counts 59, 58 and so on,
		    	// queuing each next tick until the count hits zero.
		    	startTime();//开始计时
			}  
		    @Override  
		    public void onFailure(HttpException error, String msg) {
		    	hideProgress();
		    	currentType=0;
		    	T.showShort(UserRegisterActivity.this, "获取验证码失败!");
		    }
		});
		
	}
	
	
	/**
	 * Posts phone and entered code; on success the non-empty result string is passed on as
	 * "qiniu_token" together with the phone.
	 */
	private void RequestSendVerifyCode(){
		if(StringUtils.isBlank(phone.getText().toString())){
			T.showShort(this, "请输入手机号码！");
			return ;
		}
		if(StringUtils.isBlank(verify_code.getText().toString())){
			T.showShort(this, "请输入验证码！");
			return ;
		}
		
		Utils.hideSoftInput(this, phone);
		
		RequestParams params=new RequestParams();
		params.addBodyParameter("phone",phone.getText().toString());
		params.addBodyParameter("platform","1");
		params.addBodyParameter("vcode",verify_code.getText().toString());
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.service.example/ver3/user/verifyPhoneCode.c", params, new RequestCallBack<String>() {  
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
		    	UserResult result=null;
		    	try{
		    		result=JSON.parseObject(responseInfo.result, UserResult.class);
		    	}catch(Exception e){}
		    	if(result==null){
		    		T.showShort(UserRegisterActivity.this, "验证验证码失败!");
		    		return ;
		    	}
		    	if("200".compareTo(""+ result.resultcode)!=0){
		    		T.showShort(UserRegisterActivity.this, result.reason);
		    		return;
		    	}
		    	// An empty result counts as failure even when the result code is 200.
		    	if(TextUtils.isEmpty(result.getResult())){
		    		T.showShort(UserRegisterActivity.this, "获取验证码失败!");
		    		return ;
		    	}
		    	//得到token，开始注册
		    	Intent intent=new Intent(UserRegisterActivity.this,UserRegisterInfoActivity.class);
		    	intent.putExtra("user_phone",phone.getText().toString());
		    	intent.putExtra("qiniu_token", result.getResult());
		    	// This activity stays open under the next screen.
		    	startActivity(intent);
			}  
		    @Override  
		    public void onFailure(HttpException error, String msg) {
		    	hideProgress();
			   	T.showShort(UserRegisterActivity.this, "验证验证码失败!");
		    }
		});
	}
	
	private void initListeners(){
		mTitle.setLeftOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				moveTaskToFront();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				RequestSendVerifyCode();
			}
		});
		
		get_verify_code.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Blocked while currentType is 1, that is, during a request or a countdown.
				if(currentType!=0){
					return ;
				}
				RequestVerifyCode();
			}
		});
		
		user_agreement.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(UserRegisterActivity.this,BrowserScreenActivity.class);
				Bundle bd=new Bundle();
				// The user agreement opens in BrowserScreenActivity, with its URL and title passed
				// as extras.
				bd.putString("nexturl", "http://api.service.example/static/about.html");
				bd.putString("browser_title", "用户协议");
				intent.putExtras(bd);
				startActivity(intent);
			}
		});
	}

	
	/**
	 * Each tick takes one second off; at zero the count goes back to 60, currentType to 0 and
	 * updateTextview(0) restores the label without queuing another tick, so a full run is 60
	 * ticks.
	 */
	private class RefreshTimeHandler extends Handler{
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case refresh:
				totalTime=totalTime-1;
				if(totalTime<=0){
					// Resets the count for the next request before the label is restored.
					totalTime=60;
					currentType=0;//重新获取验证码
				}else{
					currentType=1;//等待中
				}
				updateTextview(currentType);
				break;
			}
		}
	}

}
