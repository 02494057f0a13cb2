/*
 * Sends user feedback. The suggestion text, with the phone field appended as " Tel:…", is wrapped
 * in an AppFeedBack together with the logged-in user's id. It is then posted as JSON along with
 * the session key and session uid. The send button is bound through xUtils @OnClick, which
 * ViewUtils.inject wires together with the view fields. Blank suggestions are stopped locally with
 * a toast, and no request is made for them. The screen adds itself to Globe.containers.
 */
package com.renvoria.main.activity;

import Bean.AppFeedBack;
import Bean.ResultEx;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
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
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;
import com.renvoria.main.widget.Title;

public class FeedBackActivity extends BaseActivity
{

    @ViewInject(R.id.main_top)
    private Title   main_top;				// 头部
    @ViewInject(R.id.et_phone)
    private EditText et_phone;				// 电话
    @ViewInject(R.id.et_suggest)
    private EditText et_suggest;			// 建议内容

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        ViewUtils.inject(this);
        initView();
        // Registers this screen in the global container list shared by other activities.
        Globe.containers.add(this);
    }

    private void initView()
    {
        main_top.setLeftOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                moveTaskToFront();
            }
        });
    }

    @OnClick({ R.id.btn_send })
    public void onFinishClick(View v)
    {
        // Fires on every tap, so a tap while a request is pending sends another one.
        RequestFeedBack();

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

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * request feed back contents
     */
    private void RequestFeedBack()
    {
        // 输入框校验判断
        if (StringUtils.isBlank(et_suggest.getText().toString()))
        {
            T.showShort(FeedBackActivity.this, "请输入反馈内容!");
        }
        else
        {
            RequestParams params = new RequestParams();
            AppFeedBack appFeedBack = new AppFeedBack();
            // Suggestion "good" with phone "123" becomes "good Tel:123"; getStringValueEx handles
            // the phone value before it is joined.
            appFeedBack.setIdea(et_suggest.getText().toString() + " Tel:" + StringUtils.getStringValueEx(et_phone.getText() + ""));
            // Needs a logged-in user: getUserLoginRes() and its user info must be non-null here.
            appFeedBack.setUserId(App.getInstance().getUserLoginRes().getUserInfo().getId());

            // The whole feedback object travels as one JSON string in the "param" body field.
            params.addBodyParameter("param", JsonUtil.toJson(appFeedBack));
            params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
            params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());

            App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.app.example/ver3/feedBack.c", params, new RequestCallBack<String>()
            {
                @Override
                public void onStart()
                {
                    // The progress indicator is shown for the request and hidden in both onSuccess
                    // and onFailure.
                    showProgress();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading)
                {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    hideProgress();
                    ResultEx response = null;
                    try
                    {
                        // Parse errors are caught and ignored.
                        response = JSON.parseObject(responseInfo.result, ResultEx.class);
                    }
                    catch (Exception e)
                    {
                    }
                    // On any HTTP success the thanks toast shows and the screen closes, whatever
                    // the body holds.
                    T.showShort(FeedBackActivity.this, "感谢您的反馈!");

                    finish();
                }

                @Override
                public void onFailure(HttpException error, String msg)
                {
                    // On failure only the progress indicator goes away; the typed text stays so
                    // the user can send again.
                    hideProgress();
                }

            });
        }

    }

}
