/*
 * Collects the last page of a new user's profile and then registers the user. The profile covers
 * nickname, sex, birthday, job, city and an avatar, and each popup picker writes its choice into a
 * TextView's text and tag. Submitting first POSTs for an upload token. It then uploads the avatar
 * file through the Qiniu UploadManager, with the profile JSON attached as custom "x:" parameters,
 * and parses the upload reply as a login result. If the upload throws or its reply is not a usable
 * 200 result, a plain form POST registers the user without the image. On success the login entity
 * is stored in App and UserMgr_Form6 is pushed onto the host, which the code casts to
 * UserMgrActivity throughout.
 */
package com.renvoria.login.form;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TableRow;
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
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.drarevan.base.ActivityBase;
import com.drarevan.base.IformBase;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.JsonUtil;
import com.drarevan.utils.PictureUtils;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TempPathGerenatorUtils;
import com.renvoria.main.img.CircleImageView;
import com.renvoria.entity.LoginEntity;
import com.renvoria.entity.QiNiuTokenEntity;
import com.renvoria.entity.QiNiuTokenEntity_Result;
import com.renvoria.entity.UserInfo;
import com.renvoria.login.act.UserMgrActivity;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.popup.CityPopupWindow;
import com.renvoria.popup.DatePopupWindow;
import com.renvoria.popup.JobPopupWindow;
import com.renvoria.popup.PicSelPopupWindow;
import com.renvoria.popup.SexPopupWindow;

import constants.MACRO;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the listener for all five popup types, so each picker reports its choice straight back
 * into this form's fields.
 */
public class UserMgr_Form5 extends IformBase implements
		PicSelPopupWindow.OnPicSelPopupWindow, CityPopupWindow.OnCityPopupWindow,
		DatePopupWindow.OnDatePopupWindow, SexPopupWindow.OnSexPopupWindow,
		JobPopupWindow.OnJobPopupWindow {

	/**
	 * Its tag holds the local path of the avatar file that is uploaded on submit, or stays null
	 * until a default is written at submit time.
	 */
	@ViewInject(R.id.headImageView)
	private CircleImageView headImageView;

	@ViewInject(R.id.textview_addhead)
	private TextView textview_addhead;

	@ViewInject(R.id.edittext_name)
	private EditText edittext_name;

	@ViewInject(R.id.tablerow_sex)
	private TableRow tablerow_sex;

	/**
	 * The tag receives the picked int, but submission reads the displayed text instead.
	 */
	@ViewInject(R.id.textview_sex)
	private TextView textview_sex;

	@ViewInject(R.id.tablerow_birthday)
	private TableRow tablerow_birthday;

	/**
	 * The tag holds the chosen Date object, which is sent as is.
	 */
	@ViewInject(R.id.textview_birthday)
	private TextView textview_birthday;

	@ViewInject(R.id.tablerow_job)
	private TableRow tablerow_job;

	@ViewInject(R.id.textview_job)
	private TextView textview_job;

	@ViewInject(R.id.tablerow_address)
	private TableRow tablerow_address;

	@ViewInject(R.id.textview_address)
	private TextView textview_address;

	/**
	 * Shown while a token, upload or registration request is in flight, and hidden again by every
	 * callback path.
	 */
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;

	public void setPhotoImaged(Bitmap bitmap) {
	}

	/**
	 * Builds and injects the view right away, so the injected fields are usable as soon as the
	 * constructor returns.
	 */
	public UserMgr_Form5(ActivityBase active, int moduleType) {
		activity = active;
		mModuleType = moduleType;
		createLayoutView();
	}

	@Override
	public void InitForm() {
	};

	@Override
	public void UnInitForm() {
	};

	@Override
	public View getLayoutView() {
		return mView;
	}

	@Override
	public void createLayoutMenu(Menu menu) {
	}

	/**
	 * Every picker handler closes the keyboard on the name field before opening its popup.
	 */
	@OnClick({ R.id.headImageView, R.id.textview_addhead })
	public void onHeadClick(View v) {
		activity.hideSoftInput(edittext_name);
		showPicPopupWindow(v);
	}

	@OnClick({ R.id.tablerow_sex, R.id.textview_sex })
	public void onSexClick(View v) {
		activity.hideSoftInput(edittext_name);
		showSexPopupWindow(v);
	}

	@OnClick({ R.id.tablerow_birthday, R.id.textview_birthday })
	public void onBirthdayClick(View v) {
		activity.hideSoftInput(edittext_name);
		showBirthdayPopupWindow(v);
	}

	@OnClick({ R.id.tablerow_job, R.id.textview_job })
	public void onJobClick(View v) {
		activity.hideSoftInput(edittext_name);
		showJobPopupWindow(v);
	}

	@OnClick({ R.id.tablerow_address, R.id.textview_address })
	public void onAddressClick(View v) {
		activity.hideSoftInput(edittext_name);
		// The city picker needs the province list cached in App, so when that list is null only a
		// toast is shown.
		if (App.getInstance().getXzProvinceList() == null) {
			activity.showToast("城市信息不可用!");
		} else {
			showAddressPopupWindow(v);
		}
	}

	/**
	 * Each popup is shown at the bottom centre of the window, and the clicked view only supplies
	 * the window to attach to.
	 */
	protected void showPicPopupWindow(View view) {
		PicSelPopupWindow menuWindow = new PicSelPopupWindow(activity);
		menuWindow.setOnPicPopupWindow(this);
		// 显示窗口
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	protected void showSexPopupWindow(View view) {
		SexPopupWindow menuWindow = new SexPopupWindow(activity);
		menuWindow.setOnSexPopupWindow(this);
		// 显示窗口
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	protected void showJobPopupWindow(View view) {
		JobPopupWindow menuWindow = new JobPopupWindow(activity);
		menuWindow.setOnJobPopupWindow(this);
		// 显示窗口
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	protected void showBirthdayPopupWindow(View view) {
		// Always opens at the fixed initial values given here, even if a birthday was already
		// picked.
		DatePopupWindow menuWindow = new DatePopupWindow(activity, 1990, 6, 15);
		menuWindow.setOnDatePopupWindowClickListener(this);
		// 显示窗口
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	protected void showAddressPopupWindow(View view) {
		CityPopupWindow menuWindow = new CityPopupWindow(activity);
		menuWindow.setOnCityPopupWindow(this);
		// 显示窗口
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * A value of 1 shows 男 and any other value shows 女; registration later maps 男 to 1 and
	 * anything else to 0.
	 */
	@Override
	public void onSexClick(int sex) {
		textview_sex.setText(sex == 1 ? "男" : "女");
		textview_sex.setTag(sex);
	}

	/**
	 * A null date is replaced by the current time. The text shows yyyy-MM-dd, while the full Date
	 * kept in the tag is what gets submitted.
	 */
	@Override
	public void onDateClick(Date date) {
		if (date == null) {
			date = new Date();
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		textview_birthday.setText("" + simpleDateFormat.format(date));
		textview_birthday.setTag(date);
	}

	/**
	 * Province and city are joined with two spaces, for example "P  C", and that same string is
	 * stored as the tag and later sent as the city.
	 */
	@Override
	public void onCityClick(String privince, String city) {
		String temp = privince + "  " + city;
		textview_address.setText(temp);
		textview_address.setTag(temp);
	}

	/**
	 * A null job would display the text "null" while the tag stays null, so submission would then
	 * send an empty job.
	 */
	@Override
	public void onJobClick(String job) {
		textview_job.setText("" + job);
		textview_job.setTag(job);
	}

	@Override
	public void onPicClick(int id) {
		switch (id) {
		case R.id.button_take_photo: // 拍照
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(TempPathGerenatorUtils.getPicTestFile()));
			activity.startActivityForResult(intentFromCapture, MACRO.CAMERA_REQUEST_CODE);
			break;
		case R.id.button_pick_photo: // 本地相册
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*"); // 设置文件类型
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(intentFromGallery, MACRO.IMAGE_REQUEST_CODE);
			break;
		default:
			break;
		}

	}

	/**
	 * The name is also stored as the tag, and submission later opens that tag as a File. For the
	 * upload to find it, it has to be a local path.
	 */
	public void setHeadImage(String imageName) {
		App.getInstance().getBitmapUtils()
				.display(headImageView, imageName);
		headImageView.setTag(imageName);
	}

	/**
	 * Returns false so key events stay unhandled here and go to the caller.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void createLayoutView() {
		// Inflation and injection come first, because both the @ViewInject fields and setTopMenu
		// read from mView.
		mView = LayoutInflater.from(activity).inflate(R.layout.usermanager_form5, null);
		// This binds both the annotated fields and the @OnClick handlers of this form.
		ViewUtils.inject(this, mView);
		setTopMenu("资料设置(4/4)");
		activity.showSoftInput(edittext_name);
	}

	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
	}

	@Override
	public void onOrientedChanged(int norient) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public void onClick(View view) {
	}

	/**
	 * The left button closes the keyboard and pops back through UserMgrActivity. The right button
	 * starts the same submission as the next button, and its text is left as the layout sets it.
	 */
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
					activity.hideSoftInput(edittext_name);
					((UserMgrActivity) activity).PopView();
				}
			}
		});

		topmenu_tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.topmenu_tv_right) {
					RequestGetQiNiuToken();
				}
			}
		});

		topmenu_tv_left.setText("密码");
		topmenu_tv_title.setText("" + title);
	}

	@OnClick(R.id.textview_next)
	public void onMyclick(View v) {
		switch (v.getId()) {
		case R.id.textview_next:
			RequestGetQiNiuToken();
			break;
		default:
			break;
		}
	}

	private String tag = UserMgr_Form5.class.getSimpleName();

	/**
	 * 获取七牛上传凭证，成功后继续提交注册
	 */
	private void RequestGetQiNiuToken() {
		// 判断网络状态
		if (ConnectionChangeReceiver.checkNetOnline(activity) == true) {
			return;
		}
		// The token request carries no parameters, so it is an empty POST.
		RequestParams params = new RequestParams();
		App.getInstance()
				.getHttp()
				.send(HttpRequest.HttpMethod.POST,
						"https://api.appserver.example/m/token.c", params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								progressBar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								progressBar.setVisibility(View.INVISIBLE);
								// Any parse exception is swallowed and leaves result null, which
								// falls into the first failure branch.
								QiNiuTokenEntity result = null;
								try {
									result = JSON
											.parseObject(
													(responseInfo == null ? ""
															: responseInfo.result),
													QiNiuTokenEntity.class);
								} catch (Exception e) {
								}
								if (result == null) {
									activity.showToast("注册失败!");
								} else if ("200".compareTo(""
										+ result.resultcode) != 0) {
									activity.showToast("注册失败!");
								} else if (result.getResult() == null) {
									activity.showToast("注册失败!");
								} else {
									// The parsed token body is passed on, and the avatar upload
									// and registration start from there.
									RequestRegister(result.getResult());
									// 这行的解释:调用函数确认注册
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								activity.showToast("注册失败!");
								progressBar.setVisibility(View.INVISIBLE);
							}
						});
	}

	private void RequestRegister(QiNiuTokenEntity_Result qiNiuToken) {
		// The token is cached in App before validation, so a blank nickname still leaves it
		// stored.
		App.getInstance().setQiNiuTokenEntity_Result(qiNiuToken);
		// When no avatar was chosen, the bundled default drawable is written to a temp file. This
		// way the upload always has a file, and a retry after a blank-nickname toast reuses the
		// same file.
		if (headImageView.getTag() == null) {
			Bitmap photo = BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.dl_icon_mrtx);
			String target = TempPathGerenatorUtils
					.getTempFilePath(System.currentTimeMillis() + "jpg", 0);
			PictureUtils.saveBitmap(photo, target);
			headImageView.setTag(target);
		}
		// A blank nickname stops here with a toast. The progress bar was already hidden by the
		// token callback.
		if (StringUtils.isBlank(edittext_name.getText().toString())) {
			activity.showToast("请输入昵称！");
		} else {
			activity.hideSoftInput(edittext_name);
			UserInfo userInfo = new UserInfo();
			// Phone, vcode and password come from UserMgrActivity, which holds what was entered on
			// the earlier steps.
			userInfo.setPhone(((UserMgrActivity) activity).getPhoneNumber());
			userInfo.setVcode(((UserMgrActivity) activity).getVcCode());
			userInfo.setPlatform(1);
			userInfo.setPwd(((UserMgrActivity) activity).getPassword());
			userInfo.setNickname(StringUtils.getStringValue(edittext_name
					.getText().toString()));
			// Sex is read from the displayed text, not the tag, so an unpicked sex is sent as 0.
			if ("男".compareTo("" + textview_sex.getText()) == 0) {
				userInfo.setSex(1);
			} else {
				userInfo.setSex(0);
			}
			userInfo.setBairthday(textview_birthday.getTag() == null ? null
					: (Date) textview_birthday.getTag());
			userInfo.setType(1);
			userInfo.setJob(textview_job.getTag() == null ? "" : "" + textview_job.getTag());
			userInfo.setCity(textview_address.getTag() == null ? "" : "" + textview_address.getTag());

			// The object key embeds the current millisecond time, so two submits within one
			// millisecond would share a key.
			String expectKey = "RequestRegister" + (new Date().getTime())
					+ "pic";

			// These "x:" entries are passed through UploadOptions as custom upload variables, and
			// the whole UserInfo is serialised as JSON under x:param.
			Map<String, String> params = new HashMap<String, String>();
			params.put("x:api", "1");
			params.put("x:bucketName", "example-bucket");
			params.put("x:fileType", "1");
			params.put("x:domain", "bucket.cdn.example");
			params.put("x:uploadFileType", "1");
			params.put("x:param", JsonUtil.toJson(userInfo));

			progressBar.setVisibility(View.VISIBLE);
			// The "" + prefix turns the tag into a path string; a null tag would become a file
			// literally named "null".
			File file = new File("" + headImageView.getTag());

			try {
				UploadManager uploadManager = new UploadManager();
				uploadManager.put(file, expectKey, qiNiuToken.getToken(),
						new UpCompletionHandler() {// complete
													// 当服务端处理完成后回调此方法
							@Override
							public void complete(String key,
									com.qiniu.android.http.ResponseInfo info,
									JSONObject response) {
								// A null response makes response.toString() throw inside the try.
								// That is caught, result stays null, and the form-POST
								// registration runs instead.
								progressBar.setVisibility(View.INVISIBLE);
								LoginEntity result = null;
								try {
									result = JSON.parseObject(
											response.toString(),
											LoginEntity.class);
								} catch (Exception e) {
								}
								if (result == null) {
									// All three non-success cases fall back to registering without
									// the avatar.
									RequestRegister();
								} else if ("200"
										.compareTo("" + result.resultcode) != 0) {
									RequestRegister();
								} else if (result.getResult() == null) {
									RequestRegister();
								} else {
									// This success path matches the form-POST one: store the login
									// entity, then push the next form.
									activity.showToast("注册成功！");
									App.getInstance().setLoginEntity(
											result.getResult());
									((UserMgrActivity) activity)
											.AddView(new UserMgr_Form6(activity, 0));
								}
							}
						}, new UploadOptions(params, null, true,
								new UpProgressHandler() {
									public void progress(String key,
											double percent) {
										// Logs only the upload progress fraction for the key, and
										// nothing in the UI changes.
										Log.i("qiniu", key + "背景图片文件 : "
												+ percent);
									}
								}, null));
			} catch (Throwable e) {
				e.printStackTrace();
				progressBar.setVisibility(View.INVISIBLE);
				RequestRegister();
			}

		}
	}

	/**
	 * This is only reached from the upload path after the nickname check has passed, so it does
	 * not validate the nickname again. Unlike the upload, it sends phone, vcode, platform and
	 * password as separate body fields, and the profile JSON under "param" leaves them out.
	 */
	private void RequestRegister() {
		// 判断网络状态
		if (ConnectionChangeReceiver.checkNetOnline(activity) == true) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone",
				((UserMgrActivity) activity).getPhoneNumber());
		params.addBodyParameter("vcode",
				((UserMgrActivity) activity).getVcCode());
		params.addBodyParameter("platform", "1");
		params.addBodyParameter("pwd", ((UserMgrActivity) activity)
				.getPassword());

		UserInfo userInfo = new UserInfo();
		userInfo.setNickname(StringUtils.getStringValue(edittext_name.getText()
				.toString()));
		// Same mapping as the upload path: the text 男 gives 1, and anything else, including no
		// choice, gives 0.
		if ("男".compareTo("" + textview_sex.getText()) == 0) {
			userInfo.setSex(1);
		} else {
			userInfo.setSex(0);
		}
		userInfo.setBairthday(textview_birthday.getTag() == null ? null
				: (Date) textview_birthday.getTag());
		userInfo.setType(1);

		userInfo.setJob(textview_job.getTag() == null ? "" : "" + textview_job.getTag());
		
		userInfo.setCity(textview_address.getTag() == null ? "" : "" + textview_address.getTag());

		// Job and city go out as empty strings when they were never picked, and the birthday goes
		// out as null.
		params.addBodyParameter("param", JsonUtil.toJson(userInfo));
		App.getInstance()
				.getHttp()
				.send(HttpRequest.HttpMethod.POST,
						"https://api.appserver.example/m/user/registerV1.c", params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								progressBar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// Parsing and validation mirror the token request: null, a non-200
								// resultcode or an empty result all show the failure toast.
								progressBar.setVisibility(View.INVISIBLE);
								LoginEntity result = null;
								try {
									result = JSON
											.parseObject(
													(responseInfo == null ? ""
															: responseInfo.result),
													LoginEntity.class);
								} catch (Exception e) {
								}
								if (result == null) {
									activity.showToast("注册失败!");
								} else if ("200".compareTo(""
										+ result.resultcode) != 0) {
									activity.showToast("注册失败!");
								} else if (result.getResult() == null) {
									activity.showToast("注册失败!");
								} else {
									// Stores the login entity globally, then advances the host
									// activity to UserMgr_Form6 with module type 0.
									activity.showToast("注册成功！");
									App.getInstance().setLoginEntity(
											result.getResult());
									((UserMgrActivity) activity)
											.AddView(new UserMgr_Form6(activity, 0));
								}
							}

							// A transport failure hides the progress bar and shows the same
							// failure toast.
							@Override
							public void onFailure(HttpException error, String msg) {
								progressBar.setVisibility(View.INVISIBLE);
								activity.showToast("注册失败!");
							}
						});
	}

}
