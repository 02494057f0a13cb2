/*
 * Runs the password step of the same flow. It collects the password twice and checks that both
 * entries are non-blank, 6 to 16 characters long and identical. It then stores the password on
 * UserMgrActivity and pushes the next form. The Next button and the right label of the top bar
 * both run the same checks, and the left label hides the keyboard and pops this form off the
 * activity's stack.
 */
package com.renvoria.login.form;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.drarevan.base.ActivityBase;
import com.drarevan.base.IformBase;
import com.drarevan.utils.StringUtils;
import com.renvoria.login.act.UserMgrActivity;
import com.renvoria.main.R;

public class UserMgr_Form4 extends IformBase{
	@ViewInject(R.id.edittext_password1) private EditText edittext_password1;
	@ViewInject(R.id.edittext_password2) private EditText edittext_password2;
	private String tag = UserMgr_Form4.class.getSimpleName();
	/**
	 * The activity must be set before createLayoutView, which inflates through it and shows the
	 * keyboard for the first field.
	 */
	public UserMgr_Form4(ActivityBase active,int moduleType){
	    this.activity = active;
	    this.mModuleType = moduleType;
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
		// Injection has to follow the inflate so the two password fields and the click handler
		// bind to views in mView.
		mView = LayoutInflater.from(activity).inflate(R.layout.usermanager_form4, null); 
		ViewUtils.inject(this, mView); 
		
		setTopMenu("设置密码(3/4)");
		activity.showSoftInput(edittext_password1);
	}
	private void setTopMenu(String title){
    	TextView topmenu_tv_left = (TextView)mView.findViewById(R.id.topmenu_tv_left);
    	TextView topmenu_tv_title = (TextView)mView.findViewById(R.id.topmenu_tv_title);
    	TextView topmenu_tv_right = (TextView)mView.findViewById(R.id.topmenu_tv_right);
    	topmenu_tv_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.topmenu_tv_left){
					// The keyboard is hidden for both fields because focus may be in either one.
					activity.hideSoftInput(edittext_password1);
					activity.hideSoftInput(edittext_password2);
					((UserMgrActivity)activity).PopView();
				}
			}});
    	topmenu_tv_right.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.topmenu_tv_right){
					next( );
				}
			}});
    	topmenu_tv_left.setText("验证");
    	topmenu_tv_title.setText(""+title);
	}

	/**
	 * Each delete icon clears only its own field and refocuses it.
	 */
	@OnClick({R.id.imageview_del_password1,R.id.imageview_del_password2,R.id.textview_next})
	public  void onMyclick(View v) { 
		switch(v.getId()){
		case R.id.imageview_del_password1:
			edittext_password1.setText("");
			edittext_password1.setFocusable(true);
			edittext_password1.requestFocus();
			break;
		case R.id.imageview_del_password2:
			edittext_password2.setText("");
			edittext_password2.setFocusable(true);
			edittext_password2.requestFocus();
			break;
		case R.id.textview_next:
			next();
			break;
		}
	}
	private void next(){
		// The checks run in order, and the first failure shows its toast and stops.
		if(StringUtils.isBlank(edittext_password1.getText().toString())){
			activity.showToast("密码不能为空!");
			return;
		}
		if(StringUtils.isBlank(edittext_password2.getText().toString())){
			activity.showToast("密码不能为空!");
			return;
		}
		// Length is allowed from 6 to 16 inclusive and counted in Java chars: "abc12" (5) is
		// rejected, while 6 or 16 characters pass.
		if(edittext_password1.getText().toString().length()<6||edittext_password1.getText().toString().length()>16){
			activity.showToast("密码长度不合法!");
			return;
		}
		if(edittext_password2.getText().toString().length()<6||edittext_password2.getText().toString().length()>16){
			activity.showToast("密码长度不合法!");
			return;
		}
		// compareTo returns 0 only for identical strings, so this is a case-sensitive equality
		// test.
		if(edittext_password1.getText().toString().compareTo(edittext_password2.getText().toString())!=0){
			activity.showToast("两次密码输入不一致!");
			return;
		}
		// Only the first field is stored, since the check above ensures both fields are equal.
		activity.hideSoftInput(edittext_password1);
		activity.hideSoftInput(edittext_password2);
		((UserMgrActivity)activity).setPassword( edittext_password1.getText().toString());
		((UserMgrActivity)activity).AddView(new UserMgr_Form5(activity,0));
	}

	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
	}

	@Override
	public void onOrientedChanged(int norient) {
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	public void onClick(View arg0) {
		
	}
	public void setPhotoImaged(Bitmap bitmap) {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
