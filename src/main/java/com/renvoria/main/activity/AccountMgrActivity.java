/*
 * Lets a logged-in user bind a phone number. The user first requests an SMS code for the typed
 * number, then submits the number, code and password, and on success the cached login info takes
 * the new number. Both requests post form fields plus the session key and uid from App, and show
 * the progress spinner while they wait. A Handler-driven 60-second countdown shares the fields
 * totalTime and currentType with the click listener, which sends a new code request only while
 * currentType is 0.
 */
package com.renvoria.main.activity;

import Bean.ResultEx;
import Bean.UserResult;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;
import com.renvoria.main.utils.Utils;
import com.renvoria.main.widget.Title;

public class AccountMgrActivity extends BaseActivity {

    @ViewInject(R.id.confirm)
    private Button confirm;
    @ViewInject(R.id.phone)
    private EditText phone;
    @ViewInject(R.id.pwd)
    private EditText pwd;
    @ViewInject(R.id.verify_code)
    private EditText verify_code;
    @ViewInject(R.id.get_verify_code)
    private TextView get_verify_code;
    @ViewInject(R.id.main_top)
    private Title mTitle;

    /**
     * Built in onCreate without a looper argument, so it runs on the UI thread and its ticks may
     * touch views directly.
     */
    private RefreshTimeHandler mRefreshTimeHandler;
    private final int refresh = 100;
    /**
     * Seconds left in the countdown; reset to 60 when it reaches zero.
     */
    private int totalTime = 60;
    /**
     * 0 means idle and a code may be requested; 1 means the countdown is running and taps on
     * get_verify_code are ignored.
     */
    private int currentType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_mgr_activity);
        ViewUtils.inject(this);
        mRefreshTimeHandler = new RefreshTimeHandler();
        initListeners();
        // Registers the screen so Globe.finishAllActivity can close it.
        Globe.containers.add(this);
    }

    /**
     * Index 0 restores the request label and cancels pending ticks; index 1 shows the seconds left
     * and schedules the next tick, which keeps the countdown going one second at a time.
     */
    private void updateTextview(int index) {
        switch (index) {
            case 0:
                get_verify_code.setText("获取验证码 ");
                stopTime();
                break;
            case 1:
                get_verify_code.setText(totalTime + "秒后重新发送");
                startTime();
                break;
        }
    }

    private void startTime() {
        mRefreshTimeHandler.sendEmptyMessageDelayed(refresh, 1000);
    }

    private void stopTime() {
        mRefreshTimeHandler.removeMessages(refresh);
    }

    /**
     * Each tick lowers totalTime by one and redraws the label. Starting from 60, the first tick
     * one second after success shows 59. The sixtieth tick reaches 0 and resets totalTime to 60
     * and currentType to 0, so the label returns and no further tick is queued.
     */
    private class RefreshTimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case refresh:
                    totalTime--;
                    if (totalTime <= 0) {
                        totalTime = 60;
                        currentType = 0;
                    } else {
                        currentType = 1;
                    }
                    updateTextview(currentType);
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes any queued tick so the handler does not update the views of a destroyed screen.
        stopTime();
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

    private void RequestVerifyCode() {
        // Only a blank number is rejected locally; platform is always sent as the literal 1.
        if (StringUtils.isBlank(phone.getText().toString())) {
            T.showShort(AccountMgrActivity.this, "请输入手机号码！");
            return;
        }

        Utils.hideSoftInput(AccountMgrActivity.this, phone);

        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone.getText().toString());

        params.addBodyParameter("platform", "1");

        params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
        params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());

        App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.service.example/ver3/user/sendMobiMsg.c", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hideProgress();
                // Stays null when the body is not valid JSON for ResultEx, and that case shows the
                // same toast as a network failure.
                ResultEx resultDto = null;
                try {
                    resultDto = JSON.parseObject(responseInfo.result, ResultEx.class);
                } catch (Exception e) {
                }

                // resultcode is compared as text, so an integer 200 and a string "200" both count
                // as success; any other code shows the server's reason.
                if (resultDto == null) {
                    T.showShort(AccountMgrActivity.this, "获取验证码失败!");
                } else if ("200".compareTo("" + resultDto.resultcode) != 0) {
                    T.showShort(AccountMgrActivity.this, "获取验证码失败: " + resultDto.reason);
                } else {
                    //重新计时
                    currentType = 1;
                    // currentType is set first so taps before the first tick are ignored; the
                    // label changes only at that tick, one second later, when it shows 59.
                    startTime();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                hideProgress();
                T.showShort(AccountMgrActivity.this, "获取验证码失败!");
            }
        });
    }

    /**
     * Checks phone, code and password in that order and stops at the first blank one with its own
     * message, then sends all three with the login id and the session values.
     */
    private void RequestAccountUpdateUserPhone() {
        if (StringUtils.isBlank(phone.getText().toString())) {
            T.showShort(AccountMgrActivity.this, "请输入手机号码！");
            return;
        } else if (StringUtils.isBlank(verify_code.getText().toString())) {
            T.showShort(AccountMgrActivity.this, "请输入验证码！");
            return;
        } else if (StringUtils.isBlank(pwd.getText().toString())) {
            T.showShort(AccountMgrActivity.this, "请输入密码！");
            return;
        }

        Utils.hideSoftInput(AccountMgrActivity.this, phone);
        Utils.hideSoftInput(AccountMgrActivity.this, verify_code);
        Utils.hideSoftInput(AccountMgrActivity.this, pwd);

        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", App.getInstance().getLoginId());
        params.addBodyParameter("phone", phone.getText().toString());
        params.addBodyParameter("pwd", pwd.getText().toString());
        params.addBodyParameter("vcode", verify_code.getText().toString());

        params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
        params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());

        App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.service.example/ver3/account/updateUserPhone.c", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hideProgress();
                UserResult resultDto = null;
                try {
                    resultDto = JSON.parseObject(responseInfo.result, UserResult.class);
                } catch (Exception e) {
                }

                // A parse failure and a server rejection both show the bind-failed toast; a
                // rejection also shows the server's reason.
                if (resultDto == null) {
                    T.showShort(AccountMgrActivity.this, "绑定失败!");
                } else if ("200".compareTo("" + resultDto.resultcode) != 0) {
                    T.showShort(AccountMgrActivity.this, "绑定失败: " + resultDto.reason);
                } else {
                    T.showShort(AccountMgrActivity.this, "绑定成功!");
                    // Runs only after a 200 result and reads the number from the field again, as
                    // it stands when the response arrives.
                    App.getInstance().getUserLoginRes().getUserInfo().setPhone(phone.getText().toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                hideProgress();
                T.showShort(AccountMgrActivity.this, "绑定失败!");
            }
        });
    }

    private void initListeners() {
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                moveTaskToFront();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestAccountUpdateUserPhone();
            }
        });

        get_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while currentType is 1, which lasts from a successful request until
                // the countdown ends.
                if (currentType == 0) {
                    RequestVerifyCode();
                }
            }
        });
    }
}
