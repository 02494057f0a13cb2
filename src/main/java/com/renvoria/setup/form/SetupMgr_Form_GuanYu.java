/*
 * Builds a settings page that shows the installed version of a fixed package and leads to further
 * pages or outside web pages. The constructor stores the host activity and module type. It then
 * inflates the layout, lets xUtils bind the annotated field and click handler, sets up the top bar
 * and fills the version label. That order matters, because the label field is only set once
 * injection has run. A row click either pushes another form onto the SetupMgrActivity or starts a
 * view intent for a web page.
 */
package com.renvoria.setup.form;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.drarevan.base.ActivityBase;
import com.drarevan.base.IformBase;
import com.drarevan.utils.DipPixesUtil;
import com.renvoria.main.R;
import com.renvoria.setup.act.SetupMgrActivity;

public class SetupMgr_Form_GuanYu extends IformBase {

	
	@ViewInject(R.id.textview_version)
	private  TextView textview_version;
	
	private String tag = SetupMgr_Form_GuanYu.class.getSimpleName();
	private String packageName = "com.renvoria.main";
	/**
	 * All setup runs inside the constructor, so getLayoutView can return a finished view as soon
	 * as the form exists.
	 */
	public SetupMgr_Form_GuanYu(ActivityBase active, int moduleType) {
		activity = active;
		mModuleType = moduleType;
		
		createLayoutView();
	}

	@Override
	public View getLayoutView() {
		return this.mView;
	}

	public void InitForm() {
	}

	public void createLayoutMenu(Menu menu) {
	}

	public void createLayoutView() {
		mView = LayoutInflater.from(activity).inflate(
				R.layout.setupmanager_form_guanyu, null);

		// Injection must come before getAppVerInfo, since textview_version stays null until xUtils
		// fills it from mView.
		ViewUtils.inject(this, mView);
		
		setTopMenu("关于图拍");
		getAppVerInfo();
	}
	

	/**
	 * Wires the shared top bar inside mView. The left item finishes the host activity and the
	 * title shows the given text. The right item is emptied, given a 5 dp right margin converted
	 * to pixels, and then hidden.
	 */
	private void setTopMenu(String title) {

		LinearLayout layout = (LinearLayout) mView
				.findViewById(R.id.menu_main_top);

		TextView topmenu_tv_left = (TextView) mView
				.findViewById(R.id.topmenu_tv_left);
		TextView topmenu_tv_title = (TextView) mView
				.findViewById(R.id.topmenu_tv_title);
		TextView topmenu_tv_right = (TextView) mView
				.findViewById(R.id.topmenu_tv_right);

		topmenu_tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.topmenu_tv_left) {// 返回事件
					((SetupMgrActivity) activity).finish();
				}
			}
		});

		topmenu_tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.topmenu_tv_right) {// button right
					((SetupMgrActivity) activity).finish();
				}
			}
		});
		topmenu_tv_left.setText("返回");
		// Joining with an empty string turns a null title into the text "null" instead of
		// throwing.
		topmenu_tv_title.setText("" + title);
		topmenu_tv_right.setText("");
		LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvLp.rightMargin = DipPixesUtil.dip2px(activity, 5);
		topmenu_tv_right.setLayoutParams(tvLp);
		topmenu_tv_right.setBackgroundResource(R.drawable.zy_buttion_ftp);
		// INVISIBLE hides the right item but keeps its space in the bar, so the title does not
		// shift.
		topmenu_tv_right.setVisibility(View.INVISIBLE);

	}
	
	
	/**
	 * Looks up the package named by packageName and writes its versionName into the label. Returns
	 * its versionCode, or 0 when the package is not found; in that case the label keeps its layout
	 * text and the stack trace is printed.
	 */
	private int getAppVerInfo(){
		int versionCode = 0;try {
			
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
			String versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
			String pn = packageInfo.packageName;
			textview_version.setText("版本:"+versionName);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionCode;
	}
	
	/**
	 * The branches cast activity to SetupMgrActivity, so this form must be hosted by that class. A
	 * view whose id matches no case falls to default and does nothing.
	 */
	@OnClick({2131493294, 2131493295, 2131493296})
	public void onMainSetupClick(View v){
		
		switch (v.getId()) {
		case R.id.linearlayout_xiaojiqiao:
			((SetupMgrActivity) activity)
			.AddView(new SetupMgr_Form_XiaoJiQiao(activity, 0));
			break;
		case R.id.linearlayout_yonghuxieyi:
			((SetupMgrActivity) activity)
			.AddView(new SetupMgr_Form_YongHuXieYi(activity, 0));
			break;
		case R.id.linearlayout_sinaweibo:			
			// A generic view intent lets the system choose the app that opens the page;
			// startActivity throws if no installed app can handle it.
			activity.startActivity(new Intent("android.intent.action.VIEW",Uri.parse("http://weibo.com/example")));
			break;
		case R.id.linearlayout_weixin:
			activity.startActivity(new Intent("android.intent.action.VIEW",Uri.parse("http://weixin.qq.com/r/example")));
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onOrientedChanged(int norient) {
		
	}

	public void setPhotoImaged(Bitmap bitmap) {
		
	}

	@Override
	public void UnInitForm() {
		
	}
	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
		
	}
	public void onClick(View v) {
		
	}
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	/**
	 * Returning false reports the key as not consumed by this form.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
