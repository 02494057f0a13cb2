/*
 * Splash screen that waits one second and then routes the user. On the first run it goes to the
 * intro pages; otherwise it tries an automatic login with the username and password stored in
 * setup info. A good response stores the login data, and its token when present, on App and opens
 * MainActivity. Any other outcome ends in gotoUserManager: blank credentials, a true result from
 * checkNetOnline, a parse error or a failed call. Each route finishes this activity.
 */
package com.renvoria.login.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.drarevan.base.ActivityBase;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.renvoria.entity.LoginEntity;
import com.renvoria.main.App;
import com.renvoria.main.R;
import net.sourceforge.ralsario.MainActivity;
import com.umeng.analytics.MobclickAgent;

public class WelcomeA extends ActivityBase {
	private String tag = WelcomeA.class.getSimpleName();
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strat);
		// Injection has to follow setContentView, because progressBar is looked up in the inflated
		// layout; without it the request callbacks would hit a null field.
		ViewUtils.inject(this);
		// The one-second delay keeps the splash layout on screen before any routing decision is
		// made.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				if(App.getInstance().getSetupInfo().isFirstRun()){//是否第一次
					// The first-run flag is cleared before setSetupParam, so that call already
					// sees it as false; this branch skips login entirely.
					App.getInstance().getSetupInfo().setFirstRun(false);
					App.getInstance().setSetupParam();
					Intent intent = new Intent(WelcomeA.this,WhatsnewPagesA.class);
					startActivity(intent);
					finish();
				}else{
					RequestLogin();
				}
			}
		}, 1000);
	}
	
	private void RequestLogin(){
		// The request is built only when checkNetOnline returns false; a true result goes straight
		// to the user manager, as do blank stored credentials.
		if (!ConnectionChangeReceiver.checkNetOnline(this)){
			if(!StringUtils.isBlank(App.getInstance().getSetupInfo().getUserName()) && !StringUtils.isBlank(App.getInstance().getSetupInfo().getPassword())){
				RequestParams params = new RequestParams();
				params.addBodyParameter("account", App.getInstance().getSetupInfo().getUserName());
				params.addBodyParameter("pwd", App.getInstance().getSetupInfo().getPassword());
				// The platform value is chosen by account length alone: an 11-character account
				// sends "1", a 6-character one sends "0".
				params.addBodyParameter("platform", App.getInstance().getSetupInfo().getUserName().length()>=11 ? "1" : "0");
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
								// A parse exception is swallowed and leaves result null, so a
								// malformed body takes the same failure path as a missing one.
								try {
									result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, LoginEntity.class);
								} catch (Exception ex) {
								}
		
								if (result==null) {
									showToast("登录失败!");
									gotoUserManager();
								}else{
									// The code is turned into a string before the compare, so a
									// numeric 200 and the text "200" both match; a null code
									// becomes "null" and fails.
									if("200".compareTo(""+result.resultcode)!=0){
										showToast("登录失败: " + result.reason);
										gotoUserManager();
									}else{
										if(result.getResult()==null){
											showToast("登录失败: " + result.reason);
											gotoUserManager();
										}else{
											App.getInstance().setLoginEntity(result.getResult());
											if(result.getResult().getToken()!=null){
												App.getInstance().setQiNiuTokenEntity_Result(result.getResult().getToken());
											}
											startActivity(new Intent(WelcomeA.this,MainActivity.class));
											finish();
										}
									}
								}
							}
		
							@Override
							public void onFailure(HttpException error, String msg) {
									TcLog.d(tag, "onFailure: "+msg);
									progressBar.setVisibility(View.INVISIBLE);
									showToast("登录失败!");
									gotoUserManager();
							}
						});
			}else{
				gotoUserManager();
			}
		}else{
			gotoUserManager();
		}
	}
	
	/**
	 * Opens UserMgrActivity with an empty extras bundle and finishes the splash, so every login
	 * failure lands on the manual login screens.
	 */
	public void gotoUserManager(){
		Intent myIntent = new Intent(this, UserMgrActivity.class);
		Bundle bundle = new Bundle();
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported to the analytics agent in matching pairs, so it sees when
		// this screen is shown and hidden.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
