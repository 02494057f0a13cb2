/*
 * Lets the user rate the app on two rating bars and submits both ratings to the server. Each bar
 * change is stored in its grade field and echoed in the matching text view. The finish button
 * builds an AppScore with the logged-in user's id and the two grades, posts it as JSON with the
 * session fields, and closes the screen once the server answers with result code 200.
 */
package com.renvoria.main.activity;

import Bean.AppScore;
import Bean.ResultEx;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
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
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.drarevan.utils.JsonUtil;
import com.renvoria.main.utils.T;
import com.renvoria.main.widget.Title;

public class ScoreActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener{

	@ViewInject(R.id.main_top)
	private Title main_top;
	@ViewInject(R.id.tv1)
	private TextView tv1;
	@ViewInject(R.id.tv2)
	private TextView tv2;
	
	/**
	 * Hold the latest value of bars rb1 and rb2; they stay 0 if a bar is never touched.
	 */
	private float grade1 = 0f;
	private float grade2 = 0f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_activity);
		ViewUtils.inject(this);
		
		initView();
		
		Globe.containers.add(this);
	}
	
	private void initView(){
		main_top.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				moveTaskToFront();
			}
		});
		((RatingBar)findViewById(R.id.rb1)).setOnRatingBarChangeListener(this);
		((RatingBar)findViewById(R.id.rb2)).setOnRatingBarChangeListener(this);
	}

	@OnClick(R.id.score_finish)
	public void onFinishClick(View view){
		DoRequestScore();
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Dispatches on the bar's view id, so one listener serves both bars; fromUser is not
		// checked.
		switch (ratingBar.getId()) {
		case R.id.rb1:
			// The shown text keeps the float form, for example 3.5 followed by the score suffix.
			tv1.setText(rating+"分");
			grade1 = rating;
			break;
		case R.id.rb2:
			tv2.setText(rating+"分");
			grade2 = rating;
			break;
		default:
			break;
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

	private void DoRequestScore() {
		RequestParams params = new RequestParams();
		AppScore score = new AppScore();
		// Reads the id from the login result held by App, so a user must be logged in.
		score.setUserId(App.getInstance().getUserLoginRes().getUserInfo()
				.getId());
		// The cast drops the fraction: a rating of 3.5 is sent as 3.
		score.setSoftFunction((int)grade1);
		score.setExperience((int)grade2);
		params.addBodyParameter("param",JsonUtil.toJson(score));
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		App.getInstance()
				.getHttp()
				.send(HttpRequest.HttpMethod.POST, "https://api.photoshare.example/ver3/score.c",
						params, new RequestCallBack<String>() {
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
									ResponseInfo<String> responseInfo) {
								hideProgress();
								ResultEx response = null;
								try {
									response = JSON.parseObject(
											responseInfo.result,
											ResultEx.class);
								} catch (Exception e) {

								}
								// Succeeds only when the result code's text equals "200"; a parse
								// failure, a null code or any other code shows a retry toast and
								// keeps the screen open.
								if (response == null || "200".compareTo("" + response.resultcode) != 0) {
									T.showShort(ScoreActivity.this, "评分提交失败，请重试");
									return;
								}
								T.showShort(ScoreActivity.this, "感谢您的评分!");
								ScoreActivity.this.finish();
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// A network failure only hides the progress indicator; no message
								// is shown and the user can press finish again.
								hideProgress();
							}
						});
	}

}
