/*
 * Entry form for the user-manager screen: it inflates a layout with login and register links and,
 * on a tap, pushes the matching next form onto UserMgrActivity. The remaining form callbacks do
 * nothing, and onKeyDown returns false.
 */
package com.renvoria.login.form;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.drarevan.base.ActivityBase;
import com.drarevan.base.IformBase;
import com.renvoria.login.act.UserMgrActivity;
import com.renvoria.main.R;

public class UserMgr_Form1 extends IformBase {
	private String tag = UserMgr_Form1.class.getSimpleName();
	
	@ViewInject(R.id.textview_login)
	private TextView textview_login;
	@ViewInject(R.id.textview_register)
	private TextView textview_register;
	
	/**
	 * activity must be set before createLayoutView, which uses it for the inflater. The host must
	 * be a UserMgrActivity, or the casts in onMyclick throw ClassCastException.
	 */
	public UserMgr_Form1(ActivityBase active, int moduleType) {
		activity = active;
		mModuleType = moduleType;
		createLayoutView();
	}
	
	@Override
	public View getLayoutView() {
		return mView;
	}
	
	/**
	 * This binding takes effect only through ViewUtils.inject in createLayoutView. Login pushes
	 * UserMgr_Form1_1 and register pushes UserMgr_Form2, each with module type 0.
	 */
	@OnClick({R.id.textview_register,R.id.textview_login})
	public void onMyclick(View v) {
		switch (v.getId()) {
		case R.id.textview_login:
			((UserMgrActivity)activity).AddView(new UserMgr_Form1_1(activity, 0));
			break;
		case R.id.textview_register:
			((UserMgrActivity)activity).AddView(new UserMgr_Form2(activity, 0));
			break;
		default:
			break;
		}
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
		mView = LayoutInflater.from(activity).inflate(R.layout.usermanager_form1, null);
		ViewUtils.inject(this,mView);
	}
	
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
		
	}

	public void onClick(View v) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onOrientedChanged(int norient) {
		
	}
	
	public void setPhotoImaged(Bitmap bitmap) {
		
	}

}
