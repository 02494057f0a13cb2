/*
 * Runs the second step of password recovery. The user types the verification code and the new
 * password twice, and next() checks them before posting phone, vcode and pwd to the resetPass
 * endpoint. The phone number comes from the hosting UserMgrActivity, where UserMgr_Form_ForgetPass
 * stored it before pushing this form. On resultcode 200 it builds a UserMgr_Form1_1 preloaded with
 * that phone number and the new password, then pushes it. The top bar's left text pops back, and
 * its right text is hidden, so textview_next is the visible way into next().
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
import com.renvoria.entity.Result;
import com.renvoria.login.act.UserMgrActivity;
import com.renvoria.main.App;
import com.renvoria.main.R;

public class UserMgr_Form_ResetPass extends IformBase {
	@ViewInject(R.id.edittext_vcode)
	private EditText edittext_vcode;

	@ViewInject(R.id.edittext_password1)
	private EditText edittext_password1;

	@ViewInject(R.id.edittext_password2)
	private EditText edittext_password2;

	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;

	private String tag = UserMgr_Form_ResetPass.class.getSimpleName();

	/**
	 * active must be a UserMgrActivity, because the top bar, the request and its callback all cast
	 * activity to it.
	 */
	public UserMgr_Form_ResetPass(ActivityBase active, int moduleType) {
		activity = active;
		mModuleType = moduleType;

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
		mView = LayoutInflater.from(activity).inflate(
				R.layout.usermanager_form_resetpass, null);

		ViewUtils.inject(this, mView);
		setTopMenu("密码重置");
		
		// The keyboard opens on the code field, the first input on this form.
		activity.showSoftInput(edittext_vcode);
	}

	@Override
	public void onOrientedChanged(int norient) {

	}

	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	private void setTopMenu(String title) {
		TextView topmenu_tv_left = (TextView) mView
				.findViewById(R.id.topmenu_tv_left);

		TextView topmenu_tv_title = (TextView) mView
				.findViewById(R.id.topmenu_tv_title);

		TextView topmenu_tv_right = (TextView) mView
				.findViewById(R.id.topmenu_tv_right);

		topmenu_tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.topmenu_tv_left) {
					// Both password fields are passed to hideSoftInput before the pop; the code
					// field is not.
					activity.hideSoftInput(edittext_password1);
					activity.hideSoftInput(edittext_password2);					
					((UserMgrActivity) activity).PopView();
				}
			}
		});

		topmenu_tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.topmenu_tv_right) {
					next();
				}
			}

		});

		topmenu_tv_left.setText("找回密码");
		topmenu_tv_title.setText("" + title);
		// The right text keeps its listener to next() but is hidden.
		topmenu_tv_right.setVisibility(View.INVISIBLE);		
	}

	@OnClick({ R.id.imageview_del_vcode, R.id.imageview_del_password1,
			R.id.imageview_del_password2, R.id.textview_next })
	public void onMyclick(View v) {
		// Each delete icon clears its own field and moves focus into it; setFocusable(true) comes
		// first because requestFocus does nothing on a view that is not focusable.
		switch (v.getId()) {
		case R.id.textview_next:
			next();
			break;

		case R.id.imageview_del_password1:

			edittext_password1.setText("");
			edittext_password1.setFocusable(true);
			edittext_password1.requestFocus();
			break;
		case R.id.imageview_del_password2:

			edittext_password2.setText("");
			edittext_password2.setFocusable(true);
			edittext_password2.requestFocus();
			break;
		case R.id.imageview_del_vcode:

			edittext_vcode.setText("");
			edittext_vcode.setFocusable(true);
			edittext_vcode.requestFocus();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own toast: a blank code, a
	 * blank first password, a blank second password, then length, then match.
	 */
	private void next() {
		if (StringUtils.isBlank(edittext_vcode.getText().toString())) {
			activity.showToast("验证码不能为空!");
			return;
		}

		if (StringUtils.isBlank(edittext_password1.getText().toString())) {
			activity.showToast("密码不能为空!");
			return;
		}

		if (StringUtils.isBlank(edittext_password2.getText().toString())) {
			activity.showToast("密码不能为空!");
			return;
		}

		// Lengths from 6 to 16 inclusive pass; for example, a 5-character password gets the length
		// toast, while a 6-character one moves on to the match check.
		if (edittext_password1.getText().toString().length() < 6
				|| edittext_password1.getText().toString().length() > 16) {
			activity.showToast("密码长度不合法!");
		} else if (edittext_password2.getText().toString().length() < 6
				|| edittext_password2.getText().toString().length() > 16) {
			activity.showToast("密码长度不合法!");
		} else if (edittext_password1
				.getText()
				.toString()
				.compareTo(edittext_password2.getText().toString()) != 0) {
			// compareTo returns 0 only for identical strings, so "Abc123" against "abc123" shows
			// this toast.
			activity.showToast("两次密码输入不一致!");
		} else {
			// The keyboard is hidden only after every check passes, so it stays open while the
			// user corrects input.
			activity.hideSoftInput(edittext_password1);
			activity.hideSoftInput(edittext_password2);
			RequestResetPass();
		}
	}

	/**
	 * Only next() calls this, so the fields are already checked; it returns early when
	 * checkNetOnline returns true.
	 */
	private void RequestResetPass() {
		if (ConnectionChangeReceiver.checkNetOnline(activity))
			return;

		RequestParams params = new RequestParams();
		// The phone number is read from the activity, because this form has no phone field.
		params.addBodyParameter("phone",
				((UserMgrActivity) activity).getPhoneNumber_1());
		params.addBodyParameter("vcode", edittext_vcode.getText().toString());
		params.addBodyParameter("pwd", edittext_password1.getText().toString());

		App.getInstance()
				.getHttp()
				.send(HttpRequest.HttpMethod.POST,
						"https://app.service.example/m/password/resetPass.c", params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// result stays null when the body is null or parsing throws, since
								// the exception is swallowed, and the null branch shows the
								// failure toast.
								Result result = null;
								try {
									result = JSON.parseObject(
											responseInfo == null ? ""
													: responseInfo.result,
											Result.class);
								} catch (Exception e) {
									;
								}

								progressBar.setVisibility(View.INVISIBLE);
								// Any resultcode other than 200, including null, which becomes
								// "null", shows the same generic failure toast, and reason is not
								// shown.
								if (result == null) {
									activity.showToast("密码重置失败！");
								} else if ("200"
										.compareTo("" + result.resultcode) != 0) {
									activity.showToast("密码重置失败！");
								} else {
									activity.showToast("密码重置成功!");
									
									// The login form receives the phone number and the new
									// password through setLoginInfo before it is pushed.
									UserMgr_Form1_1 form1_1 = new UserMgr_Form1_1(
											activity, 0);
									
									form1_1.setLoginInfo(
											((UserMgrActivity) activity)
													.getPhoneNumber_1(),
											edittext_password1.getText()
													.toString());
									
									((UserMgrActivity) activity).AddView(form1_1);									
								}
							}

							@Override
							public void onStart() {
								progressBar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {

							}

							// 返回失败
							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Only msg is logged; the progress bar is then hidden and a
								// generic failure toast is shown.
								TcLog.d(tag, "onFailure: " + msg);

								progressBar.setVisibility(View.INVISIBLE);

								activity.showToast("密码重置失败！");
							}
						});
	}

	/**
	 * Empty handlers that do nothing when called.
	 */
	public void onClick(View arg0) {

	}

	public void setPhotoImaged(Bitmap bitmap) {

	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
}
