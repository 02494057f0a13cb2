/*
 * Second registration step: collects an avatar, SMS verification code, password, sex and nickname,
 * then registers the user. Submitting first validates the inputs and fetches an upload token. It
 * then uploads the avatar file with the registration data attached as upload parameters. If that
 * upload fails or its reply is unusable, it posts the same data to the plain registration endpoint
 * instead. State is shared through the sex field, the avatar path kept on headImageView's tag, and
 * the hosting UserMgrActivity, which every cast assumes and which holds the phone number,
 * verification code and resend timer.
 */
package com.renvoria.login.form;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.drarevan.utils.TcLog;
import com.drarevan.utils.TempPathGerenatorUtils;
import com.renvoria.main.img.CircleImageView;
import com.renvoria.entity.LoginEntity;
import com.renvoria.entity.QiNiuTokenEntity;
import com.renvoria.entity.QiNiuTokenEntity_Result;
import com.renvoria.entity.UserInfo;
import com.renvoria.entity.sendMobiMsgEntity;
import com.renvoria.login.act.UserMgrActivity;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.popup.PicSelPopupWindow;

import constants.MACRO;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:账号设置（完善资料）
 */
public class UserMgr_Form2_1 extends IformBase implements
        PicSelPopupWindow.OnPicSelPopupWindow {
    @ViewInject(R.id.textview_man)
    private TextView textview_man;
    @ViewInject(R.id.textview_woman)
    private TextView textview_woman;

    @ViewInject(R.id.linearlayout_man)
    private LinearLayout linearlayout_man;
    @ViewInject(R.id.linearlayout_woman)
    private LinearLayout linearlayout_woman;

    @ViewInject(R.id.btn_sendvc)
    private Button btn_sendvc;


    @ViewInject(R.id.et_vc)
    private EditText et_vc;


    @ViewInject(R.id.btn_next)
    private Button btn_next;

    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;

    @ViewInject(R.id.et_password)
    private EditText et_password;

    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.headImageView)
    private CircleImageView headImageView;

    @ViewInject(R.id.textview_addhead)
    private TextView textview_addhead;

    /**
     * Log tag used only when sending the verification code fails.
     */
    private String tag = UserMgr_Form2_1.class.getSimpleName();

    /**
     * Selected sex: 0 for woman, 1 for man, null until the user picks one; submission is refused
     * while it stays null.
     */
    private Integer sex = null;

    public UserMgr_Form2_1(ActivityBase active, int moduleType) {
        activity = active;
        mModuleType = moduleType;
        this.createLayoutView();
    }

    @Override
    public void InitForm() {

    }

    @Override
    public View getLayoutView() {
        return mView;
    }

    /**
     * Avatar text and avatar image open the same picker; the keyboard is hidden first so the popup
     * is not covered.
     */
    @OnClick({R.id.textview_addhead, R.id.headImageView})
    public void onHeadClick(View v) {
        activity.hideSoftInput(et_vc);
        activity.hideSoftInput(et_password);
        activity.hideSoftInput(et_name);

        showPicPopupWindow(v);
    }

    @OnClick({R.id.textview_man, R.id.textview_woman,
            R.id.linearlayout_man, R.id.linearlayout_woman})
    public void onSexClick(View v) {
        activity.hideSoftInput(et_vc);
        activity.hideSoftInput(et_password);
        activity.hideSoftInput(et_name);

        if (v.getId() == R.id.linearlayout_woman || v.getId() == R.id.textview_woman) {
            sex = 0;
            linearlayout_woman.setBackgroundResource(R.drawable.resources_mz);
            Drawable dr = activity.getResources().getDrawable(R.drawable.icon_nsax);
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            textview_woman.setCompoundDrawables(dr, null, null, null);
            textview_woman.setTextColor(Color.WHITE);

            linearlayout_man.setBackgroundResource(R.drawable.resources_kk);
            dr = activity.getResources().getDrawable(R.drawable.icon_nasx);
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            textview_man.setCompoundDrawables(dr, null, null, null);
            textview_man.setTextColor(Color.rgb(193, 193, 199));
        } else {
            sex = 1;
            linearlayout_woman.setBackgroundResource(R.drawable.resources_kk);
            Drawable dr = activity.getResources().getDrawable(R.drawable.icon_nsx);
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            textview_woman.setCompoundDrawables(dr, null, null, null);
            textview_woman.setTextColor(Color.rgb(193, 193, 199));

            linearlayout_man.setBackgroundResource(R.drawable.resources_hz);
            dr = activity.getResources().getDrawable(R.drawable.icon_nasax);
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            textview_man.setCompoundDrawables(dr, null, null, null);
            textview_man.setTextColor(Color.WHITE);
        }

    }

    @OnClick({R.id.btn_sendvc})
    public void onSendVcClick(View v) {
        // getTotalSeconds below 60 means the last code was sent less than a minute ago, so a
        // resend is refused; otherwise the timer restarts from zero before the request goes out.
        if (((UserMgrActivity) activity).getTotalSeconds() < 60) {
            activity.showToast("亲，不能频繁发送  请稍后重试!");
        } else {
            ((UserMgrActivity) activity).stopTimer();
            ((UserMgrActivity) activity).startTimer();
            RequestSendMobiMsg();
        }

    }

    /**
     * Called with the seconds elapsed since the last send. At 60 or more the timer stops and the
     * button background is reset. The label suffix is the remaining seconds: 42 elapsed gives 18,
     * and 60 or more gives no number.
     */
    public void updateSurplusTime(int TotalSeconds) {
        if (TotalSeconds >= 60) {
            ((UserMgrActivity) activity).stopTimer();
            btn_sendvc.setBackgroundResource(R.drawable.tc_tp_button_1);
        }
        btn_sendvc.setText("重获验证码" + (60 - TotalSeconds <= 0 ? ""
                : "" + (60 - TotalSeconds)));
    }

    /**
     * 弹出图片选择对话框
     */
    protected void showPicPopupWindow(View view) {

        // 实例化PicSelPopupWindow
        PicSelPopupWindow menuWindow = new PicSelPopupWindow(
                activity);
        // 设置按钮监听
        menuWindow.setOnPicPopupWindow(this);
        // 显示窗口
        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }


    /**
     * Camera and gallery picks return to the hosting activity's onActivityResult under
     * MACRO.CAMERA_REQUEST_CODE and MACRO.IMAGE_REQUEST_CODE respectively.
     */
    @Override
    public void onPicClick(int id) {

        switch (id) {

            case R.id.button_take_photo:
                // 跳转系统相机
                // 保存图片到指定的路径
                Intent intentFromCapture = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full photo to the file from getPicTestFile instead of
                // returning a thumbnail, so the result must be read from that path.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT
                        , Uri.fromFile(TempPathGerenatorUtils.getPicTestFile()));

                // 启动系统相机
                this.activity.startActivityForResult(intentFromCapture,
                        MACRO.CAMERA_REQUEST_CODE);
                break;

            case R.id.button_pick_photo:
                Intent intentFromGallery = new Intent();
                intentFromGallery.setType("image/*"); // 设置文件类型
                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                this.activity.startActivityForResult(intentFromGallery,
                        MACRO.IMAGE_REQUEST_CODE);
                break;
        }
    }

    /**
     * 显示头像，并把图片路径记在控件的tag上
     *
     * @param picturePath 头像图片路径
     */
    public void setHeadImage(String picturePath) {
        // The tag set here is the only record of the chosen avatar; the submit check treats a null
        // tag as "no avatar", and the upload reads the file from this path.
        App.getInstance().getBitmapUtils().display(headImageView, picturePath);
        headImageView.setTag(picturePath);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves back and other keys to the activity.
        return false;
    }

    @Override
    public void onOrientedChanged(int nOrient) {

    }

    public void setPhotoImaged(Bitmap bitmap) {

    }

    @Override
    public void createLayoutMenu(Menu menu) {

    }

    @Override
    public void createLayoutView() {
        // Inflating with a null parent means layout params from the XML root are not applied until
        // the view is attached; ViewUtils.inject then fills every @ViewInject field and binds
        // every @OnClick method from this view.
        mView = LayoutInflater.from(activity).inflate(R.layout.usermanager_form2_1, null);
        ViewUtils.inject(this, mView);
        this.setTopMenu("资料设置(2/2)");
    }

    private void setTopMenu(String strTitle) {


        // The top bar views come from this form's own layout, so each form has its own back and
        // confirm actions.
        TextView tv_left = (TextView) mView.findViewById(R.id.topmenu_tv_left);
        TextView tv_title = (TextView) mView.findViewById(R.id.topmenu_tv_title);
        TextView tv_right = (TextView) mView.findViewById(R.id.topmenu_tv_right);
        tv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left item hides all three keyboards before popping back to the previous
                // form.
                if (v.getId() == R.id.topmenu_tv_left) {
                    activity.hideSoftInput(et_vc);
                    activity.hideSoftInput(et_password);
                    activity.hideSoftInput(et_name);
                    ((UserMgrActivity) activity).PopView();
                }
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.topmenu_tv_right) {
                    // The right top-bar item submits exactly as btn_next does.
                    RequestGetQiNiuToken();
                }
            }
        });
        tv_left.setText("注册(1/2)");
        tv_title.setText("" + strTitle);

    }

    @OnClick({R.id.btn_next})
    public void onMyclick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                RequestGetQiNiuToken();
                break;
            default:
                break;
        }
    }

    private void RequestGetQiNiuToken() {
        // All validation and the request run only when checkNetOnline returns false; otherwise the
        // tap does nothing.
        if (!ConnectionChangeReceiver.checkNetOnline(activity)) {
            if (headImageView.getTag() == null) {
                // With no avatar chosen, the bundled default avatar is decoded and written to a
                // temp file named by the current millisecond count followed by jpg. The user is
                // then asked to choose an avatar and submission stops.
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.dl_icon_mrtx);
                String strPicPath = TempPathGerenatorUtils.getTempFilePath(System.currentTimeMillis() + "jpg", 0);
                PictureUtils.saveBitmap(bitmap, strPicPath);
                activity.showToast("请选择头像！");
                return;
            }
            if (StringUtils.isBlank(et_vc.getText().toString())) {
                activity.showToast("请输入验证码!");
                return;
            }
            ((UserMgrActivity) activity).setVcCode(et_vc.getText().toString());
            if (StringUtils.isBlank(et_password.getText().toString())) {
                activity.showToast("请输入密码!");
                return;
            }
            // Lengths from 6 to 16 characters inclusive pass; for example 5 or 17 characters are
            // rejected.
            if (et_password.getText().toString().length() < 6 ||
                    et_password.getText().toString().length() > 16) {
                activity.showToast("密码长度不合法!");
                return;
            }
            if (sex == null) {
                activity.showToast("请选择性别!");
                return;
            }
            // The checks run in a fixed order: avatar, code, password, length, sex, nickname. The
            // first failure shows a toast and returns, so only one message appears per tap.
            activity.hideSoftInput(et_vc);

            if (StringUtils.isBlank(et_name.getText().toString())) {
                activity.showToast("请输入昵称！");
                return;
            }
            activity.hideSoftInput(et_name);

            // The token request sends no parameters.
            RequestParams params = new RequestParams();

            App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST,
                    "https://api.example/m/token.c",
                    params,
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
                            QiNiuTokenEntity obj = null;
                            try {
                                // A null response is turned into an empty string, and any parse
                                // exception is swallowed. Both leave obj null, which shows the
                                // failure toast below.
                                obj = JSON.parseObject(responseInfo == null
                                        ? "" : responseInfo.result, QiNiuTokenEntity.class);
                            } catch (Exception ex) {

                            }

                            if (obj == null) {
                                activity.showToast("注册失败!");
                                return;
                            }

                            // Comparing strings handles a numeric or string result code: 200
                            // becomes "200" and passes, while a null code becomes "null" and
                            // fails.
                            if ("200".compareTo(obj.resultcode + "") != 0) {
                                activity.showToast("注册失败!");
                                return;
                            }
                            if (obj.getResult() == null) {
                                activity.showToast("注册失败!");
                                return;
                            }

                            // Only a valid token result continues to the avatar upload; every
                            // failure path above hides the spinner and stops.
                            RequestRegister(obj.getResult());

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            activity.showToast("注册失败!");

                            progressBar.setVisibility(View.INVISIBLE);
                        }

                    });
        }
    }

    /**
     * Upload-based registration. The token result is cached on App, the user data is serialised
     * into the upload parameters, and the avatar is sent to Qiniu's storage with the token. The
     * completion callback then decides between finishing and falling back to RequestRegister().
     */
    private void RequestRegister(QiNiuTokenEntity_Result obj) {
        App.getInstance().setQiNiuTokenEntity_Result(obj);

        UserInfo userInfo = new UserInfo();
        // Phone and verification code come from the activity, where the earlier step and the
        // submit check stored them.
        userInfo.setPhone(((UserMgrActivity) activity).getPhoneNumber());
        userInfo.setVcode(((UserMgrActivity) activity).getVcCode());
        userInfo.setPlatform(1);
        userInfo.setPwd(StringUtils.getStringValue(et_password.getText().toString()));

        userInfo.setNickname(StringUtils.getStringValue(et_name.getText().toString()));
        userInfo.setSex(sex);
        userInfo.setType(1);

        // Object key is "RequestRegister", the current epoch milliseconds, then "pic"; two submits
        // in the same millisecond would share a key.
        String key = "RequestRegister" + (new Date()).getTime() + "pic";


        Map<String, String> params = new HashMap<String, String>();
        // Parameters starting with "x:" are Qiniu custom variables passed through with the upload;
        // x:param carries the whole UserInfo as JSON.
        params.put("x:api", "1");
        params.put("x:bucketName", "demo-bucket");
        params.put("x:fileType", "1");
        params.put("x:domain", "media.example");

        params.put("x:uploadFileType", "1");
        params.put("x:param", JsonUtil.toJson(userInfo));

        progressBar.setVisibility(View.VISIBLE);

        // The path comes from the avatar tag, which submission has already checked is non-null.
        File testFile = new File(headImageView.getTag() + "");

        try {
            UploadManager uploadManager = new UploadManager();

            // The upload runs asynchronously; exceptions thrown while starting it are caught below
            // and fall back to plain registration.
            uploadManager.put(testFile, key, obj.getToken(),
                    new UpCompletionHandler() {

                        @Override
                        public void complete(String key, com.qiniu.android.http.ResponseInfo info,
                                             JSONObject response) {
                            progressBar.setVisibility(View.INVISIBLE);

                            com.renvoria.entity.LoginEntity obj = null;
                            try {
                                // A null response makes toString throw inside the try, which
                                // leaves obj null and takes the fallback path.
                                obj = JSON.parseObject(response.toString(), com.renvoria.entity.LoginEntity.class);
                            } catch (Exception ex) {

                            }

                            // Any unusable upload reply (unparsable, non-200 or empty result)
                            // re-registers without the avatar through RequestRegister(), which
                            // shows its own success or failure toast.
                            if (obj == null) {
                                RequestRegister();
                                return;
                            }

                            if ("200".compareTo(obj.resultcode + "") != 0) {
                                RequestRegister();
                                return;
                            }
                            if (obj.getResult() == null) {
                                RequestRegister();
                                return;
                            }

                            activity.showToast("注册成功！");

                            // Success path: stores the login result, keeps the password on the
                            // activity, stops the resend timer and pushes the next form.
                            App.getInstance().setLoginEntity(obj.getResult());
                            ((UserMgrActivity) activity).setPassword(et_password.getText().toString());

                            ((UserMgrActivity) activity).stopTimer();
                            ((UserMgrActivity) activity).AddView(new UserMgr_Form6(activity,
                                    0));
                        }

                    },
                    new UploadOptions(params, null, true,
                            new UpProgressHandler() {

                                // Upload progress is only logged; percent is the fraction reported
                                // by the SDK.
                                public void progress(String key, double percent) {
                                    Log.i("qiniu", key + "背景图片文件 : " + percent);
                                }

                            }, null));
        } catch (Throwable e) {
            // Any throwable while starting the upload hides the spinner and falls back to
            // registration without an avatar.
            e.printStackTrace();

            progressBar.setVisibility(View.INVISIBLE);
            RequestRegister();
        }

    }

    /**
     * Plain registration without an avatar. Phone, code, platform and password go as separate form
     * fields; nickname, sex, type and location go inside the JSON "param" field.
     */
    private void RequestRegister() {

        // Like the other requests, this runs only when checkNetOnline returns false.
        if (!ConnectionChangeReceiver.checkNetOnline(activity)) {

            RequestParams params = new RequestParams();
            params.addBodyParameter("phone", ((UserMgrActivity) activity).getPhoneNumber());
            params.addBodyParameter("vcode", ((UserMgrActivity) activity).getVcCode());
            params.addBodyParameter("platform", "1");
            params.addBodyParameter("pwd",
                    StringUtils.getStringValue(et_password.getText().toString()));

            UserInfo userInfo = new UserInfo();

            userInfo.setNickname(StringUtils.getStringValue(et_name.getText().toString()));

            userInfo.setSex(sex);
            userInfo.setType(1);
            // Location is read from App's last known position and reverse-geocoded address, so App
            // must already hold a non-null position here.
            userInfo.setLat(App.getInstance().getLatlng().latitude);
            userInfo.setLon(App.getInstance().getLatlng().longitude);
            userInfo.setLocationAddr(App.getInstance().getStrReverseGeoCodeResult());

            params.addBodyParameter("param", JsonUtil.toJson(userInfo));

            App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST,
                    "https://api.example/m/user/registerV1.c",
                    params,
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
                            LoginEntity obj = null;
                            try {
                                // Same defensive parse as the token reply: a null response or a
                                // parse error both end as obj null.
                                obj = JSON.parseObject(responseInfo == null
                                        ? "" : responseInfo.result, LoginEntity.class);
                            } catch (Exception ex) {

                            }

                            if (obj == null) {
                                activity.showToast("注册失败!");
                                return;
                            }

                            // Registration counts as successful only with result code 200 and a
                            // non-null result.
                            if ("200".compareTo(obj.resultcode + "") != 0) {
                                activity.showToast("注册失败!");
                                return;
                            }
                            if (obj.getResult() == null) {
                                activity.showToast("注册失败!");
                                return;
                            }

                            activity.showToast("注册成功！");
                            // Same completion steps as the upload path, so either route leaves
                            // App, the activity and the view stack in the same state.
                            App.getInstance().setLoginEntity(obj.getResult());


                            ((UserMgrActivity) activity).setPassword(et_password.getText().toString());

                            ((UserMgrActivity) activity).stopTimer();
                            ((UserMgrActivity) activity).AddView(new UserMgr_Form6(activity,
                                    0));
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Network failure hides the spinner and shows the failure toast; the
                            // user can submit again.
                            progressBar.setVisibility(View.INVISIBLE);
                            activity.showToast("注册失败!");
                        }

                    });
        }
    }

    @Override
    public void onMenuItemSelected(int featureId, MenuItem item) {

    }

    @Override
    public void UnInitForm() {

    }

    public void onClick(View arg0) {

    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {

    }

    /**
     * 发送验证码请求
     */
    private void RequestSendMobiMsg() {

        // Sends the code only when checkNetOnline returns false; the resend timer has already been
        // restarted by the caller either way.
        if (!ConnectionChangeReceiver.checkNetOnline(activity)) {
            activity.hideSoftInput(et_vc);

            RequestParams params = new RequestParams();
            // Only the phone number held by the activity is sent; the server delivers the code to
            // that number.
            params.addBodyParameter("phone", ((UserMgrActivity) activity).getPhoneNumber());

            App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST,
                    "https://api.example/m/user/sendMobiMsg.c",
                    params,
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
                            sendMobiMsgEntity obj = null;
                            try {
                                obj = JSON.parseObject(responseInfo == null
                                        ? "" : responseInfo.result, sendMobiMsgEntity.class);
                            } catch (Exception ex) {

                            }

                            if (obj == null) {
                                activity.showToast("验证码发送失败！");
                                return;
                            }

                            // On a non-200 code the server's reason text is shown as given, or
                            // "null" when the reply has none.
                            if ("200".compareTo(obj.resultcode + "") != 0) {
                                activity.showToast(obj.reason + "");
                                return;
                            }

                            // Success only changes the button background; the countdown label
                            // continues to be driven by updateSurplusTime.
                            btn_sendvc.setBackgroundResource(R.drawable.resources_kkh);

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Failures are logged with the library's message and reported by
                            // toast; the timer keeps running, so a retry must wait out the 60
                            // seconds.
                            TcLog.d(tag, "onFailure: " + msg);
                            progressBar.setVisibility(View.INVISIBLE);
                            activity.showToast("验证码发送失败!");
                        }

                    });
        }
    }

}
