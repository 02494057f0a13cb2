/*
 * Shows the user agreement page in a WebView under a top bar whose left button, labelled "注册",
 * pops back to the previous view of UserMgrActivity. The constructor inflates and injects the
 * layout, sets the WebView's default text encoding, starts loading the page and then sets up the
 * top bar, hiding the right button.
 */
package com.renvoria.login.form;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.drarevan.base.ActivityBase;
import com.drarevan.base.IformBase;
import com.renvoria.login.act.UserMgrActivity;
import com.renvoria.main.R;

/**
 * 用户协议
 */
public class UserMgr_FormAgreement extends IformBase {

	@ViewInject(R.id.webview_info)
	private WebView webview_info;
	
	/**
	 * active must be a UserMgrActivity, because the back handler casts it to call PopView.
	 */
	public UserMgr_FormAgreement(ActivityBase active, int mouduleType) {
		activity = active;
		mModuleType = mouduleType;

		createLayoutView();
	}

	@Override
	public View getLayoutView() {
		return mView;
	}

	@Override
	public void InitForm() {
	}

	@Override
	public void UnInitForm() {
	}

	@Override
	public void createLayoutMenu(Menu menu) {
	}

	@Override
	public void createLayoutView() {
		mView = LayoutInflater.from(activity).inflate(R.layout.usermanager_formagreement, null);
		ViewUtils.inject(this, mView);
		
		WebSettings webSettings = webview_info.getSettings();
		// Used when the loaded page does not declare its own encoding.
		webSettings.setDefaultTextEncodingName("UTF-8");
		// Removing "m/" strips the API path, so the page is requested from the host root under
		// static/about.html.
		webview_info.loadUrl("http://api.service.example/m/".replace("m/", "")+"static/about.html");
		
		setTopMenu("用户协议");
	}

	private void setTopMenu(String title) {
		TextView topmenu_tv_left = (TextView) mView.findViewById(R.id.topmenu_tv_left);
		TextView topmenu_tv_title = (TextView) mView.findViewById(R.id.topmenu_tv_title);
		TextView topmenu_tv_right = (TextView) mView.findViewById(R.id.topmenu_tv_right);
		
		topmenu_tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(arg0.getId() == R.id.topmenu_tv_left){
					((UserMgrActivity)activity).PopView();
				}
			}
		});
		topmenu_tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(arg0.getId() == R.id.topmenu_tv_left){
					((UserMgrActivity)activity).finish();
				}
			}
		});
		
		topmenu_tv_left.setText("注册");
		topmenu_tv_title.setText(""+title);	
		// Invisible views receive no clicks, so the right button's listener does not run while it
		// stays hidden.
		topmenu_tv_right.setVisibility(View.INVISIBLE);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as not handled by this form.
		return false;
	}

	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
	}

	@Override
	public void onOrientedChanged(int norient)
	{
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void onClick(View view)
	{
	}
}
