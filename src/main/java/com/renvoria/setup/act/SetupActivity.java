/*
 * Builds the settings screen: a top bar, three switches, a cache size label and click handling for
 * the setting rows. The sound and save-to-album switches are read from and written back to App's
 * setup info, and the Weibo switch follows the Sina OAuth store. Rows with their own case act here
 * (edit profile, clear cache, logout); every other routed id is forwarded as an int extra to
 * SetupMgrActivity, which picks its form from it. Binding and logout each post form parameters to
 * the service and count as successful only when the string form of resultcode is "200". A
 * confirmed logout finishes this screen, opens UserMgrActivity and asks App to finish the rest.
 */
package com.renvoria.setup.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.DipPixesUtil;
import com.drarevan.utils.JsonUtil;
import com.drarevan.utils.MACRO;
import com.drarevan.utils.TcLog;
import com.renvoria.entity.Result;
import com.renvoria.entity.UserDetail;
import com.renvoria.login.act.UserMgrActivity;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.act.HomePageActivity;
import com.renvoria.main.act.HomePageSetupActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;
import com.way.switchbtn.SwitchView;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.request.RequestCacheManager;

public class SetupActivity extends ActivityBase {
	private static String tag = SetupActivity.class.getSimpleName();
	
	@ViewInject(R.id.scrollview_setup)
	private ScrollView scrollview_setup;
	
	@ViewInject(R.id.voice_set)
	private ViewGroup voice_set;
	@ViewInject(R.id.image_set)
	private ViewGroup image_set;
	@ViewInject(R.id.textview_chchesize)
	private TextView textview_chchesize;
	@ViewInject(R.id.sinaweibo_set)
	private ViewGroup sinaweibo_set;
	@ViewInject(R.id.sinaweibo_bindstate)
	private TextView sinaweibo_bindstate;
	
	private SwitchView switchbutton_jingyin, switchbutton_savetoxiangce, switchbutton_sinaweibo;
	
	/**
	 * Profile passed in by the launching intent under MACRO.NORMAL_OBJ; it is only forwarded to
	 * HomePageSetupActivity and is null if the extra was absent.
	 */
	private UserDetail userDetail = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		userDetail = (UserDetail)getIntent().getSerializableExtra(MACRO.NORMAL_OBJ);
		// Injection must come before initSetupView, which adds switches to the injected containers
		// and writes the injected cache label.
		ViewUtils.inject(this);
		setTopMenu("系统设置");
		initSetupView();
	}
	
	private void setTopMenu(String title) {
		TextView topmenu_tv_left = (TextView)findViewById(R.id.topmenu_tv_left);
		TextView topmenu_tv_title = (TextView)findViewById(R.id.topmenu_tv_title);
		TextView topmenu_tv_right = (TextView)findViewById(R.id.topmenu_tv_right);
		topmenu_tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch ( v.getId() ){
					case R.id.topmenu_tv_left: { //返回
						finish();
						break;
					}
					default:
						break;
				}
			}
		});
		topmenu_tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch ( v.getId() ){
					case R.id.topmenu_tv_right: { // 首页
						Intent myIntent = new Intent(SetupActivity.this, HomePageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable(MACRO.NORMAL_OBJ, App.getInstance().getUserInfo());
						myIntent.putExtras(bundle);
						SetupActivity.this.startActivity(myIntent);
						break;
					}
					default:
						break;
				}
			}
		});
		// The left button is labelled as the personal page but its listener simply finishes this
		// activity.
		topmenu_tv_left.setText("个人主页");
		topmenu_tv_title.setText("" + title);
		topmenu_tv_right.setText("我的");
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = DipPixesUtil.dip2px(this, 5);
		topmenu_tv_right.setLayoutParams(params);
		
		// INVISIBLE rather than GONE: the right button keeps its space and margin in the bar, but
		// it cannot be seen or tapped, so its home-page listener is not reached.
		topmenu_tv_right.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Every resource id listed here routes to this handler; only ids with their own case below are
	 * handled in place, and the rest fall to default.
	 */
	@OnClick({2131493018, 2131493019, 2131493021, 2131493023, 2131493025, 2131493026, 2131493027, 2131493030,
		2131493031, 2131493294, 2131493295, 2131493032, 2131493033})
    public void onMainSetupClick( View v ){
    	switch (v.getId()) {
		case R.id.linearlayout_edituserinfo: {
			Intent myIntent = new Intent(this, HomePageSetupActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(MACRO.NORMAL_OBJ, userDetail);
			myIntent.putExtras(bundle);
			startActivity(myIntent);
			break;
		}
		// The sound and save-to-album rows do nothing on click; their switches, added in
		// initSetupView, carry the state.
		case R.id.linearlayout_jingyin: {
			break;
		}
		case R.id.linearlayout_savetoxiangce: {
			break;
		}
		case R.id.linearlayout_clearcache: {
			// 清除缓存
			RequestCacheManager.getInstance().clearDiskCache();
			ImageLoader mIImageLoader = ImageLoaderFactory.create(this);
	        mIImageLoader.getImageProvider().clearDiskCache();
	        mIImageLoader.getImageProvider().clearMemoryCache();
	        showToast("清除成功!");
	        textview_chchesize.setText("0MB");
			break;
		}
		case R.id.linearlayout_tuichu: {
            logout();
			break;
		}
		
		// 其余设置项交给 SetupMgrActivity 按点击的 id 打开对应页面
		default: {
	        Intent intent = new Intent(this, SetupMgrActivity.class);
	        Bundle bundle = new Bundle();
	        // The clicked view's id is the key SetupMgrActivity.onCreate switches on; an id it has
	        // no case for leaves that activity with no form.
	        bundle.putInt(MACRO.SETUP_MANAGER_DEFAULT_MODULE, v.getId());
	        intent.putExtras(bundle);
	        startActivity(intent);
			break;
		}
		}
    }
	
	private void initSetupView() {
		// Each switch starts from the stored value; its listener writes the new value into App's
		// setup info and calls setSetupParam to keep it.
		switchbutton_jingyin = new SwitchView(this, App.getInstance().getSetupInfo().isAudio());
		voice_set.addView(switchbutton_jingyin);
		
		switchbutton_savetoxiangce = new SwitchView(this, App.getInstance().getSetupInfo().isSavetoablum());
		image_set.addView(switchbutton_savetoxiangce);
		
		// The Weibo switch and label start from whether a local Sina OAuth session exists, not
		// from any binding state held by the server.
		boolean bind = OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA);
		sinaweibo_bindstate.setText(bind ? "绑定" : "未绑定");
		switchbutton_sinaweibo = new SwitchView(this, bind);
		sinaweibo_set.addView(switchbutton_sinaweibo);
		
		switchbutton_jingyin.setOnCheckedChangeListener(new SwitchView.OnSwitchCheckedChangeListener() {
            @Override
            public void onSwitchCheckedChanged(boolean isChecked) {
            	App.getInstance().getSetupInfo().setAudio(isChecked);
    			App.getInstance().setSetupParam();
            }
        });
		switchbutton_savetoxiangce.setOnCheckedChangeListener(new SwitchView.OnSwitchCheckedChangeListener() {
            @Override
            public void onSwitchCheckedChanged(boolean isChecked) {
            	App.getInstance().getSetupInfo().setSavetoablum(isChecked);
    			App.getInstance().setSetupParam();
            }
        });
		switchbutton_sinaweibo.setOnCheckedChangeListener(new SwitchView.OnSwitchCheckedChangeListener() {
            @Override
            public void onSwitchCheckedChanged(boolean isChecked) {
            	// Turning on binds at once if a Sina session exists, otherwise it runs OAuth first
            	// and binds only when OAuth returns a non-empty uid; cancel and start are ignored.
            	// Turning off only removes the local session and relabels, without a server
            	// request.
            	if (isChecked) {
            		if (OauthHelper.isAuthenticated(SetupActivity.this, SHARE_MEDIA.SINA)) {
            			RequestSinaWeiboBind();
            		} else {
            			UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            			mController.doOauthVerify(SetupActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
            				@Override
            				public void onError(SocializeException e, SHARE_MEDIA platform) {
            					showToast("新浪微博授权失败!");
            				}
            		
            				@Override
            				public void onComplete(Bundle value, SHARE_MEDIA platform) {
            					if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
            						showToast("新浪微博授权失败!");
            						return;
            					}
            					RequestSinaWeiboBind();
            				}
            				
            				@Override
            				public void onCancel(SHARE_MEDIA platform) {}
            		
            				@Override
            				public void onStart(SHARE_MEDIA platform) {}
            			});
            		}
            	} else {
            		OauthHelper.remove(SetupActivity.this, SHARE_MEDIA.SINA);
            		sinaweibo_bindstate.setText("未绑定");
            	}
            }
        });
		
		// Sums four cache sizes, each divided by 1024 twice and truncated to a whole number as it
		// is added, so fractions are lost. Example: a first value of 3,670,016 gives 3.5, cut to
		// 3; a second of 943,718 adds about 0.9, and 3.9 is cut to 3; the two image values are
		// folded in the same way.
		long caheSize = (long) ((long) (RequestCacheManager.getInstance().getFileCacheUsedSpace() / 1024f / 1024f) + 
		(long)RequestCacheManager.getInstance().getMemoryCacheUsedSpace() / 1024f / 1024f);
		ImageLoader mIImageLoader = ImageLoaderFactory.create(this);
		caheSize = (long) ((long) (caheSize + mIImageLoader.getImageProvider().getFileCacheUsedSpace() / 1024f / 1024f) + 
		mIImageLoader.getImageProvider().getMemoryCacheUsedSpace() / 1024f / 1024f);
		String size = "" + (int)caheSize + "MB";
		textview_chchesize.setText(size);
	}
	
	/**
	 * Posts the stored Sina uid and the first access token element, with type "1" and the login
	 * id, to the bind endpoint. Nothing is sent when checkNetOnline returns true, or when the uid
	 * or the token array is null or empty.
	 */
	private void RequestSinaWeiboBind() {
		if (ConnectionChangeReceiver.checkNetOnline(this))
			return;
        String account = OauthHelper.getUsid(this, SHARE_MEDIA.SINA);
        String[] accessToken = OauthHelper.getAccessToken(this, SHARE_MEDIA.SINA);
        if (account != null && accessToken != null && accessToken.length > 0) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("account", account);
			params.addBodyParameter("accessToken", accessToken[0]);
			params.addBodyParameter("type", "1");
			params.addBodyParameter("userId", ""+App.getInstance().getLoginId());
	    	App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://app.service.example/m/account/bind.c", 
	    		params,
	    		new RequestCallBack<String>() {
        			@Override
        			public void onStart() {
        			}
        			@Override
        			public void onFailure(HttpException error, String msg) {
        				TcLog.d(tag, "onFailure: " + msg);
        				showToast("绑定微博失败!");
        			}
        			@Override
        			public void onLoading(long total, long current,
        					boolean isUploading) {
        			}
        			@Override
        			public void onSuccess(ResponseInfo<String> responseInfo) {
        				Result result = null;
        				// Parse errors are swallowed and leave result null, so the failure toast
        				// below covers both unparsable JSON and an absent response.
        				try {
							result = JSON.parseObject(responseInfo==null ? "" : 
								responseInfo.result, Result.class);
						} catch (Exception e) {
						}
        				if (result == null) {
        					showToast("绑定微博失败!");
        					return;
        				} else if ("200".compareTo(""+result.resultcode) != 0) {
        					showToast("绑定微博失败!");
        					return;
        				}
						// Only a resultcode that reads "200" relabels the row as bound; the switch
						// itself is not changed here.
						sinaweibo_bindstate.setText("绑定");
        			}
        		}
        	);
        }
	}
	
	/**
	 * Confirmation dialog; only the positive button sends the logout request, and the negative one
	 * just closes the dialog.
	 */
	private void logout() {
        new AlertDialog.Builder(this)
        		.setTitle("确认退出登录吗？")
        		.setIcon(R.drawable.ic_launcher)
        		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(DialogInterface dialog, int which) {
        				RequestLogout();
        			}
        		})
        		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(DialogInterface dialog, int which) {
        			}
        		})
        		.show();
	}
	
	private void RequestLogout() {
		// Posts the login id to the logout endpoint; when checkNetOnline returns true the method
		// returns with no request and no toast.
		if (ConnectionChangeReceiver.checkNetOnline(this))
			return;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ""+App.getInstance().getLoginId());
    	App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://app.service.example/m/user/logout.c", 
    		params,
    		new RequestCallBack<String>() {
    			@Override
    			public void onStart() {
    			}
    			@Override
    			public void onFailure(HttpException error, String msg) {
    				TcLog.d(tag, "onFailure: " + msg);
    				showToast("注销失败!");
    			}
    			@Override
    			public void onLoading(long total, long current,
    					boolean isUploading) {
    			}
    			@Override
    			public void onSuccess(ResponseInfo<String> responseInfo) {
    				Result result = JsonUtil.fromJson(responseInfo==null ? "" : 
    					responseInfo.result, Result.class);
    				if (result == null) {
    					showToast("注销失败!");
    					return;
    				} else if ("200".compareTo(""+result.resultcode) != 0) {
    					// A non-200 result shows the server's reason in the toast; a null parse
    					// result shows the toast without it.
    					showToast("注销失败！ " + result.reason);
    					return;
    				}
    				
    				// On success the order is: finish this screen, start UserMgrActivity with
    				// LOGIN_FLAG set and CLEAR_TOP, then let App finish the remaining activities
    				// with false.
    				finish();
		            Intent myIntent = new Intent(SetupActivity.this, UserMgrActivity.class);
		            Bundle bundle = new Bundle();
		            bundle.putBoolean(MACRO.LOGIN_FLAG, true);
		            myIntent.putExtras(bundle);
		            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            SetupActivity.this.startActivity(myIntent);
		            
		            App.getInstance().finishAllActivity(false);
    			}
    		}
    	);
	}
}
