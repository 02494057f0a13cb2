/*
 * Runs the settings screen: it reflects two stored states (the notification-sound switch and
 * whether the logged-in user has a phone) and sends each tapped row to its own activity, most of
 * them with an empty NORMAL_OBJ extra. Row clicks are wired two ways, by listeners set in initView
 * and by xUtils @OnClick methods, which only fire after ViewUtils.inject has bound the view
 * fields. Logout is the one network path: the confirm dialog calls RequestLogout, which posts the
 * session to the server and, only on a 200 result code, opens the login screen, revokes any
 * third-party sign-in, wipes the stored credentials and stops the heartbeat. Third-party callbacks
 * arrive on this activity and are forwarded to mHandler as messages.
 */
package com.renvoria.main.activity;

import Bean.ResultEx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.drarevan.utils.JsonUtil;
import com.renvoria.main.utils.SPUtils;
import com.renvoria.main.utils.T;
import com.drarevan.utils.TcLog;
import com.renvoria.main.widget.Title;

import constants.GlobeConstants;
import constants.MACRO;

import java.util.HashMap;

/**
 * 设置页面
 *
 */
public class SetupActivity extends BaseActivity implements Handler.Callback,
		PlatformActionListener {

	/**
	 * Log tag, used by the logout request's log lines.
	 */
	private static String tag = SetupActivity.class.getSimpleName();
	// 标题栏
	@ViewInject(R.id.main_top)
	private Title main_top;
	// 帖子草稿箱
	@ViewInject(R.id.linearlayout_draught_info)
	private LinearLayout mDraughtBoxLayout;
	// 水印
	@ViewInject(R.id.linearlayout_watermark_info)
	private LinearLayout mWatermarkLayoyut;
	// 提示音开关，tag 0:关 1:开
	@ViewInject(R.id.iv_close_notification)
	private ImageView iv_close_notification;
	// 绑定手机
	@ViewInject(R.id.textview_bind_phone_1)
	private TextView textview_bind_phone_1;
	/**
	 * Built in onCreate and used only by the platform callbacks, which can only arrive after
	 * unauthorize has registered this activity as their listener.
	 */
	private Handler mHandler;
	/**
	 * Message codes posted by the platform callbacks; they only need to differ from one another.
	 */
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_COMPLETE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, which finds the @ViewInject fields in it
		// and binds the @OnClick methods; initView and updateData then dereference those fields,
		// so they must come after.
		this.setContentView(R.layout.setup_activity);
		ViewUtils.inject(this);
		initView();
		updateData();
		Globe.containers.add(this);
		mHandler = new Handler(this);
	}

	private void updateData() {
		// The stored value is turned into a string and compared with "0", so only a stored 0 (also
		// the default when the key is absent) means off; any other value shows the switch as on.
		if ("0".compareTo(SPUtils.get(this,
				"STP_AUDIO_TIP_SWITCH", 0)
				+ "") == 0) {
			// The tag mirrors the stored value, and onCloseNotificationClick reads it instead of
			// going back to the preferences.
			iv_close_notification.setTag(0);
			iv_close_notification.setImageResource(R.drawable.off);
		} else {
			iv_close_notification.setTag(1);
			iv_close_notification.setImageResource(R.drawable.on);
		}

		// Without a logged-in user with user info the label is left at its layout text.
		if (App.getInstance().getUserLoginRes() != null
				&& App.getInstance().getUserLoginRes().getUserInfo() != null) {
			// A null phone counts as unbound; any non-null phone, even an empty one, clears the
			// label.
			if (App.getInstance().getUserLoginRes().getUserInfo().getPhone() == null)
				textview_bind_phone_1.setText("未绑定");
			else
				textview_bind_phone_1.setText("");
		}
	}

	private void initView() {
		main_top.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back arrow closes this screen and then calls moveTaskToFront from the base
				// class.
				finish();
				moveTaskToFront();
			}
		});

		mDraughtBoxLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(SetupActivity.this,
						DraughtBoxActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(MACRO.NORMAL_OBJ, null);
				myIntent.putExtras(bundle);
				startActivity(myIntent);
			}
		});

		mWatermarkLayoyut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(SetupActivity.this,
						WaterMarkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(MACRO.NORMAL_OBJ, null);
				myIntent.putExtras(bundle);
				startActivity(myIntent);
			}
		});
	}
	
	/**
	 * 进入个人信息编辑信息页面
	 */
	@OnClick(R.id.rl_edit_personal_setup_info)
	public void onEditInfoClick(View view) {
		Intent myIntent = new Intent(SetupActivity.this,
				PersonalSetupActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(MACRO.NORMAL_OBJ, null);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
	}

	/**
	 * 未绑定手机时进入账号管理，已绑定时进入修改密码
	 * 
	 * @param view
	 */
	@OnClick({ R.id.linearlayout_bind_phone_1, R.id.linearlayout_bind_phone_2,
			R.id.linearlayout_bind_phone_3, R.id.linearlayout_bind_phone_4 })
	public void onBindPhoneClick(View view) {
		// Nothing happens on a tap when no user info is loaded, so this branch matches the label
		// set in updateData.
		if (App.getInstance().getUserLoginRes() != null
				&& App.getInstance().getUserLoginRes().getUserInfo() != null) {
			Intent myIntent;
			Bundle bundle = new Bundle();
			if (App.getInstance().getUserLoginRes().getUserInfo().getPhone() == null) {
				myIntent = new Intent(SetupActivity.this,
						AccountMgrActivity.class);
				bundle.putSerializable(MACRO.NORMAL_OBJ, null);
			} else {
				myIntent = new Intent(SetupActivity.this,
						ModifyPassActivity.class);
				// Passes the bind label's current text as a string; for a bound phone updateData
				// has set it to "".
				bundle.putSerializable(MACRO.NORMAL_OBJ, textview_bind_phone_1
						.getText() + "");
			}
			myIntent.putExtras(bundle);
			startActivity(myIntent);
		}
	}

	/**
	 * 关于息吐派
	 * 
	 * @param view
	 */
	@OnClick(R.id.rl_about)
	public void onAboutClick(View view) {
		Intent myIntent = new Intent(SetupActivity.this, AboutActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(MACRO.NORMAL_OBJ, null);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
	}

	/**
	 * 意见反馈
	 * 
	 * @param view
	 */
	@OnClick(R.id.rl_feed_back)
	public void onFeedBackClick(View view) {
		Intent myIntent = new Intent(SetupActivity.this, FeedBackActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(MACRO.NORMAL_OBJ, null);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
	}

	/**
	 * 黑名单
	 * 
	 * @param view
	 */
	@OnClick(R.id.rl_blacklist)
	public void onBlackListClick(View view) {
		Intent myIntent = new Intent(SetupActivity.this,
				BlackListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(MACRO.NORMAL_OBJ, null);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
	}

	/**
	 * 评个分吧
	 * 
	 * @param view
	 */
	@OnClick(R.id.rl_score)
	public void onScoreClick(View view) {
		Intent myIntent = new Intent(SetupActivity.this, ScoreActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(MACRO.NORMAL_OBJ, null);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
	}

	/**
	 * 切换提示音开关
	 * 
	 * @param view
	 */
	@OnClick(R.id.rl_close_notification)
	public void onCloseNotificationClick(View view) {
		// Flips the switch from the tag: tag 0 becomes 1 (on) and anything else becomes 0 (off),
		// writing the same value to the key that updateData reads, so the state survives a
		// restart.
		if ("0".compareTo(iv_close_notification.getTag() + "") == 0) {
			iv_close_notification.setTag(1);
			iv_close_notification.setImageResource(R.drawable.on);
			SPUtils.put(this, "STP_AUDIO_TIP_SWITCH", 1);
		} else {
			iv_close_notification.setTag(0);
			iv_close_notification.setImageResource(R.drawable.off);
			SPUtils.put(this, "STP_AUDIO_TIP_SWITCH", 0);
		}
	}

	@OnClick(R.id.rl_clear_cache)
	public void onClearCacheClick(View view) {
		// The success toast is shown whatever clearCache does, since no result is checked.
		App.getInstance().getBitmapUtils().clearCache();
		T.showShort(this, "缓存清除成功!");
	}

	@OnClick(R.id.btn_logout)
	public void onLogoutClick(View view) {

		// Only the confirm button starts the logout request; the cancel button's listener does
		// nothing, leaving the dialog's own dismissal to close it.
		new AlertDialog.Builder(this)
				.setTitle("确认退出登录吗？")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								RequestLogout();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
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

	/**
	 * 请求注销
	 * 
	 */
	private void RequestLogout() {
		RequestParams params = new RequestParams();
		// The server gets the login id as text plus the session key and uid held by App.
		params.addBodyParameter("userId", App.getInstance().getLoginId() + "");
		params.addBodyParameter("sessionKey",
				App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid",
				App.getInstance().getSessionUid());
		// 请求服务端，用户注销
		App.getInstance()
				.getHttp()
				.send(HttpRequest.HttpMethod.POST,
						"https://api.service.example/ver3/user/logout.c", params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								TcLog.d(tag, "RequestLogout:" + params.toString());
								showProgress();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// The progress shown in onStart is hidden on both success and
								// failure.
								hideProgress();
								// A null response is parsed as an empty string, so a missing or
								// unparsable body yields a null result and the generic failure
								// toast.
								ResultEx result = JsonUtil.fromJson(
										(responseInfo == null) ? ""
												: responseInfo.result,
										ResultEx.class);
								if (result == null) {
									TcLog.d(tag,
											"RequestLogout: onSuccess"
													+ responseInfo.result);
									T.showShort(SetupActivity.this, "注销失败!");
								} else {
									// The result code is compared as text, so only a code whose
									// string form is exactly "200" counts as success; other codes
									// show the server's reason.
									if ("200".compareTo(result.resultcode + "") != 0) {
										TcLog.d(tag,
												"RequestLogout: onSuccess"
														+ responseInfo.result);
										T.showShort(SetupActivity.this, "注销失败！ "
												+ result.reason);
									} else {
										// The login screen is opened with LOGIN_FLAG true and
										// FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of it
										// in the task is brought up and the activities above it
										// are cleared.
										finish();

										Intent myIntent = new Intent(
												SetupActivity.this,
												UserLoginRegisterActivity.class);
										Bundle bundle = new Bundle();
										bundle.putBoolean(MACRO.LOGIN_FLAG,
												true);
										myIntent.putExtras(bundle);
										myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(myIntent);

										// 第三方登陆退出
										int type;
										try {
											// The stored login type is read through its string
											// form, so a value saved as any type parses; a
											// non-numeric value falls back to unknown and no
											// platform is revoked.
											type = Integer
													.parseInt(SPUtils
															.get(SetupActivity.this,
																	"STP_LOGIN_TYPE",
																	GlobeConstants.STP_LOGIN_TYPE_UNKNOWN) + "");
										} catch (NumberFormatException e) {
											type = GlobeConstants.STP_LOGIN_TYPE_UNKNOWN;
											e.printStackTrace();
										}
										// QQ, Sina and WeChat each revoke their own ShareSDK
										// platform; an unknown or other type skips revocation.
										if (type == GlobeConstants.STP_LOGIN_TYPE_QQ) {
											Platform qzone = ShareSDK
													.getPlatform(QZone.NAME);
											unauthorize(qzone);
										} else if (type == GlobeConstants.STP_LOGIN_TYPE_SINA) {
											Platform sina = ShareSDK
													.getPlatform(SinaWeibo.NAME);
											unauthorize(sina);
										} else if (type == GlobeConstants.STP_LOGIN_TYPE_WEIXIN) {
											Platform wechat = ShareSDK
													.getPlatform(Wechat.NAME);
											unauthorize(wechat);
										}
										// The type is reset even when no platform was revoked, so
										// the next logout does not revoke it again.
										SPUtils.put(SetupActivity.this,
												"STP_LOGIN_TYPE", GlobeConstants.STP_LOGIN_TYPE_UNKNOWN);

										// 退出登录，清除账号密码
										SPUtils.put(SetupActivity.this,
												"STP_USER_NAME",
												"");
										SPUtils.put(SetupActivity.this,
												"STP_PASSWORD", "");

										// Ends the other registered activities and then stops the
										// heartbeat, leaving only the login screen just started.
										Globe.finishAllActivity(false,
												SetupActivity.this);
										App.getInstance().stopHeartbeat();
									}
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A network failure keeps the user logged in: nothing stored is
								// cleared and the screen stays open.
								TcLog.d(tag, "RequestLogout: onFailure" + msg);
								hideProgress();
								T.showShort(SetupActivity.this, "注销失败!");
							}
						});
	}

	/** 执行取消授权 */
	private void unauthorize(Platform plat) {
		// ShareSDK.getPlatform may give null, which is skipped; the listener is set before
		// removeAccount so any callback from it reaches this activity.
		if (plat != null) {
			plat.setPlatformActionListener(this);
			plat.removeAccount();
		}
	}

	@Override
	public void onCancel(Platform platform, int actionType) {
		// Only user-info actions are forwarded; the others are dropped here.
		if (actionType == Platform.ACTION_USER_INFOR) {
			mHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform platform, int actionType,
			HashMap<String, Object> data) {
		if (actionType == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// The platform name and its returned data travel together as a two-element array in
			// msg.obj.
			msg.obj = new Object[] { platform.getName(), data };
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int actionType, Throwable throwable) {
		if (actionType == Platform.ACTION_USER_INFOR) {
			mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action type, not only the forwarded one.
		throwable.printStackTrace();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		}
		// Returning false tells the Handler that no message was consumed here, so its own
		// handleMessage still runs for every code.
		return false;
	}
}
