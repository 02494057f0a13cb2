/*
 * Collects a phone account and password and posts them, with the device location and current
 * session values, to the login endpoint. On a well-formed success it stores the credentials and
 * opens MainActivity. onCreate injects views, attaches listeners, prefills the fields from shared
 * preferences when the saved login type is the phone type, and registers the activity in
 * Globe.containers. The request callback shows a progress indicator while the call runs and checks
 * the parsed response step by step, stopping at the first missing piece with a short toast. Only a
 * full success writes the login type, account and password back, which is what lets the fields be
 * prefilled next time.
 */
package com.renvoria.main.activity;

import Bean.UserLoginResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.renvoria.main.utils.SPUtils;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;
import com.renvoria.main.utils.Utils;
import com.renvoria.main.widget.Title;

import constants.GlobeConstants;

public class UserLoginActivity extends BaseActivity
{
    @ViewInject(R.id.imageview_bk)
    private ImageView      imageview_bk;       // 背景
    @ViewInject(R.id.main_top)
    private Title          mTitle;             // 头部

    @ViewInject(R.id.phone)
    private EditText              phone;
    @ViewInject(R.id.pwd)
    private EditText              pwd;
    @ViewInject(R.id.forget_pwd)
    private TextView              forget_pwd;

    @ViewInject(R.id.login)
    private TextView              login;              // 登录按钮

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        setContentView(R.layout.user_login_layout);
        // Must follow setContentView so the annotated fields resolve; initListerners dereferences
        // them right after.
        ViewUtils.inject(this);

        initListerners();
        initView();
        
        Globe.containers.add(this);

    }

    /**
     * Wires the forgot-password link, the login button and the title's back button, which only
     * finishes this screen.
     */
    private void initListerners()
    {
        forget_pwd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(UserLoginActivity.this, UserResetPwdActivity.class));
            }
        });

        login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RequestLogin();
            }
        });

        mTitle.setLeftOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Reads the saved login type, which preferences may return as any object, so it is turned into
     * a string and parsed. Parsing falls back to the unknown type on failure; for example, a
     * stored 1 becomes "1" and then 1.
     */
    private void initView()
    {
        // 判断是否可以自动连接
        Object type = SPUtils.get(UserLoginActivity.this, "STP_LOGIN_TYPE", GlobeConstants.STP_LOGIN_TYPE_UNKNOWN);
        int iType = GlobeConstants.STP_LOGIN_TYPE_UNKNOWN;
        try
        {
            // "" + type turns a null into "null", which fails to parse and leaves iType at the
            // unknown default.
            iType = Integer.parseInt("" + type);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        // 自动连接，匹配账户和密码
        if (iType == GlobeConstants.STP_LOGIN_TYPE_PHONE)
        {
            // Missing keys default to "", and both values go through StringUtils.getStringValueEx
            // before being shown.
            String user = (String) SPUtils.get(
                            UserLoginActivity.this,
                            "STP_USER_NAME", "");
            String pass = (String) SPUtils.get(
                            UserLoginActivity.this,
                            "STP_PASSWORD", "");
            phone.setText(StringUtils.getStringValueEx(user));
            pwd.setText(StringUtils.getStringValueEx(pass));
        }
    }

    /**
     * Validates both fields, hides the keyboard, then sends an asynchronous POST whose callback
     * decides whether to move on to MainActivity.
     */
    private void RequestLogin()
    {
        // Blank checks run before any network work, so an empty field never sends a request.
        if (StringUtils.isBlank(phone.getText().toString()))
        {
            T.showShort(UserLoginActivity.this, "请输入用户名！");
            return;
        }

        if (StringUtils.isBlank(pwd.getText().toString()))
        {
            T.showShort(UserLoginActivity.this, "请输入密码！");
            return;
        }

        Utils.hideSoftInput(UserLoginActivity.this, phone);

        RequestParams params = new RequestParams();
        params.addBodyParameter("platform", "1");
        params.addBodyParameter("account",
                        phone.getText().toString());
        params.addBodyParameter("pwd",
                        pwd.getText().toString());
        // Longitude and latitude come from Loc's stored position at send time and are sent as
        // strings.
        params.addBodyParameter("lon", "" + Loc.getInstance().getLoc().getBdLoc().getLongitude());
        params.addBodyParameter("lat", "" + Loc.getInstance().getLoc().getBdLoc().getLatitude());
        // The current session key and uid from App are sent along with the credentials.
        params.addBodyParameter("sessionKey",
                        App.getInstance().getSessionKey());
        params.addBodyParameter("sessionUid",
                        App.getInstance().getSessionUid());
        App.getInstance()
                        .getHttp()
                        .send(HttpRequest.HttpMethod.POST,
                                        "https://api.service.example/ver3/user/login.c",
                                        params, new RequestCallBack<String>()
                                        {

                                            @Override
                                            public void onStart()
                                            {
                                                showProgress();
                                            }

                                            @Override
                                            public void onLoading(long total,
                                                            long current,
                                                            boolean isUploading)
                                            {
                                            }

                                            @Override
                                            public void onSuccess(
                                                            ResponseInfo<String> responseInfo)
                                            {
                                                // hideProgress runs before every branch, so each
                                                // outcome, including a parse error, clears the
                                                // indicator.
                                                hideProgress();
                                                UserLoginResult result = null;
                                                try
                                                {
                                                    // Parse errors are swallowed; result stays null and
                                                    // falls into the generic failure toast below.
                                                    result = JSON.parseObject(
                                                                    responseInfo.result,
                                                                    UserLoginResult.class);
                                                }
                                                catch (Exception e1)
                                                {

                                                }

                                                if (result == null)
                                                {
                                                    T.showShort(UserLoginActivity.this, "登录失败!");
                                                    return;
                                                }

                                                // resultcode is compared as text, so a numeric 200
                                                // and the string "200" both pass. Anything else
                                                // shows the server's reason, and a null reason is
                                                // shown as "null".
                                                if ("200".compareTo("" + result.resultcode) != 0)
                                                {
                                                    T.showShort(UserLoginActivity.this, "" + result.reason);
                                                    return;
                                                }

                                                // Both the nested result and its user info must
                                                // exist before anything is saved.
                                                if (result.getResult() == null)
                                                {
                                                    T.showShort(UserLoginActivity.this, "登录失败!");
                                                    return;
                                                }

                                                if (result.getResult().getUserInfo() == null)
                                                {
                                                    T.showShort(UserLoginActivity.this, "登录失败!");
                                                    return;
                                                }

                                                // Written only after every check passes, so that
                                                // initView prefills the fields on the next visit.
                                                SPUtils.put(UserLoginActivity.this,
                                                                "STP_LOGIN_TYPE",
                                                                GlobeConstants.STP_LOGIN_TYPE_PHONE);//  1~自动登录
                                                SPUtils.put(UserLoginActivity.this,
                                                                "STP_USER_NAME",
                                                                UserLoginActivity.this.phone.getText().toString());
                                                SPUtils.put(UserLoginActivity.this,
                                                                "STP_PASSWORD",
                                                                UserLoginActivity.this.pwd.getText().toString());

                                                // Hands the login payload to App before MainActivity
                                                // starts, so later screens can read it from there.
                                                App.getInstance().setUserLoginRes(
                                                                result.getResult());

                                                // 跳转主界面
                                                startActivity(new Intent(
                                                                UserLoginActivity.this,
                                                                MainActivity.class));
                                                // Removes the login screen from the back stack once
                                                // the main screen is started.
                                                finish();
                                            }

                                            @Override
                                            public void onFailure(
                                                            HttpException error,
                                                            String msg)
                                            {
                                                // Network and HTTP errors end here with the same
                                                // generic toast as a malformed response.
                                                hideProgress();
                                                T.showShort(UserLoginActivity.this, "登录失败!");
                                            }
                                        });

    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

}
