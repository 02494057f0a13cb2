/*
 * Lets a user reset a password by phone: the user requests an SMS verification code, and a
 * 60-second countdown on the request label blocks repeat requests until it ends. The new password
 * is then posted together with the code. An SMS receiver, registered in onCreate and unregistered
 * in onDestroy, pulls a four-digit code out of incoming messages and hands it to a main-thread
 * handler that fills the code field. RefreshTimeHandler runs the countdown and keeps rescheduling
 * itself through updateTextview. Both server calls count a response as successful only when
 * resultcode reads "200".
 */
package com.renvoria.main.activity;

import Bean.ResultEx;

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

public class UserResetPwdActivity extends BaseActivity {
	@ViewInject(R.id.imageview_bk)
	private ImageView imageview_bk;
	
	@ViewInject(R.id.main_top)
	private Title mTitle;
	
	@ViewInject(R.id.phone)
	private EditText phone;
	
	@ViewInject(R.id.get_verify_code)
	private TextView get_verify_code;
	
	@ViewInject(R.id.verify_code)
	private EditText verify_code;
	
	@ViewInject(R.id.pwd)
	private EditText pwd;
	
	@ViewInject(R.id.complete)
	private Button complete;
	
	private Handler handlerSms;

	/**
	 * Last code extracted by smsReceiver. It is written by the receiver and read when handlerSms
	 * runs, so a later match overwrites an earlier one before it is shown.
	 */
	private String smsContent;

	private BroadcastReceiver smsReceiver;

	private IntentFilter filterSms;
	
    /**
     * Message "what" used for countdown ticks. A queued message of this kind is what the request
     * button treats as "countdown running".
     */
    private final int  refresh = 100;
    
    /**
     * Seconds left on the countdown. It is reset to 60 when it runs out, so each run starts from
     * 60.
     */
    private int totalTime=60;
   
    /**
     * Holds 1 while counting down and 0 once finished, and is passed to updateTextview.
     */
    private int currentType = 1;
    
    /**
     * Matches a run of exactly four digits with no digit on either side. For example, "code 4821,
     * valid 10 min" yields "4821", while "123456" or "48 21" yield nothing.
     */
    private  String smsPatternCoder = "(?<!\\d)\\d{4}(?!\\d)";

	private RefreshTimeHandler mRefreshTimeHandler;
    
	/**
	 * Case 1 shows the seconds left and queues the next tick; case 0 restores the request label
	 * and clears queued ticks. Any other value does nothing.
	 */
	private void updateTextview(int type) {
		switch (type) {
		case 0:
			get_verify_code.setText("获取验证码 ");
			stopTime();
			break;
		case 1:
			get_verify_code.setText(totalTime + "秒后重新发送");
			startTime();
			break;
		}

	}
	
	private void startTime() {
		// Queues only one tick per call. The chain continues because each handled tick calls
		// updateTextview(1) again.
		mRefreshTimeHandler.sendEmptyMessageDelayed(refresh, 1000);
	}

	private void stopTime() {
		mRefreshTimeHandler.removeMessages(refresh);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_reset_pwd_layout);
        ViewUtils.inject(this);
        
        // Must be created before initListeners, since the verify-code click handler queries it.
        mRefreshTimeHandler = new RefreshTimeHandler();
        
        initListeners();
        
        initSms();
        
        Globe.containers.add(this);
    }
    
    @Override
    protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in initSms. stopTime drops any queued tick so none is
		// handled after destroy.
		unregisterReceiver(smsReceiver);
		stopTime();
	}
    

    /**
     * Each tick decrements totalTime. Tracing from 60: the first tick shows 59 and requeues, and
     * so on; the tick at 1 drops to 0, resets to 60 and stops. A full run is therefore 60 ticks
     * about one second apart.
     */
    private class RefreshTimeHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case refresh:
				totalTime--;
				if (totalTime <= 0) {
					totalTime = 60;
					currentType = 0;
				} else {
					currentType = 1;
				}
				updateTextview(currentType);
				break;
			}
		}
	}
    
    private void initSms(){
		// Created on the main thread during onCreate, so setText runs on the UI thread. The
		// message's "what" value is ignored.
		handlerSms = new Handler() {
			public void handleMessage(Message msg) {
				verify_code.setText(smsContent);
			}
		};

		filterSms = new IntentFilter();

		filterSms.addAction("android.provider.Telephony.SMS_RECEIVED");

		// Asks for delivery ahead of lower-priority receivers of the SMS broadcast.
		filterSms.setPriority(Integer.MAX_VALUE);

		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				// Each PDU is parsed separately, so a message split across several entries is
				// matched one entry at a time.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				
				for (Object obj : objs) {
					
					byte[] pdu = (byte[]) obj;
					
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					
					// 短信的内容
					String message = sms.getMessageBody();

					Log.d("logo", "message received");

					// 短息的手机号。
					String from = sms.getOriginatingAddress();
					
					// Messages without a sender address are skipped.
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
     * Returns the first four-digit match in the text, or null for empty text or no match. The
     * pattern is recompiled on every call.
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
    
    private void initListeners(){
    	mTitle.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				moveTaskToFront();
			}
		});
    	
    	get_verify_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A pending tick means the countdown is running, so taps are ignored until it
				// ends.
				if (mRefreshTimeHandler.hasMessages(refresh)) {
					return;
				}
				RequestVerifyCode();
			}
		});
    	
    	complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RequestResetPwd();
			}
		});
    }
    
    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}
    
    @Override
	protected void onResume() {
		super.onResume();
	}
    
    private void RequestVerifyCode(){
    	// A blank phone number stops here with a prompt; otherwise the code is requested.
    	if (StringUtils.isBlank(phone.getText().toString())) {
    		T.showShort(this, "请输入手机号码！");
		}else {
			Utils.hideSoftInput(this, phone);
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", phone.getText().toString());
			params.addBodyParameter("platform", "1");
			params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
			params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
			
			App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.app.example/ver3/password/sendMobiMsg.c", params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
							showProgress();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hideProgress();
							ResultEx result = null;
							System.out.println("debug responseInfo.result = "+responseInfo.result);
							try {
								result = JSON.parseObject(responseInfo.result,ResultEx.class);
							} catch (Exception e) {}
							
							if (result == null) {
								T.showShort(UserResetPwdActivity.this, "获取验证码失败!");
							}else{								
								// resultcode is turned into a string before comparing, so 200
								// passes and anything else, including null as "null", shows the
								// server's reason.
								if ("200".compareTo(result.resultcode + "") != 0) {
									T.showShort(UserResetPwdActivity.this, result.reason);
								}else {
									
									// Starts the countdown on success. The label text first
									// changes with the tick a second later.
									startTime();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideProgress();
							T.showShort(UserResetPwdActivity.this, "获取验证码失败!");
						}
			});
		}
    }
    
    private void RequestResetPwd(){
    	// Fields are checked in the order phone, code, password. The first blank one shows its
    	// prompt and nothing is sent.
    	if (StringUtils.isBlank(phone.getText().toString())) {
    		T.showShort(this, "请输入手机号码！");
		}else {
			if (StringUtils.isBlank(verify_code.getText().toString())) {
				T.showShort(this, "请输入验证码！");
			}else {
				if (StringUtils.isBlank(pwd.getText().toString())) {
					T.showShort(this, "请输入新密码！");
				}else {			
					Utils.hideSoftInput(this, phone);
					RequestParams params = new RequestParams();
					params.addBodyParameter("phone", phone.getText().toString());
					params.addBodyParameter("vcode", verify_code.getText().toString());
					params.addBodyParameter("pwd", pwd.getText().toString());
					params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
					params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
					App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.app.example/ver3/password/resetPass.c", params, new RequestCallBack<String>() {

								@Override
								public void onStart() {
									showProgress();
								}

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									hideProgress();
									ResultEx result = null;
									try {
										result = JSON.parseObject(responseInfo.result,ResultEx.class);
									} catch (Exception e) {}
									
									if (result == null) {
										T.showShort(UserResetPwdActivity.this, "修改密码失败!");
									}else{								
										if ("200".compareTo(result.resultcode + "") != 0) {
											T.showShort(UserResetPwdActivity.this, result.reason);
										}else {
											T.showShort(UserResetPwdActivity.this, "修改密码成功!");
											// Closes the screen only after a "200" result; any
											// other outcome leaves the form open for another try.
											finish();
										}
									}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									hideProgress();
									T.showShort(UserResetPwdActivity.this, "修改密码失败!");
								}
					});
				}
			}
		}
    }
}
