/*
 * Renders a user profile header (background, avatar, name, account number, follow and fan counts,
 * signature, follow button) from a UserGetUserResult, and turns taps into screen launches or
 * follow and unfollow requests. setContent stores the result and calls updateData, which
 * recomputes mySelf by comparing the profile's user id with the login id and then sets visibility
 * through setViewVisible. Click handlers are bound by the xUtils annotations when init calls
 * ViewUtils.inject. The follow requests POST to the server and, on success, change the relation
 * code in place, redraw through updateData and post the updated result on the app event bus.
 */
package com.renvoria.main.item;

import Bean.NoteUserDialog;
import Bean.ResultEx;
import Bean.UserGetUserResult;
import Bean.UserInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_Msg;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.activity.FunsAttentionActivity;
import com.renvoria.main.activity.HomeActivity;
import com.renvoria.main.activity.PersonalDialogueDetailsActivity;
import com.renvoria.main.activity.PersonalSetupActivity;
import com.renvoria.main.activity.SceneActivity;
import com.renvoria.main.activity.SceneListActivity;
import com.renvoria.main.activity.SetupActivity;
import com.renvoria.main.img.CircleImageView;
import com.renvoria.main.newutils.ActivityUtils;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;
import com.renvoria.main.utils.Utils;

import constants.MACRO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeListItem extends LinearLayout {
    /**
     * One transparent first layer for fade-in transitions; being static, the same instance is
     * reused by every item.
     */
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);

    /**
     * The annotated view fields stay null until ViewUtils.inject runs in init; they are looked up
     * by id inside the inflated home_user_info layout.
     */
    @ViewInject(R.id.main_top)
    private RelativeLayout main_top;
    @ViewInject(R.id.communication_action)
    private RelativeLayout communication_action;
    @ViewInject(R.id.home_bg)
    private ImageView home_bg;
    @ViewInject(R.id.scene_name)
    private TextView scene_name;
    @ViewInject(R.id.signature)
    private TextView signature;
    @ViewInject(R.id.num)
    private TextView num;
    @ViewInject(R.id.portrait)
    private CircleImageView portrait;
    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.attention_relation)
    private ImageButton attention_relation;

    @ViewInject(R.id.settings)
    private ImageView settings;

    @ViewInject(R.id.attention_num)
    private TextView attention_num;
    @ViewInject(R.id.fans_num)
    private TextView fans_num;

    @ViewInject(R.id.back)
    private ImageView back;

    private String tag = HomeListItem.class.getSimpleName();

    /**
     * Current profile data, null until setContent receives a value; every handler checks it before
     * reading from it.
     */
    private UserGetUserResult userGetUser = null;
    /**
     * Kept as an Activity rather than a plain Context so the handlers can finish it, start other
     * screens from it and check whether it is a BaseActivity or HomeActivity.
     */
    private Activity context = null;
    /**
     * True when the shown profile belongs to the logged-in user; it decides which controls are
     * visible and which taps do anything.
     */
    private boolean mySelf = false;

    /**
     * The mySelf passed here governs the click handlers only until setContent supplies a result
     * with a non-null getResult, at which point updateData recomputes it.
     */
    public HomeListItem(Activity context, boolean mySelf) {
        super(context);
        this.context = context;
        this.mySelf = mySelf;
        init();
    }

    /**
     * Local path of the bitmap saved after the last updateBg load completes; stays empty until
     * then.
     */
    private String imageBGPath = "";

    public String getImageBGPath() {
        return imageBGPath;
    }

    /**
     * Receives both the background tap on the user's own profile and the saved path after
     * updateBg.
     */
    private OnPortraitClickListener mOnPortraitClickListener;

    public void setmOnPortraitClickListener(OnPortraitClickListener mOnPortraitClickListener) {
        this.mOnPortraitClickListener = mOnPortraitClickListener;
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views under this LinearLayout, so
        // inject can then find them by id.
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.home_user_info, this);
        // Must run before initView, which reads main_top from the injected fields.
        ViewUtils.inject(this, view);
        initView();
        // With null stored, updateData does nothing, so every view keeps its layout defaults until
        // real data arrives.
        setContent(null);
    }

    private void initView() {
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) main_top.getLayoutParams();
        // Header height is three quarters of the screen width; for example, a width of 1080 gives
        // 1080 * 3 / 4 = 810 px. The value is read once, at construction.
        mLayoutParams.height = Globe.fullScreenWidth * 3 / 4;
        main_top.setLayoutParams(mLayoutParams);
    }

    /**
     * Own profile: hides the follow button, chat row and back arrow and shows the settings icon.
     * Another user's profile: shows all three with the "more" icon. Only updateData calls this.
     */
    private void setViewVisible() {
        if (mySelf) {
            attention_relation.setVisibility(GONE);
            communication_action.setVisibility(GONE);

            back.setVisibility(GONE);
            settings.setImageResource(R.drawable.nb_myprofile_icon_mysetting);
        } else {
            attention_relation.setVisibility(VISIBLE);
            communication_action.setVisibility(VISIBLE);

            back.setVisibility(VISIBLE);
            settings.setImageResource(R.drawable.nb_userprofile_icon_more);
        }
    }

    @OnClick(R.id.back)
    public void onBackClick(View view) {
        // Finishes the host first and then, if it is a BaseActivity, asks it to move its task to
        // the front.
        context.finish();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).moveTaskToFront();
        }
    }

    @OnClick(R.id.home_bg)
    public void onBgClick(View view) {
        // Only a tap on the user's own background is forwarded, and only when a listener has been
        // set; for other profiles the tap is ignored.
        if (mySelf) {
            if (null != mOnPortraitClickListener) {
                mOnPortraitClickListener.onPortraitClick(view);
            }
        }
    }

    @OnClick(R.id.myscene_view)
    public void onMySceneClick(View view) {
        StartMySeceneActivity();
    }

    @OnClick(R.id.settings)
    public void onSettingsClick(View view) {
        // Own profile opens SetupActivity for a result with a null NORMAL_OBJ. Otherwise a
        // HomeActivity host shows its popup anchored to the tapped view, and any other host does
        // nothing.
        if (mySelf) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(MACRO.NORMAL_OBJ, null);
            ActivityUtils.jumpForResult(context, SetupActivity.class, bundle);
        } else {
            if (context instanceof HomeActivity) {
                HomeActivity homeActivity = (HomeActivity) context;
                homeActivity.showMorePopupWindow(view);
            }
        }
    }

    @OnClick({R.id.attention_name, R.id.attention_num, R.id.attention_sign})
    public void onAttentionClick(View view) {
        // Counts and labels open the list screens only on the user's own profile.
        if (mySelf) {
            startMyAttentionActivity();
        }
    }

    @OnClick({R.id.fans_name, R.id.fans_num, R.id.fans_sign})
    public void onFansClick(View view) {
        if (mySelf) {
            startMyFunsActivity();
        }
    }

    @OnClick(R.id.portrait)
    public void onPortraitClick(View view) {
        // Opens PersonalSetupActivity with a null NORMAL_OBJ, and only for the user's own avatar.
        if (mySelf) {
            Intent myIntent = new Intent(context, PersonalSetupActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(MACRO.NORMAL_OBJ, null);
            myIntent.putExtras(bundle);
            context.startActivity(myIntent);
        }
    }


    @OnClick({R.id.imageview_1, R.id.imageview_2, R.id.imageview_3, R.id.imageview_4})
    public void onSceneClick(View view) {
        // The four thumbnails map in order to localeDialog entries 0 to 3, each branch checking
        // that its index exists. With a list of two entries, tapping imageview_3 matches no
        // branch, so the bundle stays empty and the check below returns without launching.
        if (null != userGetUser && null != userGetUser.getResult() && null != userGetUser.getResult().getLocaleDialog() && userGetUser.getResult().getLocaleDialog().size() > 0) {
            Intent myIntent = new Intent(context, SceneListActivity.class);
            Bundle bundle = new Bundle();
            if (view.getId() == R.id.imageview_1 && userGetUser.getResult().getLocaleDialog().size() > 0) {
                bundle.putSerializable(MACRO.NORMAL_OBJ, (Serializable) userGetUser.getResult().getLocaleDialog().get(0));
            } else if (view.getId() == R.id.imageview_2 && userGetUser.getResult().getLocaleDialog().size() > 1) {
                bundle.putSerializable(MACRO.NORMAL_OBJ, (Serializable) userGetUser.getResult().getLocaleDialog().get(1));
            } else if (view.getId() == R.id.imageview_3 && userGetUser.getResult().getLocaleDialog().size() > 2) {
                bundle.putSerializable(MACRO.NORMAL_OBJ, (Serializable) userGetUser.getResult().getLocaleDialog().get(2));
            } else if (view.getId() == R.id.imageview_4 && userGetUser.getResult().getLocaleDialog().size() > 3) {
                bundle.putSerializable(MACRO.NORMAL_OBJ, (Serializable) userGetUser.getResult().getLocaleDialog().get(3));
            }
            // Stops the launch when no entry matched the tapped thumbnail.
            if (!bundle.containsKey(MACRO.NORMAL_OBJ)) {
                return;
            }
            myIntent.putExtras(bundle);
            context.startActivity(myIntent);
        }
    }

    @OnClick(R.id.attention_relation)
    public void onAttentionActionClick(View view) {
        // Chooses the request from the relation code: 0 and 3 trigger a follow, 1 and 2 an
        // unfollow, and 4 or any other code does nothing.
        if (null != userGetUser && null != userGetUser.getResult() && null != userGetUser.getResult().getUserInfo()) {
            if (userGetUser.getResult().getRelation() == 0) {
                //未关注，添加关注
                RequestContactCreate();
            } else if (userGetUser.getResult().getRelation() == 3) {
                //被取消关注，添加关注
                RequestContactCreate();
            } else if (userGetUser.getResult().getRelation() == 1 || userGetUser.getResult().getRelation() == 2) {
                //已关注或相互关注，取消关注
                RequestContactDestory();
            }

        }

    }

    @OnClick({R.id.imageview_communication, R.id.name_communication, R.id.signature_communication})
    public void onChatWithClick(View view) {
        if (null == userGetUser || null == userGetUser.getResult() || null == userGetUser.getResult().getUserInfo()) {
            return;
        }
        // Wraps the single profile UserInfo and the current relation in a NoteUserDialog tagged
        // with KEY_USER_SEND_KEY_ID, which is the object PersonalDialogueDetailsActivity receives.
        NoteUserDialog dgg = new NoteUserDialog();

        dgg.setRelation(userGetUser.getResult().getRelation());
        List<UserInfo> userInfos = new ArrayList<>();
        userInfos.add(userGetUser.getResult().getUserInfo());
        dgg.setUserInfos(userInfos);
        dgg.setId(MACRO.KEY_USER_SEND_KEY_ID);
        Bundle extras = new Bundle();
        extras.putSerializable(MACRO.NORMAL_OBJ, dgg);
        Intent personalDialogue = new Intent(context,
                PersonalDialogueDetailsActivity.class);
        personalDialogue.putExtras(extras);
        context.startActivity(personalDialogue);
        // The host is finished after the chat screen starts, so leaving the chat does not come
        // back to this profile.
        context.finish();
    }

    private void startMyFunsActivity() {
        // Launches only when the fan count is above zero. The list type goes in NORMAL_OBJ, and
        // the profile id is added as a string in NORMAL_OBJ_0 only when this is not the user's own
        // profile.
        if (null != userGetUser && null != userGetUser.getResult() && userGetUser.getResult().getFsCount() > 0) {
            Bundle bundle = new Bundle();
            Intent myIntent = new Intent(context, FunsAttentionActivity.class);
            bundle.putInt(MACRO.NORMAL_OBJ, MACRO.MODULE_TYPE_FUNS);
            if (!mySelf) {
                bundle.putString(MACRO.NORMAL_OBJ_0, "" + userGetUser.getResult().getUserInfo().getId());
            }
            myIntent.putExtras(bundle);
            context.startActivity(myIntent);
        }
    }

    private void startMyAttentionActivity() {
        // Same pattern as the fans list, gated on the follow count and passing the attention
        // module type.
        if (null != userGetUser && null != userGetUser.getResult() && userGetUser.getResult().getGzCount() > 0) {
            Bundle bundle = new Bundle();
            Intent myIntent = new Intent(context, FunsAttentionActivity.class);
            bundle.putInt(MACRO.NORMAL_OBJ, MACRO.MODULE_TYPE_ATTENTION);
            if (!mySelf) {
                bundle.putString(MACRO.NORMAL_OBJ_0, "" + userGetUser.getResult().getUserInfo().getId());
            }
            myIntent.putExtras(bundle);
            context.startActivity(myIntent);
        }
    }

    private void StartMySeceneActivity() {
        // With no scenes, a hint toast appears only when the profile id, compared as a string,
        // equals the login id; other profiles get no response. With scenes, SceneActivity receives
        // the viewer's id in NORMAL_OBJ_0 and the profile owner's id in NORMAL_OBJ, both as
        // strings.
        if (null != userGetUser && null != userGetUser.getResult()) {
            if (userGetUser.getResult().getXcCount() <= 0) {
                if (null != userGetUser.getResult().getUserInfo() && null != userGetUser.getResult().getUserInfo().getId() && App.getInstance().getLoginId().compareTo("" + userGetUser.getResult().getUserInfo().getId()) == 0) {
                    T.showShort(context, "您还没有现场哦，赶快发送一个让更多的小伙伴关注你吧!");
                }
            } else {
                if (null != userGetUser.getResult().getUserInfo() && null != userGetUser.getResult().getUserInfo().getId()) {
                    Bundle bundle = new Bundle();
                    Intent myIntent = new Intent(context, SceneActivity.class);
                    bundle.putString(MACRO.NORMAL_OBJ_0, "" + App.getInstance().getUserLoginRes().getUserInfo().getId());
                    bundle.putString(MACRO.NORMAL_OBJ, "" + userGetUser.getResult().getUserInfo().getId());
                    myIntent.putExtras(bundle);
                    context.startActivity(myIntent);
                }
            }
        }
    }

    /**
     * Replaces the data and redraws; passing null changes nothing on screen, because updateData
     * skips a null result.
     */
    public void setContent(UserGetUserResult userGetUser) {
        this.userGetUser = userGetUser;
        updateData();
    }

    /**
     * Unlike the background load in updateData, this load uses CustomBitmapLoadCallBack, so
     * completion also saves the bitmap and reports its path to the listener.
     */
    public void updateBg(String path) {
        BitmapUtils mBitmapUtils = App.getInstance().getBitmapUtils();
        mBitmapUtils.display(home_bg, path, App.getInstance().getHomePicDisplayConfig(), new CustomBitmapLoadCallBack(home_bg));
    }

    /**
     * Declared as an inner class so the callback can write imageBGPath and reach the enclosing
     * item's listener; the drawing uses the container argument rather than holder.
     */
    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

        private final ImageView holder;

        public CustomBitmapLoadCallBack(ImageView holder) {
            this.holder = holder;
        }

        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            fadeInDisplay(container, bitmap);
            imageBGPath = Utils.saveMyBitmap(bitmap);
            mOnPortraitClickListener.uploadBg(imageBGPath);

        }
    }

    /**
     * Builds a two-layer TransitionDrawable that fades from transparent to the bitmap over 200 ms;
     * it is set on the view before startTransition so the animation runs on the attached drawable.
     */
    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[]{
                        TRANSPARENT_DRAWABLE,
                        new BitmapDrawable(imageView.getResources(), bitmap)
                });
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(200);
    }

    /**
     * Does nothing when the data or its result is null. Otherwise it derives mySelf, sets
     * visibility, then fills counts, account number, name, background, avatar and signature, and
     * finally the follow button and scene label.
     */
    private void updateData() {
        if (null != userGetUser && null != userGetUser.getResult()) {
            // The profile counts as the user's own only when its id text equals the login id; a
            // missing UserInfo means another user's profile.
            if (userGetUser.getResult().getUserInfo() != null && userGetUser.getResult().getUserInfo().getId().toString().equals(App.getInstance().getLoginId())) {
                mySelf = true;
            } else {
                mySelf = false;
            }
            setViewVisible();
            // The empty-string prefix turns the counts into Strings; passing an int to setText
            // would be read as a resource id.
            attention_num.setText("" + userGetUser.getResult().getGzCount());
            fans_num.setText("" + userGetUser.getResult().getFsCount());
            if (userGetUser.getResult().getUserInfo() != null) {
                num.setText("No." + userGetUser.getResult().getUserInfo().getAccount());
                name.setText(userGetUser.getResult().getUserInfo().getNickname());
            }
            if (userGetUser.getResult().getUserDynamic() != null && !TextUtils.isEmpty(userGetUser.getResult().getUserDynamic().getUserPic())) {
                // The background is replaced only when a picture URL is present; otherwise the
                // previous image stays.
                App.getInstance().getBitmapUtils().display(home_bg, userGetUser.getResult().getUserDynamic().getUserPic());
            }
            if (userGetUser.getResult().getUserInfo() != null) {
                // The avatar's display config, and so its placeholder, depends on sex: 0 picks the
                // woman config, and any other value the man config.
                App.getInstance().getBitmapUtils().display(portrait, StringUtils.getRenvoRiaUrl(userGetUser.getResult().getUserInfo().getAvatar()), userGetUser.getResult().getUserInfo().getSex() == 0 ? App.getInstance().getHeadPicDisplayConfig_woman() : App.getInstance().getHeadPicDisplayConfig_man());
            }
            if (userGetUser.getResult().getUserDynamic() != null) {
                signature.setText(StringUtils.getStringValueEx(userGetUser.getResult().getUserDynamic().getFeeling()));
                signature.setVisibility(VISIBLE);
            } else {
                signature.setVisibility(GONE);
            }
            // Codes 0 and 3 share the unfollow image, 1 and 2 each have their own, and 4 hides
            // both the button and the signature. Any other code leaves the button as it was.
            if (!mySelf) {
                if (userGetUser.getResult().getRelation() == 0) {
                    //未关注
                    attention_relation.setBackgroundResource(R.drawable.nb_userprofile_btn_unfollow);
                    attention_relation.setVisibility(VISIBLE);
                } else if (userGetUser.getResult().getRelation() == 1) {
                    //已关注
                    attention_relation.setBackgroundResource(R.drawable.nb_userprofile_btn_followed);
                    attention_relation.setVisibility(VISIBLE);
                } else if (userGetUser.getResult().getRelation() == 2) {
                    //相互关注
                    attention_relation.setBackgroundResource(R.drawable.nb_userprofile_btn_followeach);
                    attention_relation.setVisibility(VISIBLE);
                } else if (userGetUser.getResult().getRelation() == 3) {
                    //被取消关注，同未关注
                    attention_relation.setBackgroundResource(R.drawable.nb_userprofile_btn_unfollow);
                    attention_relation.setVisibility(VISIBLE);
                } else if (userGetUser.getResult().getRelation() == 4) {
                    //无关注关系
                    attention_relation.setVisibility(GONE);
                    signature.setVisibility(GONE);
                }
                // Only the scene section label differs between the user's own profile and another
                // user's.
                scene_name.setText("TA的现场");
            } else {
                scene_name.setText("我的现场");
            }
        }

    }

    /**
     * Guarded against code 2, where the user is already following. It POSTs the two user ids, a
     * notice built from the current user name plus fixed text, an empty remark and the session key
     * and uid.
     */
    public void RequestContactCreate() {
        if (null != userGetUser && null != userGetUser.getResult() && null != userGetUser.getResult().getUserInfo() && userGetUser.getResult().getRelation() != 2) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
            params.addBodyParameter("followId", "" + userGetUser.getResult().getUserInfo().getId());
            String source = App.getInstance().getUserName();
            source += "查看了你的个人主页，并关注了你";
            params.addBodyParameter("source", source);
            params.addBodyParameter("remark", "");
            params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
            params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
            App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.sample-host.example/ver3/contact/create.c", params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    // Progress is shown and hidden only when the host is a BaseActivity; other
                    // hosts just get the toasts.
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).showProgress();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).hideProgress();
                    }
                    ResultEx resP = null;
                    try {
                        // A null response is parsed as an empty string. Any parse exception is
                        // swallowed and leaves resP null, which falls into the failure toast.
                        resP = JSON.parseObject(null == responseInfo ? "" : responseInfo.result, ResultEx.class);
                    } catch (Exception e) {
                    }
                    if (null == resP) {
                        T.showShort(context, "添加失败!");
                    } else if ("200".compareTo("" + resP.resultcode) == 0) {
                        // After following, 0 becomes 1 and 3 becomes 2, while 1 and 2 stay the
                        // same; for example, a user at 3 who follows back ends at 2 and the button
                        // switches to the mutual image.
                        if (userGetUser.getResult().getRelation() == 0) {
                            userGetUser.getResult().setRelation(1);
                        } else if (userGetUser.getResult().getRelation() == 1) {
                            userGetUser.getResult().setRelation(1);
                        } else if (userGetUser.getResult().getRelation() == 2) {
                            userGetUser.getResult().setRelation(2);
                        } else if (userGetUser.getResult().getRelation() == 3) {
                            userGetUser.getResult().setRelation(2);
                        }
                        // Redraws from the changed code, then posts the same changed object on the
                        // bus so other screens can update.
                        updateData();
                        App.getInstance().getmBus().post(new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN).setValue(userGetUser));
                    } else {
                        T.showShort(context, "添加失败!");
                    }
                }

                @Override
                public void onFailure(HttpException error,
                                      String msg) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).hideProgress();
                    }
                    // Network failures hide the progress and show the same toast as a rejected
                    // request.
                    T.showShort(context, "添加失败!");
                }
            });
        }

    }

    public void RequestContactDestory() {
        // The guard lets through any code except 0 and 3; the same user ids and session values are
        // sent without a notice or remark.
        if (null != userGetUser && null != userGetUser.getResult() && null != userGetUser.getResult().getUserInfo() && userGetUser.getResult().getRelation() != 0 && userGetUser.getResult().getRelation() != 3) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
            params.addBodyParameter("followId", "" + userGetUser.getResult().getUserInfo().getId());
            params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
            params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
            App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.sample-host.example/ver3/contact/destory.c", params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).showProgress();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).hideProgress();
                    }
                    ResultEx resP = null;
                    try {
                        resP = JSON.parseObject(null == responseInfo ? "" : responseInfo.result, ResultEx.class);
                    } catch (Exception e) {
                    }
                    if (null == resP) {
                        T.showShort(context, "取消失败!");
                    } else if ("200".compareTo("" + resP.resultcode) == 0) {
                        // After unfollowing, 1 becomes 0 and 2 becomes 3, while 0 and 3 both end
                        // at 0; for example, a mutual follow at 2 drops to 3, which is drawn with
                        // the unfollow image.
                        if (userGetUser.getResult().getRelation() == 0) {
                            userGetUser.getResult().setRelation(0);
                        } else if (userGetUser.getResult().getRelation() == 1) {
                            userGetUser.getResult().setRelation(0);
                        } else if (userGetUser.getResult().getRelation() == 2) {
                            userGetUser.getResult().setRelation(3);
                        } else if (userGetUser.getResult().getRelation() == 3) {
                            userGetUser.getResult().setRelation(0);
                        }
                        // Same redraw and bus post as the follow path, so both paths leave the UI
                        // and other listeners in step.
                        updateData();
                        App.getInstance().getmBus().post(new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN).setValue(userGetUser));
                    } else {
                        T.showShort(context, "取消失败!");
                    }
                }

                @Override
                public void onFailure(HttpException error,
                                      String msg) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).hideProgress();
                    }
                    // A network failure on unfollow shows the same toast as a rejected request.
                    T.showShort(context, "取消失败!");
                }
            });
        }

    }

    /**
     * onPortraitClick receives the tapped background view on the user's own profile; uploadBg
     * receives the local file path saved after an updateBg load.
     */
    public interface OnPortraitClickListener {
        void onPortraitClick(View view);

        void uploadBg(String path);
    }

    /**
     * Returns the object this view changes in place, so relation updates after follow requests are
     * visible to the caller.
     */
    public UserGetUserResult getUserGetUser() {
        return userGetUser;
    }
}
