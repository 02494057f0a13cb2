/*
 * Shows the entry screen with register, phone login and three social logins (WeChat, Sina Weibo,
 * QZone), and on start replays the login method saved from the last session. Unless launched as a
 * re-login, a stored social type fakes a click that starts ShareSDK authorization, and a stored
 * phone type posts the saved account and password. ShareSDK callbacks are turned into Messages for
 * mHandler, and on completion the platform's user id, token and profile are posted to the server.
 * A good login response stores the login type, hands the result to App, opens MainActivity and
 * finishes this screen. onResume either fades the buttons in at once or, while an automatic login
 * is running, schedules that fade after 10 seconds.
 */
package com.renvoria.main.activity;

import Bean.UserLoginResult;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.renvoria.main.location.Loc;
import com.renvoria.main.utils.DataControlAppAlert;
import com.renvoria.main.utils.SPUtils;
import com.renvoria.main.utils.T;
import com.drarevan.utils.TcLog;

import constants.GlobeConstants;
import constants.MACRO;

import java.util.HashMap;

public class UserLoginRegisterActivity extends BaseActivity implements Handler.Callback,PlatformActionListener{

	/**
	 * Log tag passed to TcLog in the request callbacks.
	 */
	private static String tag = UserLoginRegisterActivity.class.getSimpleName();

	/**
	 * Makes the splash and animation logic in onResume run only once; the failure paths of both
	 * requests also clear it.
	 */
	private boolean isFirst = true;
	/**
	 * Parsed from the stored login type and left as UNKNOWN when the stored value is absent or is
	 * not a number.
	 */
	private int iType = GlobeConstants.STP_LOGIN_TYPE_UNKNOWN;
	/**
	 * Read from the MACRO.LOGIN_FLAG extra; when true the splash is hidden and no automatic login
	 * is tried.
	 */
	private boolean isReLogin = false;
	private boolean firstRun = false;
	/**
	 * what-codes sent by the ShareSDK callbacks and switched on in handleMessage.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private Handler mHandler;
	/**
	 * Set in handleMessage from the completed platform's name and read by requestThirdPartyLogin
	 * for the token and profile, so it must be assigned before that call.
	 */
	private Platform platform;
	
	@ViewInject(R.id.imageview_splash)
	private ImageView imageview_splash;

	@ViewInject(R.id.imageview_bk)
	private ImageView imageview_bk;
	@ViewInject(R.id.to_login)
	private LinearLayout mToLogin;
	
	@ViewInject(R.id.renvoria_logo_copy)
	private RelativeLayout mRenvoRiaLogo;

	@ViewInject(R.id.register)
	private TextView register;

	@ViewInject(R.id.login)
	private TextView login;

	@ViewInject(R.id.division)
	private RelativeLayout division;
	
	@ViewInject(R.id.tParties)
	private LinearLayout tParties;
	
	@ViewInject(R.id.tparties_weixin)
	private FrameLayout tparties_weixin;
	
	@ViewInject(R.id.tparties_weibo)
	private FrameLayout tparties_weibo;
	
	@ViewInject(R.id.tparties_qq)
	private FrameLayout tparties_qq;
	
	@ViewInject(R.id.bottom_logo)
	private TextView bottom_logo;
	
	private DataControlAppAlert mDataControlAppAlert;
	/**
	 * Raw value returned by SPUtils.get, kept as Object because the stored type is not known here;
	 * autoLoginCheck tests it for null.
	 */
	private Object mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_register_fragment);
		// Fills the @ViewInject fields; initListeners and autoLoginCheck dereference them, so this
		// must come first.
		ViewUtils.inject(this);
		// Must run before autoLoginCheck, which may call ShareSDK.getPlatform through the click
		// listener.
		ShareSDK.initSDK(this);
		Bundle bd = this.getIntent().getExtras();
		if(bd !=null){
			isReLogin = bd.getBoolean(MACRO.LOGIN_FLAG);
		}
		// initLoginMode has to set mType and iType before autoLoginCheck reads them.
		initLoginMode();
		initListeners();
		autoLoginCheck();
		// On the first launch the whole "perference_setup" file is cleared and only firstRun=false
		// is written back, so this block runs once until app data is wiped; commit writes
		// synchronously.
		SharedPreferences mSpf = getSharedPreferences("perference_setup", Context.MODE_PRIVATE);
		firstRun = mSpf.getBoolean("firstRun",true);
		if(firstRun){
			mDataControlAppAlert = new DataControlAppAlert(this);
			App.getInstance().setDataControlAlert(mDataControlAppAlert.getAlertStatus());
			Editor editor = mSpf.edit();
			editor.clear();
			editor.putBoolean("firstRun", false);
			editor.commit();
		}
		// Created inside onCreate, so handleMessage runs on the main thread, where the toasts and
		// view changes are made.
		mHandler = new Handler(this);
		Globe.containers.add(this);
	}
	
	private void initListeners() {
		login.setOnClickListener(myOnClickListener);
		register.setOnClickListener(myOnClickListener);
		tparties_weixin.setOnClickListener(myOnClickListener);
		tparties_weibo.setOnClickListener(myOnClickListener);
		tparties_qq.setOnClickListener(myOnClickListener);
	}
	
	private void initLoginMode() {
		// mType + "" lets both a stored Integer and a stored String parse; for example, a stored 2
		// becomes "2" and then 2. A null value becomes "null", which throws, so iType stays
		// UNKNOWN.
		mType = SPUtils.get(this, "STP_LOGIN_TYPE", GlobeConstants.STP_LOGIN_TYPE_UNKNOWN);
		iType = GlobeConstants.STP_LOGIN_TYPE_UNKNOWN;
		try{
			iType = Integer.parseInt(mType + "");
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the action by view identity. autoLoginCheck also calls onClick directly with a
	 * social view to reuse the same authorization path.
	 */
	private OnClickListener myOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == register) {
				startActivity(new Intent(UserLoginRegisterActivity.this,
						UserRegisterActivity.class));
			} else if (v == login) {
				startActivity(new Intent(UserLoginRegisterActivity.this,
						UserLoginActivity.class));
			}else if(v==tparties_weixin){
				Platform plat =ShareSDK.getPlatform(Wechat.NAME); 
				authorize(plat);
			}else if(v==tparties_weibo){
				Platform plat	= ShareSDK.getPlatform(SinaWeibo.NAME); 
				authorize(plat);
			}else if(v==tparties_qq){
				Platform plat =ShareSDK.getPlatform(QZone.NAME);
				authorize(plat);
			}
		}
	};
	/**
	 * Order of checks: a re-login, a missing stored type or an UNKNOWN type just hides the splash.
	 * The QQ, Sina and WeChat types replay the matching click, and the phone type sends the saved
	 * credentials.
	 */
	private void autoLoginCheck() {
		if(isReLogin){
			imageview_splash.setVisibility(View.GONE);
		}else{
			if(mType == null){
				imageview_splash.setVisibility(View.GONE);
			}else{
				if(iType == GlobeConstants.STP_LOGIN_TYPE_UNKNOWN){
					imageview_splash.setVisibility(View.GONE);
				}else if(iType == GlobeConstants.STP_LOGIN_TYPE_QQ){	
					myOnClickListener.onClick(tparties_qq);
				}else if(iType == GlobeConstants.STP_LOGIN_TYPE_SINA){
					myOnClickListener.onClick(tparties_weibo);
				}else if(iType == GlobeConstants.STP_LOGIN_TYPE_WEIXIN){
					myOnClickListener.onClick(tparties_weixin);
				}else if(iType == GlobeConstants.STP_LOGIN_TYPE_PHONE){
					// Defaults to empty strings when nothing is saved; the casts assume the values
					// were stored as Strings.
					String user = (String) SPUtils.get(this, "STP_USER_NAME", "");
					String pass = (String) SPUtils.get(this, "STP_PASSWORD", "");
					RequestLogin(user, pass);
				}
			}
		}
	}
	
	/**
	 * A null platform is ignored. Otherwise this activity becomes the listener, so showUser's
	 * outcome arrives in onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat){
		if(plat !=null){
			plat.setPlatformActionListener(this);
			plat.SSOSetting(true);
			plat.showUser(null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no stored type there is no automatic login, so the fade starts at once. With a
		// known type the fade waits 10000 ms, giving the login time to open MainActivity first;
		// the failure handlers remove this pending runnable.
		if(isFirst){
			if(!isReLogin){
				if(iType == GlobeConstants.STP_LOGIN_TYPE_UNKNOWN){
					imageview_splash.setVisibility(View.GONE);
					startAlphaAnim();
				}else{
					mHandler.postDelayed(animRunnable, 10000);
				}
			}else{
				imageview_splash.setVisibility(View.GONE);
			}
			isFirst = false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Deferred end of the splash: hides the splash image, then fades in the logo and buttons.
	 */
	private Runnable animRunnable = new Runnable() {
		
		@Override
		public void run() {
			imageview_splash.setVisibility(View.GONE);
			startAlphaAnim();
		}
	};
	
	/**
	 * The logo gets its own animation, while the four button and footer views share one Animation
	 * instance so they fade together.
	 */
	private void startAlphaAnim() {
		//Logo
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_login_register_alpha_animation);
		mRenvoRiaLogo.startAnimation(anim);
		Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.anim_login_register_btn_alpha_anim);
		mToLogin.startAnimation(anim2);
		division.startAnimation(anim2);
		tParties.startAnimation(anim2);
		bottom_logo.startAnimation(anim2);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only action code 8 is forwarded; other actions are dropped.
		if (action == 8) {
			mHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if(action==8){
			// Packs the platform name at index 0 and the result map at index 1; handleMessage
			// unpacks them by those indexes.
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] {platform.getName(),res};
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == 8) {
			mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, but the error message is sent only for
		// action 8.
		t.printStackTrace();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler's own handleMessage run as well; for a plain Handler
		// that does nothing.
		switch(msg.what){
		case MSG_AUTH_CANCEL:
			T.showShort(this, R.string.auth_cancel);
			break;
		case MSG_AUTH_ERROR:
			T.showShort(this, R.string.auth_error);
			break;
		case MSG_AUTH_COMPLETE:
			T.showShort(this, R.string.auth_complete);
			Object[] objs = (Object[]) msg.obj;
			String platform_name = (String) objs[0];
			HashMap<String, Object> map = (HashMap<String, Object>) objs[1];
			// Looks the platform up again by name and stores it in the field that
			// requestThirdPartyLogin reads.
			platform = ShareSDK.getPlatform(platform_name);
			requestThirdPartyLogin(platform_name);
			break;
		}
		return false;
	}

	/**
	 * Builds the request from the platform's local database plus location and App session values.
	 * The type code comes from the platform name: SinaWeibo gives 1, Wechat 2, QZone 3 and any
	 * other name 0. For example, "Wechat" is sent as type "2".
	 */
	private void requestThirdPartyLogin(final String plateName) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("account", platform.getDb().getUserId());
		params.addBodyParameter("accessToken", platform.getDb().getToken());
		int plateIndex = 0;
		if(plateName.equals("SinaWeibo")){
			plateIndex = 1;
		}else if(plateName.equals("Wechat")){
			plateIndex = 2;
		}else if(plateName.equals("QZone")){
			plateIndex = 3;
		}
		params.addBodyParameter("type", ""+plateIndex);
		params.addBodyParameter("platform", "1");
		params.addBodyParameter("nickname", platform.getDb().getUserName());
		params.addBodyParameter("avatar", platform.getDb().getUserIcon());
		// Gender "m" is sent as "1" and any other value as "0".
		params.addBodyParameter("sex", platform.getDb().getUserGender().equals("m")?"1":"0");
		// Coordinates come from the Loc singleton's last known location and are sent as decimal
		// strings.
		params.addBodyParameter("lon", ""+Loc.getInstance().getLoc().getBdLoc().getLongitude());
		params.addBodyParameter("lat", ""+Loc.getInstance().getLoc().getBdLoc().getLatitude());
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.service.example/ver3/account/login.c", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			// A parse exception is swallowed and leaves result null. The checks run in order: no
			// result, resultcode not "200", no result body, and no user info. Each failure hides
			// the splash, cancels the pending fade, clears isFirst and shows a toast.
			// ""+resultcode compares the same whether the code parsed as a number or a string; 200
			// becomes "200" and matches.
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserLoginResult result = null;
				try{
					result = JSON.parseObject(responseInfo.result, UserLoginResult.class);
				}catch(Exception e){
				}
				if(result ==null){
					imageview_splash.setVisibility(View.GONE);
					mHandler.removeCallbacks(animRunnable);
					isFirst = false;
					T.showShort(UserLoginRegisterActivity.this, "登录失败!");
					TcLog.d(tag, "RequestLogin Res: 登录失败  " + responseInfo.result);
				}else if("200".compareTo(""+ result.resultcode)!=0){
					imageview_splash.setVisibility(View.GONE);
					mHandler.removeCallbacks(animRunnable);
					isFirst = false;
					T.showShort(UserLoginRegisterActivity.this, result.reason+"");
					TcLog.d(tag, "RequestLogin Res: 登录失败  " + responseInfo.result);
				}else if(result.getResult() == null){
					imageview_splash.setVisibility(View.GONE);
					mHandler.removeCallbacks(animRunnable);
					isFirst = false;
					T.showShort(UserLoginRegisterActivity.this, "登录失败!");
					TcLog.d(tag, "RequestLogin Res: 登录失败  " + responseInfo.result);
				}else if(result.getResult().getUserInfo() == null){
					imageview_splash.setVisibility(View.GONE);
					mHandler.removeCallbacks(animRunnable);
					isFirst = false;
					T.showShort(UserLoginRegisterActivity.this, "登录失败!");
					TcLog.d(tag, "RequestLogin Res: 登录失败  " + responseInfo.result);
				}else{
					// The login type is saved from the platform name so the next launch replays
					// this method. The phone credentials are blanked before MainActivity opens and
					// this screen finishes.
					App.getInstance().setUserLoginRes(result.getResult());
					if("SinaWeibo".compareTo(plateName) == 0){
						SPUtils.put(UserLoginRegisterActivity.this, "STP_LOGIN_TYPE"
				    			, GlobeConstants.STP_LOGIN_TYPE_SINA);
					}else if("Wechat".compareTo(plateName) == 0){
						SPUtils.put(UserLoginRegisterActivity.this, "STP_LOGIN_TYPE"
				    			, GlobeConstants.STP_LOGIN_TYPE_WEIXIN);
					}else if("QZone".compareTo(plateName) == 0){
						SPUtils.put(UserLoginRegisterActivity.this, "STP_LOGIN_TYPE"
				    			, GlobeConstants.STP_LOGIN_TYPE_QQ);
					}
					SPUtils.put(UserLoginRegisterActivity.this, "STP_USER_NAME", "");
		    		SPUtils.put(UserLoginRegisterActivity.this, "STP_PASSWORD", "");
					startActivity(new Intent(UserLoginRegisterActivity.this, MainActivity.class));
					UserLoginRegisterActivity.this.finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				imageview_splash.setVisibility(View.GONE);
				mHandler.removeCallbacks(animRunnable);
				isFirst = false;
				T.showShort(UserLoginRegisterActivity.this, "登录失败!");
				TcLog.d(tag, "RequestLogin Res: 登录失败  " + msg);
			}
		});
		
	}

	/**
	 * Phone login, called from autoLoginCheck with the saved credentials. It sends the account,
	 * password, location and session values.
	 */
	private void RequestLogin(final String phone,final String pwd) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("platform", "1");
		params.addBodyParameter("account", phone);
		params.addBodyParameter("pwd", pwd);
		params.addBodyParameter("lon", ""+Loc.getInstance().getLoc().getBdLoc().getLongitude());
		params.addBodyParameter("lat", ""+Loc.getInstance().getLoc().getBdLoc().getLatitude());
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.service.example/ver3/user/login.c",
				params, new RequestCallBack<String>() {
					

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// hideProgress comes from BaseActivity and runs before the response is
						// checked.
						UserLoginRegisterActivity.this.hideProgress();
						UserLoginResult result = null;
						try{
							// The order of failure checks and the UI reset match
							// requestThirdPartyLogin's onSuccess, except that the server's reason
							// is shown without a null guard.
							result = JSON.parseObject(responseInfo.result, UserLoginResult.class);
						}catch(Exception e){
						}
						if(result ==null){
							imageview_splash.setVisibility(View.GONE);
							mHandler.removeCallbacks(animRunnable);
							isFirst = false;
							T.showShort(UserLoginRegisterActivity.this, "登录失败!");
							TcLog.d(tag, "RequestLogin Res: 登录失败  " + responseInfo.result);
						}else if("200".compareTo(""+ result.resultcode)!=0){
							imageview_splash.setVisibility(View.GONE);
							mHandler.removeCallbacks(animRunnable);
							isFirst = false;
							T.showShort(UserLoginRegisterActivity.this, result.reason);
							TcLog.d(tag, "RequestLogin Res: 登录失败  " + responseInfo.result);
						}else if(result.getResult() == null){
							imageview_splash.setVisibility(View.GONE);
							mHandler.removeCallbacks(animRunnable);
							isFirst = false;
							T.showShort(UserLoginRegisterActivity.this, "登录失败!");
							TcLog.d(tag, "RequestLogin Res: 登录失败  " + responseInfo.result);
						}else if(result.getResult().getUserInfo() == null){
							imageview_splash.setVisibility(View.GONE);
							mHandler.removeCallbacks(animRunnable);
							isFirst = false;
							T.showShort(UserLoginRegisterActivity.this, "登录失败!");
							TcLog.d(tag, "RequestLogin Res: 登录失败  " + responseInfo.result);
						}else{
							// Saves the phone type and the credentials used, so the next launch's
							// autoLoginCheck sends them again.
							SPUtils.put(UserLoginRegisterActivity.this, "STP_LOGIN_TYPE"
					    			, GlobeConstants.STP_LOGIN_TYPE_PHONE);
							SPUtils.put(UserLoginRegisterActivity.this, "STP_USER_NAME", phone);
				    		SPUtils.put(UserLoginRegisterActivity.this, "STP_PASSWORD", pwd);
							App.getInstance().setUserLoginRes(result.getResult());
							startActivity(new Intent(UserLoginRegisterActivity.this, MainActivity.class));
							UserLoginRegisterActivity.this.finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						imageview_splash.setVisibility(View.GONE);
						T.showShort(UserLoginRegisterActivity.this, "登录失败!");
						TcLog.d(tag, "RequestLogin Res: 登录失败  " + msg);
					}
				});
	}
	

}
