/*
 * Lets the user rate the app on two rating bars and posts both scores to the server. The
 * constructor inflates the layout and wires up the bars and the commit button. Each change on a
 * bar updates its label and stores the value in grade1 or grade2, and DoRequestScore later reads
 * those fields, truncates them to int and sends them as JSON in a POST. The back control and a
 * completed request both finish the hosting activity, while a failed request only shows a toast
 * and leaves the form open.
 */
package com.renvoria.setup.form;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.drarevan.base.ActivityBase;
import com.drarevan.base.IformBase;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.DipPixesUtil;
import com.drarevan.utils.JsonUtil;
import com.drarevan.utils.TcLog;
import com.renvoria.entity.AppScore;
import com.renvoria.entity.Result;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.setup.act.SetupMgrActivity;

/**
 * 用户评分
 *
 */
public class SetupMgr_Form_PingFen extends IformBase implements RatingBar.OnRatingBarChangeListener
{
	/**
	 * Log tag, used by the failure callback of the score request.
	 */
	private String tag = SetupMgr_Form_PingFen.class.getSimpleName();
	
	@ViewInject(R.id.btn_commit)
	private Button btn;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	
	@ViewInject(R.id.tv1)
	private TextView tv1;
	@ViewInject(R.id.tv2)
	private TextView tv2;
	
	/**
	 * Last value from rb1, sent as the function score; it stays 0 when the user never touches that
	 * bar.
	 */
	private float grade1 = 0;
	/**
	 * Last value from rb2, sent as the experience score, with the same 0 default.
	 */
	private float grade2 = 0;

	public SetupMgr_Form_PingFen(ActivityBase active, int moduleType) 
	{
		// activity must be set before createLayoutView, which inflates the layout with it as the
		// context.
		activity = active;
		mModuleType = moduleType;
		createLayoutView();
	}

	@Override
	public View getLayoutView() {
		return mView;
	}

	@Override
	public void InitForm()
	{
		
	}
	
	@Override
	public void createLayoutMenu(Menu menu) {
		
		
	}

	@Override
	public void createLayoutView() 
	{
		mView = LayoutInflater.from(activity).inflate(R.layout.setupmanager_form_pingfen, null);		 
		// Fills the @ViewInject fields from mView, so btn, progressBar, tv1 and tv2 are null
		// before this call.
		ViewUtils.inject(this, mView);
		
		setTopMenu("评分");
		
		RatingBar rb1 = (RatingBar)mView.findViewById(R.id.rb1);
		RatingBar rb2 = (RatingBar)mView.findViewById(R.id.rb2);
		
		rb1.setOnRatingBarChangeListener(this);
		rb2.setOnRatingBarChangeListener(this);
		
		// A View keeps one OnClickListener, so this one replaces any listener set on the button
		// earlier; a click runs DoRequestScore.
		btn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				DoRequestScore();
			}
		});
	}
	
	private void setTopMenu(String title) {
		LinearLayout layout = (LinearLayout)mView.findViewById(R.id.menu_main_top);
		TextView topmenu_tv_left = (TextView)mView.findViewById(R.id.topmenu_tv_left);
		TextView topmenu_tv_title = (TextView)mView.findViewById(R.id.topmenu_tv_title);
		TextView topmenu_tv_right = (TextView)mView.findViewById(R.id.topmenu_tv_right);
		
		topmenu_tv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves the rating screen by finishing the whole activity.
				if(v.getId() == R.id.topmenu_tv_left){
					((SetupMgrActivity)activity).finish();
				}
			}
		});		
		
		topmenu_tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.topmenu_tv_right){
					((SetupMgrActivity)activity).finish();
				}
			}
		});
		
		topmenu_tv_left.setText("返回");
		topmenu_tv_title.setText(""+title);
		topmenu_tv_right.setText("");
		
		// -2 is WRAP_CONTENT for both width and height; the right margin is 5 dp converted to
		// pixels for this screen.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-2,-2);
		params1.rightMargin = DipPixesUtil.dip2px(activity, 5);
		topmenu_tv_right.setLayoutParams(params1);				
		topmenu_tv_right.setBackgroundResource(R.drawable.zy_buttion_ftp);
		// INVISIBLE hides the empty right control but keeps its space, so the title stays in
		// place.
		topmenu_tv_right.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return false;
	}

	@Override
	public void onOrientedChanged(int norient) {
		
		
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		
	}

	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
		
		
	}

	public void onClick(View v) {
		
		
	}
	
	public void setPhotoImaged(Bitmap bitmap) {
		
	}

	@Override
	public void UnInitForm() {
		
	}
	@Override
	public void onRatingChanged(RatingBar ratingBar, float grade,
			boolean fromUser) {
		// Both bars share this listener, so the view id picks which label and field to update; any
		// other id is ignored.
		switch (ratingBar.getId()) {
		case R.id.rb1:
			// A float joined to text keeps its decimal, so a rating of 4 shows as "4.0分".
			tv1.setText(grade+"分");
			grade1 = grade;
			break;
			
		case R.id.rb2:
			tv2.setText(grade+"分");
			grade2 = grade;
			break;

		default:
			break;
		}
	}
	
	@OnClick(R.id.btn_commit)
	public void onMyclick(View v){
		// Runs the same submission as the button listener set in createLayoutView.
		DoRequestScore();
	}
	/**
	 * 
	 * method desc：提交评分
	 * return type：void
	 */
	private void DoRequestScore() {
		// The submission runs only when checkNetOnline returns false; when it returns true the
		// method does nothing and shows nothing.
		if (!ConnectionChangeReceiver.checkNetOnline(activity)) {
			RequestParams params = new RequestParams();
			AppScore appScore = new AppScore();
			appScore.setUserId(App.getInstance().getLoginId());
			// The cast drops the fraction, so a rating of 3.5 is sent as 3.
			appScore.setSoftFunction((int)grade1);
			appScore.setExperience((int)grade2);
			params.addBodyParameter("param", JsonUtil.toJson(appScore));
			App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://app.sample.example/m/score.c",params,new RequestCallBack<String>() {

				@Override
				public void onStart() {
					// Shown before sending; both outcome callbacks hide it again.
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					progressBar.setVisibility(View.INVISIBLE);
					Result result = null;
					try {
						// A null response is parsed as an empty string, and any parse exception is
						// swallowed.
						result = JSON.parseObject(responseInfo==null?"":responseInfo.result, Result.class);
					} catch (Exception e) {
					}
					// The thank-you toast and finish follow whatever the response body holds, so
					// any completed request closes the activity.
					activity.showToast("发送成功，感谢评分！");
					activity.finish();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					TcLog.d(tag,"onFailure: "+msg);
					// The progress bar is hidden and the form stays open, so the user can press
					// commit again with the same grades.
					progressBar.setVisibility(View.INVISIBLE);
					activity.showToast("发送失败，请稍后重试！");
				}
			});
		}
	}
}
