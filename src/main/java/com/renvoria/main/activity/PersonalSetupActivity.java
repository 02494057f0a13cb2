/*
 * Lets the signed-in user edit nickname, sex, signature and avatar, then saves them to the server.
 * It fills its views from the login result held by App. Each text field is edited in
 * PersonalSetupFieldActivity, and the new value comes back by request code. An avatar goes through
 * camera or gallery, a 1:1 crop, rotation and a local save, and that file's path is kept in
 * portaitPath. The title's right button sends the profile either as a form POST or, when an avatar
 * path is held, as a Qiniu upload with the profile JSON attached. Every send route parses the
 * reply as a UserLoginResult, stores it in App and posts a MainEvent_Msg on the app bus. A
 * background path, filled by a bitmap load callback, feeds a third route of the same shape.
 */
package com.renvoria.main.activity;

import Bean.UserInfo;
import Bean.UserLoginResult;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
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
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_Msg;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.img.CircleImageView;
import com.renvoria.main.popup.PicSelPopupWindow;
import com.renvoria.main.utils.ImageViewUtil;
import com.drarevan.utils.JsonUtil;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;
import com.renvoria.main.utils.Utils;
import com.renvoria.main.widget.Title;

import constants.MACRO;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the popup's listener so PicSelPopupWindow can report which of its buttons was pressed
 * through onPicClick.
 */
public class PersonalSetupActivity extends BaseActivity implements
        PicSelPopupWindow.OnPicSelPopupWindow {

    /**
     * These codes serve twice: as the field selector sent under MACRO.NORMAL_OBJ and as request
     * codes. onActivityResult switches on them together with the MACRO request codes, so their
     * values must stay distinct from those.
     */
    public static final int MODULE_NICKNAME = 1001;
    public static final int MODULE_SEX = 1002;
    public static final int MODULE_SIGNATURE = 1003;

    @ViewInject(R.id.portrait)
    private CircleImageView portrait;
    @ViewInject(R.id.textview_nickname)
    private TextView textview_nickname;
    @ViewInject(R.id.textview_sex)
    private TextView textview_sex;
    @ViewInject(R.id.textview_signature)
    private TextView textview_signature;
    @ViewInject(R.id.main_top)
    private Title main_top;

    /**
     * One shared first layer for every fade-in transition built by fadeInDisplay.
     */
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
            android.graphics.Color.TRANSPARENT);

    /**
     * imageBGPath is written by CustomBitmapLoadCallBack and read by the background upload.
     * portaitPath stays empty until setHeadImage records a cropped avatar, and whether it is empty
     * decides which save route the right title button takes.
     */
    private String imageBGPath = "";
    private String portaitPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ViewUtils.inject, because injection resolves the
        // @ViewInject fields and @OnClick handlers against the inflated layout. initView and
        // initData come after it, or the view fields would still be null.
        setContentView(R.layout.personal_setup_activity);
        ViewUtils.inject(this);

        initView();

        initData();

        // Registers this activity in Globe.containers, a shared list kept outside this class.
        Globe.containers.add(this);
    }

    private void initView() {

        // The left button leaves without sending anything, so edits not yet saved are dropped.
        main_top.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                moveTaskToFront();
            }
        });
        main_top.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no new avatar the profile goes out as a form POST. Once setHeadImage has
                // stored a path, the file upload carries the profile instead.
                if(TextUtils.isEmpty(portaitPath)){
                    RequestSendUserInfo();
                } else {
                    RequestSendUserInfoWithPortrait();
                }
            }
        });
    }

    @OnClick(R.id.portrait)
    public void onPortraitClick(View v) {
        showPicPopupWindow(v);
    }

    private void initData() {
        // Either the login result or its user info may be null, and then the views keep their
        // layout text. Sex 1 shows "男" and any other value shows "女". The placeholder config
        // checks for 0 to pick the woman config and uses the man config otherwise.
        if (App.getInstance().getUserLoginRes() != null) {
            UserInfo ui = App.getInstance().getUserLoginRes().getUserInfo();
            if (ui != null) {
                textview_nickname.setText(ui.getNickname());
                textview_sex.setText(ui.getSex() == 1 ? "男" : "女");
                textview_signature.setText(ui.getFeeling());

                // The stored avatar value is turned into a full URL by StringUtils.getRenvoRiaUrl
                // before BitmapUtils loads it.
                App.getInstance().getBitmapUtils()
                        .display(portrait, StringUtils.getRenvoRiaUrl(ui.getAvatar()),
                                ui.getSex() == 0 ? App.getInstance()
                                        .getHeadPicDisplayConfig_woman() : App
                                        .getInstance().getHeadPicDisplayConfig_man());
            }
        }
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

    @OnClick({R.id.textview_nickname, R.id.textview_sex,
            R.id.textview_signature})
    public void onTextViewClick(View v) {
        // The request code equals the module code, so onActivityResult can route the edited value
        // back to the matching TextView.
        Intent myIntent = new Intent(this, PersonalSetupFieldActivity.class);
        Bundle bundle = new Bundle();
        if (v.getId() == R.id.textview_nickname) {
            bundle.putInt(MACRO.NORMAL_OBJ, MODULE_NICKNAME);
            // Appending "" turns the CharSequence into the String the bundle needs.
            bundle.putString(MACRO.NORMAL_OBJ_0, textview_nickname.getText() + "");
            myIntent.putExtras(bundle);
            startActivityForResult(myIntent, MODULE_NICKNAME);
        } else if (v.getId() == R.id.textview_sex) {
            bundle.putInt(MACRO.NORMAL_OBJ, MODULE_SEX);
            bundle.putString(MACRO.NORMAL_OBJ_0, textview_sex.getText() + "");
            myIntent.putExtras(bundle);
            startActivityForResult(myIntent, MODULE_SEX);
        } else if (v.getId() == R.id.textview_signature) {
            bundle.putInt(MACRO.NORMAL_OBJ, MODULE_SIGNATURE);
            bundle.putString(MACRO.NORMAL_OBJ_0, textview_signature.getText()
                    + "");
            myIntent.putExtras(bundle);
            startActivityForResult(myIntent, MODULE_SIGNATURE);
        }
    }

    /**
     * 显示选择头像的对话框
     *
     * @param view
     */
    private void showPicPopupWindow(View view) {
        // Registering this activity as listener makes the popup's button press arrive in
        // onPicClick.
        PicSelPopupWindow menuWindow = new PicSelPopupWindow(this);
        menuWindow.setOnPicPopupWindow(this);
        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 选择拍照、相册时触发该接口
     *
     * @param viewId
     *            按钮Id
     */
    @Override
    public void onPicClick(int viewId) {
        switch (viewId) {
            // The camera writes its image to the portrait file passed as EXTRA_OUTPUT, so the
            // result intent need not carry the picture. The CAMERA case reads that same file back.
            case R.id.button_take_photo:
                Intent intentFromCapture = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(Utils.getPortraitFile()));
                startActivityForResult(intentFromCapture, MACRO.CAMERA_REQUEST_CODE);
                break;
            case R.id.button_pick_photo:
                Intent intentFromGallery = new Intent();
                intentFromGallery.setType("image/*"); // 设置文件类型
                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentFromGallery, MACRO.IMAGE_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This guard wraps every case, so a cancelled camera, gallery, crop or field edit leaves
        // the views and portaitPath unchanged. super is still called either way.
        if (resultCode != RESULT_CANCELED)
            switch (requestCode) {
                case MACRO.IMAGE_REQUEST_CODE: // 直接从相册获取
                    // The gallery's content Uri goes straight to the cropper, and the crop result
                    // returns under RESULT_REQUEST_CODE.
                    startPhotoZoom(data.getData());
                    break;
                case MACRO.CAMERA_REQUEST_CODE: // 调用照相机
                    // This is the same file that onPicClick passed as EXTRA_OUTPUT, now filled by
                    // the camera.
                    startPhotoZoom(Uri.fromFile(Utils.getPortraitFile()));
                    break;
                case MACRO.RESULT_REQUEST_CODE: // 调用裁剪功能
                    // Only a crop result that carries an intent is processed, since the cropped
                    // bitmap travels in its extras.
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
                // A null intent clears the field. An intent without the NORMAL_OBJ extra shows the
                // text "null", because "" + null concatenates to "null".
                case MODULE_NICKNAME:
                    textview_nickname.setText(data == null ? "" : (""
                            + data.getSerializableExtra(MACRO.NORMAL_OBJ)));
                    break;
                case MODULE_SEX:
                    textview_sex.setText(data == null ? "" : (""
                            + data.getSerializableExtra(MACRO.NORMAL_OBJ)));
                    break;
                case MODULE_SIGNATURE:
                    textview_signature.setText(data == null ? ""
                            : ("" + data.getSerializableExtra(MACRO.NORMAL_OBJ)));
                    break;
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Cropping uses an implicit crop action with a 1:1 aspect and 300x300 output. Because
        // return-data is true, the cropped Bitmap comes back in the extras under "data", where
        // getImageToView reads it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, MACRO.RESULT_REQUEST_CODE);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param data
     */
    private void getImageToView(Intent data) {
        // A missing extras bundle or a missing "data" bitmap leaves the avatar and portaitPath as
        // they were.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            if (photo != null) {
                // The first save produces a file path, which getPicFileDegree needs to read the
                // rotation. The bitmap is then rotated without mirroring (false), saved again, and
                // only this second path is shown and kept.
                String imagePath1 = Utils.saveMyBitmap(photo);
                int degree = ImageViewUtil.getPicFileDegree(imagePath1);
                photo = ImageViewUtil.rotateAndMirror(photo, degree, false);
                String imagePath2 = Utils.saveMyBitmap(photo);
                setHeadImage(imagePath2);
            }
        }
    }

    /**
     * Shows the local file with the woman display config whatever the sex. Recording portaitPath
     * afterwards switches the right title button to the upload route.
     */
    public void setHeadImage(String path) {
        App.getInstance()
                .getBitmapUtils()
                .display(
                        portrait,
                        path,
                        App.getInstance()
                                .getHeadPicDisplayConfig_woman());
        portaitPath = path;
    }
    /**
     * The body is empty, so calling this has no effect.
     */
    public void updateBackground(String path) {}

    private void RequestSendUserInfoWithPortrait() {
        // The spinner shown here is hidden by both the completion handler and the catch below.
        showProgress();
        UserInfo ui = new UserInfo();
        ui.setId(App.getInstance().getLoginId_L());
        ui.setNickname("" + textview_nickname.getText());
        // Only an exact match with "男" gives 1. Anything else, including "女" or empty text, gives
        // 0.
        ui.setSex("男".compareTo("" + textview_sex.getText()) == 0 ? 1 : 0);
        // An empty signature is left out of the profile JSON, not sent as "".
        if (!TextUtils.isEmpty(textview_signature.getText()))
            ui.setFeeling(textview_signature.getText() + "");


        // The key joins "avatar_", the device UUID, "_" and the current milliseconds, e.g.
        // avatar_<uuid>_<millis>. The timestamp gives each upload a new key.
        String portaitKey = "avatar_"
                + Utils.getMyUUID()
                + "_"
                + new Date().getTime();
        // Keys with the "x:" prefix are Qiniu custom variables sent along with the file. The
        // profile JSON rides as x:param, so one request carries both avatar and field changes;
        // x:api is "2" here and "3" in the background route.
        Map<String,String> parames = new HashMap<>();
        parames.put("x:api", "2");
        parames.put("x:fileType", "1");
        parames.put("x:domain","cdn.app.example");
        parames.put("x:bucketName","app-bucket");
        parames.put("x:param", JsonUtil.toJson(ui));

        File portaitFile = new File(portaitPath + "");

        try {
            UploadManager um = new UploadManager();
            // The upload token comes from App's login result. Anything thrown while setting the
            // upload up, including a null login result, lands in the catch below, which hides the
            // spinner.
            um.put(portaitFile, portaitKey, App.getInstance().getUserLoginRes().getToken(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    // The spinner is hidden first so that every return path below leaves none
                    // behind.
                    hideProgress();

                    UserLoginResult rs = null;
                    // A parse failure is swallowed and leaves rs null, which the next check
                    // reports with the generic failure toast.
                    try {
                        rs = JSON.parseObject(res.toString(), UserLoginResult.class);
                    } catch (Exception e) {
                    }

                    // Validation in order: parsed at all; resultcode equal to "200" as text, so a
                    // numeric 200 or the string "200" both pass; non-null result; non-null user
                    // info.
                    if (rs == null) {
                        T.showShort(PersonalSetupActivity.this, "更新失败!");
                        return;
                    } else if (!"200".equals("" + rs.resultcode)) {
                        T.showShort(PersonalSetupActivity.this, "更新失败: " + rs.reason);
                        return;
                    } else if (rs.getResult() == null) {
                        T.showShort(PersonalSetupActivity.this, "更新失败: " + rs.reason);
                        return;
                    } else if (rs.getResult().getUserInfo() == null) {
                        T.showShort(PersonalSetupActivity.this, "更新失败: " + rs.reason);
                        return;
                    }

                    // The new login result is stored first, then initData rebuilds the views and
                    // avatar from the server's record.
                    App.getInstance().setUserLoginRes(rs.getResult());
                    initData();
                    T.showShort(PersonalSetupActivity.this, "更新成功!");

                    // 发送消息通知主页我已更新了个人信息
                    App.getInstance().getmBus()
                            .post(new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN)
                                    .setValue(rs.getResult()));
                }
            }, new UploadOptions(parames, null, true, new UpProgressHandler() {
                // Progress is only logged, with the upload key.
                @Override
                public void progress(String key, double percent) {
                    Log.i("qiniu", key + "头像图片文件 : " + percent);
                }
            }, null));
        } catch (Throwable e) {
            // Catches anything thrown while starting the upload, so the spinner is hidden even
            // when the completion handler never runs.
            e.printStackTrace();
            hideProgress();
        }
    }

    /**
     * Fades from the transparent layer to the bitmap over 200 ms, so the image appears without a
     * hard cut.
     */
    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[]{
                        TRANSPARENT_DRAWABLE,
                        new BitmapDrawable(imageView.getResources(), bitmap)});
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(200);
    }

    /**
     * An xUtils load callback that fades the loaded bitmap into its view and saves a copy. The
     * saved file's path is what the background upload sends.
     */
    public class CustomBitmapLoadCallBack extends
            DefaultBitmapLoadCallBack<ImageView> {
        private final ImageView holder;

        public CustomBitmapLoadCallBack(ImageView view) {
            holder = view;
        }

        /**
         * Load progress is ignored.
         */
        @Override
        public void onLoading(ImageView container, String uri,
                              BitmapDisplayConfig config, long total, long current) {
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri,
                                    Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            fadeInDisplay(container, bitmap);

            // Each completed load overwrites imageBGPath, so only the latest bitmap gets uploaded.
            imageBGPath = Utils.saveMyBitmap(bitmap);
        }
    }

    /**
     * Same shape as the avatar route, with these differences: the key uses the login id, x:api is
     * "3", the signature is always set, a null response body returns early, and success calls
     * updateUserInfoObj instead of initData.
     */
    private void RequestSendUserInfoWithBGImg() {
        showProgress();
        UserInfo ui = new UserInfo();
        ui.setId(App.getInstance().getLoginId_L());
        ui.setNickname("" + textview_nickname.getText());
        ui.setSex("男".compareTo("" + textview_sex.getText()) == 0 ? 1 : 0);
        ui.setFeeling("" + textview_signature.getText());

        String bgKey = "bgpic_" + App.getInstance().getLoginId() + "_" +
                + new Date().getTime();
        Map<String,String> parames = new HashMap<>();
        parames.put("x:api", "3");
        parames.put("x:fileType", "1");
        parames.put("x:domain","cdn.app.example");
        parames.put("x:bucketName","app-bucket");
        String param = JsonUtil.toJson(ui);
        // A null result from JsonUtil is sent as an empty x:param rather than null.
        if (param == null)
            param = "";
        parames.put("x:param", param);

        File bgFile = new File(imageBGPath + "");
        String token = App.getInstance().getUserLoginRes().getToken();
        try {
            UploadManager um = new UploadManager();
            um.put(bgFile, bgKey, token, new UpCompletionHandler() {

                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    hideProgress();
                    // When the response body is null, the spinner is hidden and no toast is shown.
                    if (res == null)
                        return;

                    UserLoginResult rs = null;
                    try {
                        rs = JSON.parseObject(res.toString(), UserLoginResult.class);
                    } catch (Exception e) {

                    }

                    if (rs == null) {
                        T.showShort(PersonalSetupActivity.this, "更新失败!");

                        return;
                    } else if (!"200".equals("" + rs.resultcode)) {
                        T.showShort(PersonalSetupActivity.this, "更新失败: " + rs.reason);
                        return;
                    } else if (rs.getResult() == null) {
                        T.showShort(PersonalSetupActivity.this, "更新失败: " + rs.reason);
                        return;
                    } else if (rs.getResult().getUserInfo() == null) {
                        T.showShort(PersonalSetupActivity.this, "更新失败: " + rs.reason);
                        return;
                    }

                    T.showShort(PersonalSetupActivity.this, "更新成功!");
                    App.getInstance().setUserLoginRes(rs.getResult());

                    // After the server's result is stored, the on-screen nickname, sex and
                    // signature are copied onto its user info.
                    updateUserInfoObj();

                    // 发送消息通知主页我已更新了个人信息
                    App.getInstance()
                            .getmBus()
                            .post(new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN)
                                    .setValue(rs.getResult()));
                }
            }, new UploadOptions(parames, null, true, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    Log.i("qiniu", key + "背景图片文件 : " + percent);
                }
            }, null));
        } catch (Throwable e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    /**
     * Sends the profile with no file, as a form POST through App's xUtils HTTP client. The spinner
     * appears in onStart, and onSuccess or onFailure hides it.
     */
    private void RequestSendUserInfo() {
        RequestParams params = new RequestParams();
        UserInfo ui = new UserInfo();
        ui.setId(App.getInstance().getLoginId_L());
        ui.setNickname("" + textview_nickname.getText());
        ui.setSex("男".compareTo("" + textview_sex.getText()) == 0 ? 1 : 0);
        if (!TextUtils.isEmpty(textview_signature.getText()))
            ui.setFeeling(textview_signature.getText() + "");
        params.addBodyParameter("param", JsonUtil.toJson(ui));
        // The session key and uid go with the form in place of the upload token the Qiniu routes
        // use.
        params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
        params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());

        String url = "https://api.app.example/ver3/user/modify.c";
        App.getInstance()
                .getHttp()
                .send(HttpRequest.HttpMethod.POST,
                        url,
                        params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                showProgress();
                            }

                            @Override
                            public void onLoading(long total, long current,
                                                  boolean isUploading) {
                            }

                            @Override
                            public void onSuccess(
                                    com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                                // The spinner is hidden before any check, so every outcome below
                                // leaves none behind.
                                hideProgress();

                                UserLoginResult rs = null;
                                try {
                                    // responseInfo.result holds the response body as a String. It
                                    // runs through the same validation ladder as the upload
                                    // routes.
                                    rs = JSON.parseObject(responseInfo.result,
                                            UserLoginResult.class);
                                } catch (Exception e) {
                                }

                                if (rs == null) {
                                    T.showShort(PersonalSetupActivity.this,
                                            "更新失败!");

                                    return;
                                } else if (!"200".equals("" + rs.resultcode)) {
                                    T.showShort(PersonalSetupActivity.this,
                                            "更新失败: " + rs.reason);

                                    return;
                                } else if (rs.getResult() == null) {
                                    T.showShort(PersonalSetupActivity.this,
                                            "更新失败: " + rs.reason);
                                    return;
                                } else if (rs.getResult().getUserInfo() == null) {
                                    T.showShort(PersonalSetupActivity.this,
                                            "更新失败: " + rs.reason);
                                    return;
                                }

                                T.showShort(PersonalSetupActivity.this, "更新成功!");

                                App.getInstance().setUserLoginRes(rs.getResult());
                                updateUserInfoObj();
                                // 发送消息通知主页我已更新了个人信息
                                App.getInstance()
                                        .getmBus()
                                        .post(new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN)
                                                .setValue(rs.getResult()));
                            }

                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {
                                // Network or HTTP errors only show the generic failure toast, and
                                // the stored login result is left untouched.
                                hideProgress();
                                T.showShort(PersonalSetupActivity.this,
                                        "更新失败!");
                            }
                        });
    }

    /**
     * Does nothing unless both the login result and its user info exist. Otherwise it overwrites
     * three stored fields with what the screen shows: sex follows the same "男" rule, and the
     * signature is set even when empty, as "".
     */
    private void updateUserInfoObj(){
        if(App.getInstance().getUserLoginRes() == null ||
                App.getInstance().getUserLoginRes().getUserInfo() == null)
            return;

        App.getInstance().getUserLoginRes()
                .getUserInfo()
                .setNickname(textview_nickname.getText()+"");
        App.getInstance().getUserLoginRes()
                .getUserInfo()
                .setSex("男".compareTo("" + textview_sex.getText()) == 0 ? 1 : 0);
        App.getInstance().getUserLoginRes()
                .getUserInfo()
                .setFeeling(textview_signature.getText()+"");
    }
}
