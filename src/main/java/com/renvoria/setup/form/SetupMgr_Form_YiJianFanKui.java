/*
 * Collects feedback text and an optional phone number and posts them to the server as one JSON
 * object. The constructor inflates the layout and wires the commit button to DoRequestFeedBack.
 * That method checks the text, hides the keyboard, joins text and phone into one idea string and
 * sends it, with a progress bar shown while the request runs. Success shows a thank-you toast and
 * finishes the activity, while failure only shows a toast so the user can retry.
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
import com.drarevan.base.ActivityBase;
import com.drarevan.base.IformBase;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.DipPixesUtil;
import com.drarevan.utils.JsonUtil;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.renvoria.entity.AppFeedBack;
import com.renvoria.entity.Result;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.setup.act.SetupMgrActivity;

/**
 * 意见反馈
 *
 */
public class SetupMgr_Form_YiJianFanKui extends IformBase
{
	/**
	 * Log tag for the failure callback.
	 */
	private String tag = SetupMgr_Form_YiJianFanKui.class.getSimpleName();
	
	@ViewInject(R.id.btn_commit)
	private Button btn_commit;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	
	@ViewInject(R.id.et_suggest)
	private EditText et_suggest;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
		

	public SetupMgr_Form_YiJianFanKui(ActivityBase active, int moduleType) 
	{
		// activity must be set first because createLayoutView inflates the layout with it.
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
		mView = LayoutInflater.from(activity).inflate(R.layout.setupmanager_form_yijianfankui, null);		 
		// Injects the four annotated views; they are null before this line.
		ViewUtils.inject(this, mView);
		
		setTopMenu("意见反馈");
		
		// Replaces any earlier click listener on the button, since a View keeps only one.
		btn_commit.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				DoRequestFeedBack();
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
				// Closes the whole activity, unlike the help and agreement forms, which pop a
				// view.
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
		
		// -2 is WRAP_CONTENT; the 5 dp right margin is converted to pixels.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-2,-2);
		params1.rightMargin = DipPixesUtil.dip2px(activity, 5);
		topmenu_tv_right.setLayoutParams(params1);				
		topmenu_tv_right.setBackgroundResource(R.drawable.zy_buttion_ftp);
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
	@OnClick(R.id.btn_commit)
	public void onMyclick(View v){
		// Runs the same submission as the listener set in createLayoutView.
		DoRequestFeedBack();
	}
	/**
	 * 
	 * method desc：提交意见反馈
	 * return type：void
	 */
	private void DoRequestFeedBack() {
		// Everything below runs only when checkNetOnline returns false; when it returns true
		// nothing is sent and no toast is shown.
		if (!ConnectionChangeReceiver.checkNetOnline(activity)) {
			// Empty or whitespace-only feedback stops here with a prompt; the phone field is never
			// checked.
			if (StringUtils.isBlank(et_suggest.getText().toString())) {
				activity.showToast("请输入反馈信息,谢谢!");
				return;
			}
			// Closes the soft keyboard for both fields before the request starts.
			activity.hideSoftInput(et_suggest);
			activity.hideSoftInput(et_phone);
			RequestParams params = new RequestParams();
			AppFeedBack feedBack = new AppFeedBack();
			feedBack.setUserId(App.getInstance().getLoginId());
			// The phone is always appended after " tel:", so the text "slow" with an empty phone
			// is sent as "slow tel:".
			feedBack.setIdea(et_suggest.getText().toString()+" tel:"+et_phone.getText().toString());
			params.addBodyParameter("param", JsonUtil.toJson(feedBack));
			App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://app.sample.example/m/feedBack.c",params,new RequestCallBack<String>() {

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
						// A null response is parsed as an empty string, and parse exceptions are
						// swallowed.
						result = JSON.parseObject(responseInfo==null?"":responseInfo.result, Result.class);
					} catch (Exception e) {
					}
					// The toast and finish follow any completed request, whatever the body says.
					activity.showToast("发送成功，感谢反馈！");
					activity.finish();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					TcLog.d(tag,"onFailure: "+msg);
					// The typed text stays in place, so pressing commit again resends it.
					progressBar.setVisibility(View.INVISIBLE);
					activity.showToast("发送失败，请稍后重试！");
				}
			});
		}
	}
}
