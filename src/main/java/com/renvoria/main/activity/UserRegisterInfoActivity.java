/*
 * Collects a new account's nickname, password, sex and optional avatar, then registers it by
 * uploading the avatar through the Qiniu SDK with the profile as JSON in the upload's custom
 * parameters. The avatar goes from the picker popup through the camera or gallery, then the system
 * crop screen, then a saved bitmap whose name is kept as the photo view's tag. When the upload
 * reply reports code 200, it is stored as the login result and a separate login POST follows. A
 * successful login saves the credentials and opens MainActivity, while a rejected login reply
 * returns to UserLoginActivity. The phone number and upload token come from the launching intent's
 * extras.
 */
package com.renvoria.main.activity;

import Bean.UserInfo;
import Bean.UserLoginResult;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.img.CircleImageView;
import com.renvoria.main.location.Loc;
import com.renvoria.main.popup.PicSelPopupWindow;
import com.drarevan.utils.JsonUtil;
import com.renvoria.main.utils.SPUtils;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;
import com.drarevan.utils.TcLog;
import com.renvoria.main.utils.Utils;
import com.renvoria.main.view.SoftKeyBoardSatusView;
import com.renvoria.main.widget.Title;

import constants.GlobeConstants;
import constants.MACRO;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserRegisterInfoActivity extends BaseActivity implements PicSelPopupWindow.OnPicSelPopupWindow, SoftKeyBoardSatusView.SoftkeyBoardListener {
	
	 private static String tag = UserRegisterInfoActivity.class.getSimpleName();

	 /**
	  * Reports keyboard show and hide to keyBoardVisable and keyBoardInvisable through the
	  * listener set in onCreate.
	  */
	 private SoftKeyBoardSatusView satusView;
	 
	 @ViewInject(R.id.main_top)
	 private Title mTitle;
	 @ViewInject(R.id.photo)
	 private CircleImageView photo;
	 @ViewInject(R.id.imageview_bk)
	 private ImageView imageview_bk;
	 @ViewInject(R.id.portrait_camera)
	 private ImageView mPortraitCamera;
	 @ViewInject(R.id.nick_name)
	 private EditText nick_name;
	 @ViewInject(R.id.pwd)
	 private EditText pwd;
	 @ViewInject(R.id.male)
	 private Button male;
	 @ViewInject(R.id.female)
	 private Button female;
	 @ViewInject(R.id.complete)
	 private Button complete;
	 @ViewInject(R.id.scroll_layout)
	 private LinearLayout scroll_layout;
	 @ViewInject(R.id.portrait_layout)
	 private RelativeLayout mPortraitLayout;
	 
	 /**
	  * Offset applied when the keyboard appeared, kept so keyBoardInvisable can scroll back by
	  * exactly the same amount.
	  */
	 private int scroll_dx;
	 /**
	  * 1 selects male and 0 female; it starts as male and is sent unchanged in the profile.
	  */
	 private int sex = 1;
	 private String phone = "";
	 private String token = "";
	 /**
	  * Bytes of the bundled default avatar, loaded in onCreate and uploaded when no photo was
	  * chosen.
	  */
	 private byte[] data = null;
	 
	 @Override
	 protected void onCreate(Bundle arg0) {
		 super.onCreate(arg0);
		 Intent intent = getIntent();
	     Bundle bd = intent.getExtras();
		 // The launching intent must carry extras; the phone is later sent as the login account
		 // and the token authorises the upload.
		 phone = bd.getString("user_phone");
		 token = bd.getString("qiniu_token");
		 setContentView(R.layout.user_register_info_layout);
	     ViewUtils.inject(this);
	     satusView = (SoftKeyBoardSatusView) findViewById(R.id.login_soft_status_view);
	     satusView.setSoftKeyBoardListener(this);
	     // Paints the sex buttons for the default value before any click.
	     updateViews();
	     initListeners();
	     Globe.containers.add(this);
	     // Reads the default avatar into data, taking available() as the resource's full size for
	     // a single read; any exception is only printed.
	     InputStream in = null;
	     try {
	     	in = getResources().openRawResource(R.raw.touxiangnan);
	     	int length = in.available();
	     	data = new byte[length];  
	     	in.read(data);
	     } catch (Exception e) {
	     	e.printStackTrace();
	     } finally {
	     	if (in != null) {
	     		try {
	     			in.close();
	     		} catch (Exception e) {
	     			e.printStackTrace();
	     		}
	     	}
	     }
    }
	 private void updateViews() {
			// One button shows the selected icon: male when sex is 1, female for any other value.
			this.male.setBackgroundResource(sex == 1 ? R.drawable.login_register_icon_male
					: R.drawable.login_register_icon_sex_unselected);
			female.setBackgroundResource(sex != 1 ? R.drawable.login_register_icon_female
					: R.drawable.login_register_icon_sex_unselected);
	}
	 private void initListeners() {
		 mTitle.setLeftOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserRegisterInfoActivity.this.finish();
					UserRegisterInfoActivity.this.moveTaskToFront();
				}
			});
		 photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPicPopupWindow(v);
				}
			});
		 this.male.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 男
					sex = 1;
					updateViews();
				}
			});
			female.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 女
					sex = 0;
					updateViews();
				}
			});
		 this.complete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RequestSendUserInfo();
				}
			});
		 mPortraitLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the portrait area hides the keyboard opened for the nickname field.
					Utils.hideSoftInput(UserRegisterInfoActivity.this, nick_name);
				}
			});
	 }
	 
	 /* 显示图库窗口 */
	 private void showPicPopupWindow(View view) {
		 // The popup calls back onPicClick with the id of the button tapped.
		 PicSelPopupWindow menuWindow = new PicSelPopupWindow(UserRegisterInfoActivity.this);
		 menuWindow.setOnPicPopupWindow(this);
		 menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	 } 
	 
	 @Override
	 public void onBackPressed() {
		 super.onBackPressed();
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
	public void onPicClick(int resId) {
		 // A camera photo is written to the shared portrait file, so onActivityResult can crop it
		 // from that same path; a gallery pick arrives as the returned Uri.
		 switch (resId) {
	     case R.id.button_take_photo:
	         Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	         intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Utils.getPortraitFile()));  
	         startActivityForResult(intentFromCapture, MACRO.CAMERA_REQUEST_CODE);
	         break;
			/* 选择从相册选择 */
	     case R.id.button_pick_photo: 
	     	Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
	     	intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	     	startActivityForResult(intentFromGallery, MACRO.IMAGE_REQUEST_CODE);
	     	break;
	     default:
	     	break;
		 }
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // A cancelled camera, gallery or crop step does nothing, so any earlier avatar stays in
		 // place.
		 if (resultCode == RESULT_CANCELED) {
		 } else {
			 // Camera and gallery results both go to startPhotoZoom, whose result comes back with
			 // RESULT_REQUEST_CODE and, when it carries data, becomes the avatar.
			 switch (requestCode) {
			 case MACRO.IMAGE_REQUEST_CODE: //相册
					 startPhotoZoom(data.getData());
					 break;
			 case MACRO.CAMERA_REQUEST_CODE:
				 startPhotoZoom(Uri.fromFile(Utils.getPortraitFile()));
				 break;
			 case MACRO.RESULT_REQUEST_CODE:
				 if(data != null){
					 getImageToView(data);  
				 }
				 break;
			 default:
				 break;
			 } 
		 }
		 super.onActivityResult(requestCode, resultCode, data);
	}
	
	/* 系统裁剪界面 */
	public void startPhotoZoom(Uri uri) { 
		 // Asks the system crop action for a 1:1 square scaled to 300 by 300 pixels; return-data
		 // true makes the cropped bitmap come back in the result's data extra.
		 Intent intent = new Intent("com.android.camera.action.CROP");
		 intent.setDataAndType(uri, "image/*");
		 intent.putExtra("crop", "true");
		 intent.putExtra("aspectX", 1);
		 intent.putExtra("aspectY", 1);
		 intent.putExtra("outputX", 300);
		 intent.putExtra("outputY", 300);
		 intent.putExtra("return-data", true);
		 startActivityForResult(intent, MACRO.RESULT_REQUEST_CODE);
	}
	
	/* 获取到剪切的图片并保存 */
	private void getImageToView(Intent data) {
		 // A result without extras or without a bitmap is ignored, so the old avatar stays.
		 Bundle extras = data.getExtras();
		 if (extras != null) {
			 Bitmap photo = extras.getParcelable("data");
			 if(photo != null){
				 // saveMyBitmap returns the name that setHeadImage stores; the upload later opens
				 // that name as a file path.
				 String imageName = Utils.saveMyBitmap(photo);
				 setHeadImage(imageName);
			 }
		 }
	 }
	
	 public void setHeadImage(String imageName) {
		 // The border and the hidden camera icon show that a chosen avatar now fills the circle.
		 photo.setBorderWidth(16);
		 mPortraitCamera.setVisibility(View.GONE);
		 App.getInstance().getBitmapUtils().display(photo, imageName);
		 // The tag is the only record of a chosen avatar: RequestSendUserInfo uploads this file
		 // when the tag is set and the default bytes otherwise.
		 photo.setTag(imageName);
	}
	 
	 private void RequestSendUserInfo() {
		// Checks run in order and stop at the first failure with a toast: nickname not blank and
		// at most 9 characters, password not blank and 6 to 12 characters; a 5-character password
		// passes the blank check but fails the length check.
		if(StringUtils.isBlank(nick_name.getText().toString())){
			T.showShort(this, "昵称不能为空！");
			return ;
		} else if(nick_name.getText().toString().length() > 9) {
			T.showShort(this, "昵称不能超过9个字！");
			return ;
		} else if(StringUtils.isBlank(pwd.getText().toString())){
			T.showShort(this, "密码不能为空！");
			return ;
		} else if(pwd.getText().toString().length() < 6
				|| pwd.getText().toString().length() > 12){
			T.showShort(this, "密码长度为6-12位！");
			return ;
		}
		// The progress shown here is hidden by either completion handler or by the catch below.
		showProgress();
	    UserInfo user = new UserInfo();
	    user.setPhone(phone);
	    user.setPlatform(1);
	    user.setPwd(pwd.getText().toString());
	    user.setNickname(nick_name.getText().toString());
	    user.setSex(sex);
	    user.setType(4);
		// Key is unique per device and millisecond: avatar_, the device UUID, an underscore, then
		// the epoch milliseconds of this call.
		String key = "avatar_" + Utils.getMyUUID() + "_" + new Date().getTime();
		Map<String, String> params = new HashMap<String, String>();
		// Keys prefixed with x: are Qiniu custom variables sent with the file; x:param carries the
		// whole profile as JSON, so the registration data travels with the avatar upload.
		params.put("x:api", "1");
		params.put("x:fileType", "1");
		params.put("x:domain", "bucket.cdn.example");
		params.put("x:param", JsonUtil.toJson(user));
		// With no tag this becomes a path named null, but tmp is read only in the branch where the
		// tag is set.
		File tmp = new File(photo.getTag() + "");
		//上传图片:表单上传
		try {
			UploadManager uploadManager = new UploadManager();
			if(null == photo.getTag()){
				// 未选择头像时上传默认头像
				uploadManager.put(data, key, token, new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						hideProgress();
						UserLoginResult res = null;
						try {
							res = JSON.parseObject(response.toString(), UserLoginResult.class);
						} catch(Exception e){}
						if (null == res) {
							T.showShort(UserRegisterInfoActivity.this, "上传失败!");
						} else if (!"200".equals("" + res.resultcode)) {
							T.showShort(UserRegisterInfoActivity.this, res.reason);
						} else if (null == res.getResult()) {
							T.showShort(UserRegisterInfoActivity.this, "上传失败!");
						} else if (null == res.getResult().getUserInfo()) {
							T.showShort(UserRegisterInfoActivity.this, "上传失败!");
						} else {
							T.showShort(UserRegisterInfoActivity.this, "注册成功!");
							// The registration result is stored, then RequestLogin signs in with
							// the same phone and the password field's current text.
							App.getInstance().setUserLoginRes(res.getResult());
							RequestLogin();
						}
					}
				}, new UploadOptions(params, null, true, new UpProgressHandler(){
				             public void progress(String key, double percent){
				                 Log.i("qiniu", key + "头像图片文件 : " + percent);
				             }
				 }, null));
			}else{
				// Chosen avatar: uploads the saved crop file under the same key and parameters.
				uploadManager.put(tmp, key, token, new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						hideProgress();
						UserLoginResult res = null;
						try {
							res = JSON.parseObject(response.toString(), UserLoginResult.class);
						} catch(Exception e){}
						if (null == res) {
							T.showShort(UserRegisterInfoActivity.this, "上传失败!");
						} else if (!"200".equals("" + res.resultcode)) {
							T.showShort(UserRegisterInfoActivity.this, res.reason);
						} else if (null == res.getResult()) {
							T.showShort(UserRegisterInfoActivity.this, "上传失败!");
						} else if (null == res.getResult().getUserInfo()) {
							T.showShort(UserRegisterInfoActivity.this, "上传失败!");
						} else {
							T.showShort(UserRegisterInfoActivity.this, "注册成功!");
							App.getInstance().setUserLoginRes(res.getResult());
							RequestLogin();
						}
					}
				}, new UploadOptions(params, null, true, new UpProgressHandler(){
		             public void progress(String key, double percent){
		                 Log.i("qiniu", key + "头像图片文件 : " + percent);
		             }
		         }, null));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			hideProgress();
		}
	}
	
	private void RequestLogin() {
		RequestParams params = new RequestParams();
	    params.addBodyParameter("platform", 1 + "");
		params.addBodyParameter("account", phone);
		params.addBodyParameter("pwd", pwd.getText().toString());
		// Coordinates come from the shared location singleton's current fix and are sent as
		// strings.
		params.addBodyParameter("lon", Loc.getInstance().getLoc().getBdLoc().getLongitude() + "");
		params.addBodyParameter("lat",  Loc.getInstance().getLoc().getBdLoc().getLatitude() + "");
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.service.example/ver3/user/login.c", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showProgress();
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
				// A reply that parses but fails any check sends the user to the login screen; a
				// transport failure in onFailure only shows a toast and leaves this screen open.
				hideProgress();
				UserLoginResult res = null;
				try {
					res = JSON.parseObject(responseInfo.result, UserLoginResult.class);
				} catch(Exception e){}
				if (null == res) {
					T.showShort(UserRegisterInfoActivity.this, "登录失败!");
					TcLog.d(tag, "RequestLogin Res: 登录失败  " + responseInfo.result);
					jumpLogin();
				} else if (!"200".equals("" + res.resultcode)) {
					T.showShort(UserRegisterInfoActivity.this, "登录失败!");
					TcLog.d(tag, "RequestLogin Res: 登录失败  " + res.reason);
					jumpLogin();
				} else if (null == res.getResult()) {
					T.showShort(UserRegisterInfoActivity.this, "登录失败!");
					TcLog.d(tag, "RequestLogin Res: 登录失败  " + responseInfo.result);
					jumpLogin();
				} else if (null == res.getResult().getUserInfo()) {
					T.showShort(UserRegisterInfoActivity.this, "登录失败!");
					TcLog.d(tag, "RequestLogin Res: 登录失败  " + responseInfo.result);
					jumpLogin();
				} else {
					// Saves the login type, phone and password through SPUtils, stores the result,
					// then replaces this screen with MainActivity.
					SPUtils.put(UserRegisterInfoActivity.this, "STP_LOGIN_TYPE", GlobeConstants.STP_LOGIN_TYPE_PHONE);
					SPUtils.put(UserRegisterInfoActivity.this, "STP_USER_NAME", phone);
					SPUtils.put(UserRegisterInfoActivity.this, "STP_PASSWORD", pwd.getText().toString());
					App.getInstance().setUserLoginRes(res.getResult());
					startActivity(new Intent(UserRegisterInfoActivity.this, MainActivity.class));
					finish();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				hideProgress();
				T.showShort(UserRegisterInfoActivity.this, "登录失败!");
				TcLog.d(tag, "RequestLogin Res: 登录失败  " + msg);
			}
		});
	}

	 private void jumpLogin() {
		 Intent myIntent = new Intent(UserRegisterInfoActivity.this, UserLoginActivity.class);
		 // CLEAR_TOP removes activities above an existing UserLoginActivity in the task instead of
		 // stacking a second copy.
		 myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 startActivity(myIntent);
		 finish();
	 }

	@Override
	public void keyBoardStatus(int w, int h, int oldw, int oldh) {
		
	}

	@Override
	public void keyBoardVisable(int move) {
		int xy[] = new int[2];
		complete.getLocationOnScreen(xy);
		// Gap between the button's bottom edge and the screen bottom. For example, with a screen
		// height of 1920, a button top at 1500 and a height of 100, the gap is 320; a keyboard
		// move of 600 gives 600 - 320 + 30 = 310, while a move of 200 fits in the gap and gives
		// only the 30-pixel margin.
		int bottomBtn2ScreenBottom = Globe.fullScreenHeight - xy[1] - complete.getHeight();
		scroll_dx = bottomBtn2ScreenBottom > move ? 0 : move - bottomBtn2ScreenBottom;
		scroll_dx += 30;
		scroll_layout.scrollBy(0, scroll_dx);
	}

	@Override
	public void keyBoardInvisable(int move) {
		// Reverses the scroll done in keyBoardVisable using the stored scroll_dx.
		scroll_layout.scrollBy(0, -scroll_dx);
	}
}
