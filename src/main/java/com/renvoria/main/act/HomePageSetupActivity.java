/*
 * Edits the signed-in user's profile: it fills the form from a UserDetail passed in the launching
 * Intent, lets the user change avatar, sex, birthday, job and city through popup windows whose
 * callbacks write both the label text and a view tag, and saves on the next button. Avatar changes
 * go through the camera or gallery, then the system crop screen, then a PNG temp file whose path
 * is kept as the head image's tag. Saving either uploads that file to Qiniu with the profile JSON
 * as a custom parameter, or POSTs the profile alone. A success response is posted on the app bus
 * as two events before the screen closes.
 */
package com.renvoria.main.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.drarevan.base.ActivityBase;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.JsonUtil;
import com.drarevan.utils.MACRO;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.drarevan.utils.TempPathGerenatorUtils;
import com.renvoria.main.img.CircleImageView;
import com.renvoria.entity.GetUserEntity;
import com.renvoria.entity.UserDetail;
import com.renvoria.entity.UserInfo;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_UserDetailsUpdate;
import com.renvoria.eventbus.MainEvent_UserDetailsUpdateEx;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.popup.CityPopupWindow;
import com.renvoria.popup.DatePopupWindow;
import com.renvoria.popup.JobPopupWindow;
import com.renvoria.popup.PicSelPopupWindow;
import com.renvoria.popup.SexPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HomePageSetupActivity extends ActivityBase implements PicSelPopupWindow.OnPicSelPopupWindow,com.renvoria.popup.CityPopupWindow.OnCityPopupWindow,DatePopupWindow.OnDatePopupWindow
,SexPopupWindow.OnSexPopupWindow,JobPopupWindow.OnJobPopupWindow
{
	/**
	 * Used only as the log tag for TcLog messages in the update request.
	 */
	private String tag = HomePageSetupActivity.class.getSimpleName();
	
	@ViewInject(R.id.headImageView)
	private CircleImageView headImageView;
	
	@ViewInject(R.id.edittext_name)
	private EditText edittext_name;

	@ViewInject(R.id.textview_sex)
	private TextView textview_sex;

	@ViewInject(R.id.tablerow_sex)
	private TableRow tablerow_sex;
	@ViewInject(R.id.tablerow_birthday)
	private TableRow tablerow_birthday;
	
	@ViewInject(R.id.tablerow_job)
	private TableRow tablerow_job;
	
	@ViewInject(R.id.tablerow_address)
	private TableRow tablerow_address;
	
	@ViewInject(R.id.textview_address)
	private TextView textview_address;
	
	@ViewInject(R.id.textview_birthday)
	private TextView textview_birthday;
	
	@ViewInject(R.id.textview_job)
	private TextView textview_job;

	@ViewInject(R.id.textview_renvoria)
	private TextView textview_renvoria;

	@ViewInject(R.id.textview_phone)
	private TextView textview_phone;
	
	@ViewInject(R.id.textview_addhead)
	private TextView textview_addhead;
	
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	
	/**
	 * Profile shown and edited here, read from the launching Intent; it may be null, in which case
	 * the form stays empty and getUserInfo sends an empty UserInfo.
	 */
	private UserDetail userDetail = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, which looks up the @ViewInject fields
		// and binds the @OnClick methods from it, and injection must finish before updateUserInfo
		// touches those fields.
		setContentView(R.layout.activity_homepage_setup);
		userDetail = (UserDetail)getIntent().getSerializableExtra(MACRO.NORMAL_OBJ);
		ViewUtils.inject(this);
		setTopMenu("个人资料设置");
		showSoftInput(edittext_name);
		updateUserInfo();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Wires the shared title bar: the left item hides the keyboard and closes the screen without
	 * saving, and the right item is hidden and does nothing when clicked.
	 */
	private void setTopMenu(String title)
	{
		TextView topmenu_tv_left = (TextView)findViewById(R.id.topmenu_tv_left);
		final TextView topmenu_tv_title = (TextView)findViewById(R.id.topmenu_tv_title);
		final TextView topmenu_tv_right = (TextView)findViewById(R.id.topmenu_tv_right);
		View.OnClickListener topmenu_l = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				switch (v.getId()){
				case R.id.topmenu_tv_left:
					hideSoftInput(edittext_name);
					finish();
					break;
				case R.id.topmenu_tv_right:
				
					break;
				}
			}
		};
		topmenu_tv_left.setOnClickListener(topmenu_l);
		topmenu_tv_right.setOnClickListener(topmenu_l);
		
		topmenu_tv_left.setText("系统设置");
		topmenu_tv_title.setText("" + title);
		topmenu_tv_right.setVisibility(View.INVISIBLE);
	}

	/**
	 * Copies the profile into the form. The name edit box shows the dynamic's feeling value, which
	 * getUserInfo later sends back as feeling. Any sex value other than 1 is shown as female.
	 */
	private void updateUserInfo()
	{
		if(userDetail != null)
		{
			if(userDetail.getUserDynamic() != null)
			{
				edittext_name.setText(StringUtils.getStringValueEx(userDetail.getUserDynamic().getFeeling()));
			}
			if(userDetail.getUserInfo() != null)
			{
				App.getInstance().getBitmapUtils().display(headImageView, StringUtils.getRenvoRiaUrl(userDetail.getUserInfo().getAvatar()));
				
				if(userDetail.getUserInfo().getSex() == 1)
				{
					textview_sex.setText("男");
				}
				else
				{
					textview_sex.setText("女");
				}
				
				textview_birthday.setText(StringUtils.DateToYearMonthDayString(userDetail.getUserInfo().getBairthday()));
				textview_job.setText(StringUtils.getStringValueEx(userDetail.getUserInfo().getJob()));
				textview_address.setText(StringUtils.getStringValueEx(userDetail.getUserInfo().getCity()));
				textview_renvoria.setText(StringUtils.getStringValue(userDetail.getUserInfo().getAccount()));
				textview_phone.setText(StringUtils.getStringValue(userDetail.getUserInfo().getPhone()));
			}
		}
	}
	
	@OnClick({R.id.headImageView,R.id.textview_addhead})
	public void onHeadClick(View v)
	{
		hideSoftInput(edittext_name);
		showPicPopupWindow(v);
	}

	@OnClick({R.id.textview_sex,R.id.imageview_item_arrow_sex})
	public void onSexClick(View v)
	{
		hideSoftInput(edittext_name);
		showSexPopupWindow(v);
	}
	@OnClick({R.id.textview_birthday,R.id.imageview_item_arrow_birthday})
	public void onBirthdayClick(View v)
	{
		hideSoftInput(edittext_name);
		showBirthdayPopupWindow(v);
	}
	@OnClick({R.id.textview_job,R.id.imageview_item_arrow_job})
	public void onJobClick(View v)
	{
		hideSoftInput(edittext_name);
		showJobPopupWindow(v);
	}
	
	/**
	 * Opening the city picker with no province list would leave it nothing to show, so a toast is
	 * shown instead.
	 */
	@OnClick({R.id.textview_address,R.id.imageview_item_arrow_address})
	public void onAddressClick(View v)
	{
		hideSoftInput(edittext_name);
		if(App.getInstance().getXzProvinceList() == null)
		{
			showToast("城市信息不可用!");
		}
		else
		{
			showAddressPopupWindow(v);
		}
	}
	/**
	 * Each show method builds a fresh popup, registers this activity as its listener and anchors
	 * it at the bottom centre, so choices come back through the matching on...Click callback.
	 */
	protected void showPicPopupWindow(View view) {
		PicSelPopupWindow menuWindow = new PicSelPopupWindow(HomePageSetupActivity.this);
		menuWindow.setOnPicPopupWindow(this);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	protected void showSexPopupWindow(View view) 
	{
		SexPopupWindow menuWindow = new  SexPopupWindow(HomePageSetupActivity.this);
		menuWindow.setOnSexPopupWindow(this);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	protected void showJobPopupWindow(View view) 
	{
		JobPopupWindow menuWindow = new  JobPopupWindow(HomePageSetupActivity.this);
		menuWindow.setOnJobPopupWindow(this);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Starts the date picker at the date already shown, or at today when the label is empty.
	 */
	protected void showBirthdayPopupWindow(View view) 
	{
		String date = textview_birthday.getText().toString();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		if(!TextUtils.isEmpty(date))
		{
			date = date.trim();
			// Assumes the label is in yyyy-MM-dd form, as written by onDateClick and by
			// updateUserInfo. For example, "1990-05-17" gives year 1990, month 4 (Calendar months
			// start at 0) and day 17.
			year = Integer.valueOf(date.substring(0, 4));
			month = Integer.valueOf(date.substring(5, 7)) - 1;
			day = Integer.valueOf(date.substring(8));
		}
		DatePopupWindow menuWindow = new DatePopupWindow(HomePageSetupActivity.this,year,month,day);
		menuWindow.setOnDatePopupWindowClickListener(this);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	protected void showAddressPopupWindow(View view) 
	{
		com.renvoria.popup.CityPopupWindow menuWindow = new com.renvoria.popup.CityPopupWindow(HomePageSetupActivity.this);
		menuWindow.setOnCityPopupWindow(this);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onSexClick(int sex) 
	{
		// The tag is set, but getUserInfo reads the label text, so only "男" versus anything else
		// decides the sex that is sent.
		textview_sex.setText(sex == 1 ? "男" : "女");
		textview_sex.setTag(sex);
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onDateClick(Date date) 
	{
		// A null date from the picker falls back to today, so the label always holds a parseable
		// yyyy-MM-dd value.
		if(date == null)
		{
			date = new Date();
		}
		textview_birthday.setText(""+(new SimpleDateFormat("yyyy-MM-dd")).format(date));
		// getUserInfo sends a birthday only when this tag holds a Date, so an unchanged birthday
		// is left out of the update.
		textview_birthday.setTag(date);
	}

	@Override
	public void onCityClick(String privince,String city) 
	{
		// Province and city are joined with two spaces, and this combined string is what is sent
		// as the city field.
		String temp = privince  + "  " + city;
		textview_address.setText(temp);
		textview_address.setTag(temp);
	}

	@Override
	public void onJobClick(String job) 
	{
		textview_job.setText(""+job);
		textview_job.setTag(job);
	}
	
	/**
	 * image click
	 */
	@Override
	public void onPicClick(int id) {
		Intent intent = null;
		switch (id) {
		// The camera writes the full photo to the shared temp file, and onActivityResult crops
		// that same file when the camera returns.
		case R.id.button_take_photo:
			intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(TempPathGerenatorUtils.getPicTestFile()));
			startActivityForResult(intent, constants.MACRO.CAMERA_REQUEST_CODE);
			break;
		case R.id.button_pick_photo:
			intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, constants.MACRO.IMAGE_REQUEST_CODE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The tag marks that a new avatar is waiting: onMyclick uploads the file at this path instead
	 * of sending a plain update.
	 */
	public void setHeadImage(String imageName) 
	{
		App.getInstance().getBitmapUtils().display(headImageView, imageName);
		headImageView.setTag(imageName);
	}
	@OnClick({R.id.textview_next})
	public void onMyclick(View v)
	{
		switch (v.getId())
		{
		case R.id.textview_next:
			// With no new avatar the profile is posted directly. Otherwise the upload carries the
			// same profile JSON as a parameter, so one request covers both.
			if(headImageView.getTag() == null)
			{
				RequestUpdateUserInfo();
			}
			else
			{
				RequestUploadAvatar(""+headImageView.getTag());
			}
			break;
		}
	}
	/**
	 * result data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results chain as pick or capture, then crop, then save. Any result other than cancel is
		// handled, so a gallery result with no data would reach data.getData().
		if (resultCode != RESULT_CANCELED)
		{
			// 0: 相册, 1: 拍照, 2: 裁剪
			switch (requestCode) {
			case constants.MACRO.IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case constants.MACRO.CAMERA_REQUEST_CODE:
				startPhotoZoom(Uri.fromFile(TempPathGerenatorUtils.getPicTestFile()));
				break;
			// The crop result carries the bitmap itself, because startPhotoZoom asks for
			// return-data.
			case constants.MACRO.RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 启动裁剪，输出 300x300 的正方形图片
	public void startPhotoZoom(Uri uri) {
		// The crop activity is started for RESULT_REQUEST_CODE, so its output returns to
		// onActivityResult and then to getImageToView.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, constants.MACRO.RESULT_REQUEST_CODE);
	}

	/**
	 * The bitmap is read from the "data" extra. The avatar changes only when it is saved
	 * successfully.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			String imageName = saveMyBitmap(photo);
			if (imageName != null) {
				setHeadImage(imageName);
			}
		}
	}

	/**
	 * Writes the bitmap as a PNG at full quality to a temp file named by a timestamp to the
	 * second, and returns the absolute path. On IOException it deletes the partial file and
	 * returns null. Two saves within the same second would target the same name.
	 */
	@SuppressLint("SimpleDateFormat")
	public String saveMyBitmap(Bitmap bitmap)
	{
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String fileName = TempPathGerenatorUtils.getTempFilePath(format1.format(new Date()) + ".png",0);
		File f = new File(fileName);
		try {
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			f.delete();
			return null;
		}
		return f.getAbsolutePath();
	}

	/**
	 * Does nothing when the path is blank or no Qiniu token has been loaded, so the save button
	 * then has no visible effect.
	 */
	private void RequestUploadAvatar(String headPath) 
	{
		if(!StringUtils.isBlank(headPath))
		{
			if(App.getInstance().getQiNiuTokenEntity_Result() != null)
			{
				// The object key is the login id followed by the current time in milliseconds,
				// which keeps keys distinct per user for uploads made at different moments.
				String expectKey = "" + App.getInstance().getLoginId() + (new Date()).getTime();
				Map<String,String> params = new HashMap<String,String>();
				// The x:-prefixed entries are Qiniu custom variables sent along with the file.
				// x:param carries the same profile JSON that the plain update sends.
				params.put("x:api", "2");
				params.put("x:bucketName", "impi");
				params.put("x:fileType", "1");
				params.put("x:domain", "media-cdn.example");
				params.put("x:uploadFileType","1");
				params.put("x:param", JsonUtil.toJson(getUserInfo()));
				progressBar.setVisibility(View.VISIBLE);
				File file = new File(""+headPath); 
				try
				{
					UploadManager uploadManager = new UploadManager();
					uploadManager.put(file, expectKey,App.getInstance().getQiNiuTokenEntity_Result().getToken(),
							new UpCompletionHandler()
							{
								@Override
								public void complete(String key, ResponseInfo respInfo, JSONObject jsonData)
								{
									progressBar.setVisibility(View.INVISIBLE);
									// jsonData is the upload response body. It is handled like the
									// plain update response: a parse failure or any resultcode
									// other than "200" gives the failure toast.
									if (jsonData != null)
									{
										GetUserEntity result = null;
										try
										{
											result = JSON.parseObject(jsonData.toString(),GetUserEntity.class);
										} catch (Exception e)
										{
											result = null;
										}
										if (result == null) 
										{
											showToast("更新用户信息失败!");
										} else 
										{
											if ("200".compareTo("" + result.resultcode) != 0)
											{
												showToast("更新用户信息失败!");
											} 
											else 
											{
												// A "200" result without user info gives no toast
												// and keeps the screen open.
												if((result.getResult() != null) && (result.getResult().getUserInfo() != null))
												{
													// Both event types carry the same returned
													// UserDetail, so listeners of either one see the
													// updated profile.
													App.getInstance().getmBus().post(new MainEvent_UserDetailsUpdate("MainEvent_UserDetailsUpdate",Event.TAG_MAIN).setUserDetails(result.getResult()));
													App.getInstance().getmBus().post(new MainEvent_UserDetailsUpdateEx("MainEvent_UserDetailsUpdateEx",Event.TAG_MAIN).setUserDetails(result.getResult()));
													showToast("更新用户信息成功!");
													finish();
												}
											}
										}
									}
								}
							}, new UploadOptions(params, null, true,
									new UpProgressHandler()
									{
										@Override
										public void progress(String key, double percent)
										{
											Log.i("qiniu",key + "背景图片文件 : " + percent);
										}
									}, null));

				} 
				catch (Throwable e)
				{
					e.printStackTrace();
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Posts the profile built by getUserInfo as the "param" body field. The request is sent only
	 * when ConnectionChangeReceiver.checkNetOnline returns false, and otherwise nothing happens.
	 */
	private void RequestUpdateUserInfo()
	{
		if (!ConnectionChangeReceiver.checkNetOnline(HomePageSetupActivity.this))
		{
			RequestParams params = new RequestParams();
			params.addBodyParameter("param", JsonUtil.toJson(getUserInfo()));
			App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://server.example/m/user/modify.c", params,
					new RequestCallBack<String>()
					{
						@Override
						public void onStart()
						{
							progressBar.setVisibility(View.VISIBLE);
						}
						@Override
						public void onLoading(long total, long current, boolean isUploading)
						{

						}
						@Override
						public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo)
						{
							progressBar.setVisibility(View.INVISIBLE);
							GetUserEntity result = null;
							try
							{
								// A null response is parsed as an empty string. Any parse
								// exception is turned into a null result and reported by the
								// failure toast.
								result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result,GetUserEntity.class);
							} 
							catch (Exception e)
							{
								result = null;
							}
							if (result == null)
							{
								showToast("更新用户信息失败!");
							} 
							else 
							{
								// Success requires resultcode to read exactly "200" as text. For
								// example, a resultcode of 500 becomes "500", the compare is
								// non-zero, and the failure toast is shown.
								if ("200".compareTo("" + result.resultcode) != 0) 
								{
									TcLog.d(tag, "200.compareTo(result.resultcode) != 0");
									showToast("更新用户信息失败!");
								} 
								else 
								{
									if((result.getResult() != null) && (result.getResult().getUserInfo() != null))
									{
										App.getInstance().getmBus().post(new MainEvent_UserDetailsUpdate("MainEvent_UserDetailsUpdate",Event.TAG_MAIN).setUserDetails(result.getResult()));
										App.getInstance().getmBus().post(new MainEvent_UserDetailsUpdateEx("MainEvent_UserDetailsUpdateEx",Event.TAG_MAIN).setUserDetails(result.getResult()));
										// Focus is cleared before closing so that the keyboard
										// does not stay attached to the edit box.
										edittext_name.clearFocus();
										showToast("更新用户信息成功!");
										finish();
									}
								}
							}
						}
						// A network failure is only logged and the progress bar hidden. No toast
						// is shown, and the screen stays open for a retry.
						@Override
						public void onFailure(HttpException error, String msg)
						{
							TcLog.d(tag, "onFailure: " + msg);
							progressBar.setVisibility(View.INVISIBLE);
						}
					});
		}
	}

	/**
	 * Builds the update payload from the form. Fields are set only when their source holds a
	 * value, so blank job, city or feeling and an unchanged birthday are left unset. With no
	 * loaded profile the result is an empty UserInfo with no id.
	 */
	private UserInfo getUserInfo()
	{
		UserInfo obj = new UserInfo();
		if((userDetail == null) || (userDetail.getUserInfo() == null))
		{
		}
		else
		{
			obj.setId(userDetail.getUserInfo().getId());
			// Sex is 1 only when the label reads exactly "男", and 0 for any other text.
			if (!("男".compareTo(textview_sex.getText().toString()) == 0))
			{
				obj.setSex(0);
			}
			else
			{
				obj.setSex(1);
			}
			
			if((textview_birthday.getTag() != null) && (textview_birthday.getTag() instanceof Date))
			{
				obj.setBairthday((Date) textview_birthday.getTag());
			}
			
			if(!StringUtils.isBlank(textview_job.getText().toString()))
			{
				obj.setJob(textview_job.getText().toString());
			}
			if(!StringUtils.isBlank(textview_address.getText().toString()))
			{
				obj.setCity(textview_address.getText().toString());
			}
			if(!StringUtils.isBlank(edittext_name.getText().toString()))
			{
				obj.setFeeling(edittext_name.getText().toString());
			}
		}
		return obj;
	}
}
