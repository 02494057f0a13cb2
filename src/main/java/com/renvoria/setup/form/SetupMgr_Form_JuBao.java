/*
 * Builds a report page with five choice rows and a titled top bar. The constructor inflates the
 * layout, lets xUtils bind the row fields and the click handler, then fills the bar. Tapping any
 * row shows a success toast and closes the host activity.
 */
package com.renvoria.setup.form;

import android.graphics.Bitmap;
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

public class SetupMgr_Form_JuBao extends IformBase {
	
	/**
	 * Each row field is filled by ViewUtils.inject from mView, and the handler below is registered
	 * on the same five ids.
	 */
	@ViewInject(R.id.linearlayout_1) private LinearLayout linearlayout_1;
	@ViewInject(R.id.linearlayout_2) private LinearLayout linearlayout_2;
	@ViewInject(R.id.linearlayout_3) private LinearLayout linearlayout_3;
	@ViewInject(R.id.linearlayout_4) private LinearLayout linearlayout_4;
	@ViewInject(R.id.linearlayout_5) private LinearLayout linearlayout_5;

	
	private String tag = SetupMgr_Form_JuBao.class.getSimpleName();
	/**
	 * Construction does all the setup, so the form's view is ready as soon as the constructor
	 * returns.
	 */
	public SetupMgr_Form_JuBao(ActivityBase active, int moduleType) {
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
				R.layout.setupmanager_form_jubao, null);

		ViewUtils.inject(this, mView);
		
		setTopMenu("投诉");
	}
	

	/**
	 * Wires the bar's left item to finish the host activity, sets the title, and hides the right
	 * item after giving it a 5 dp right margin in pixels. The casts inside the listeners require a
	 * SetupMgrActivity host.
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
		// An empty-string prefix means a null title shows as "null" rather than throwing.
		topmenu_tv_title.setText("" + title);
		topmenu_tv_right.setText("");
		LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvLp.rightMargin = DipPixesUtil.dip2px(activity, 5);
		topmenu_tv_right.setLayoutParams(tvLp);
		topmenu_tv_right.setBackgroundResource(R.drawable.zy_buttion_ftp);
		// INVISIBLE keeps the right item's space, so the title stays where the layout places it.
		topmenu_tv_right.setVisibility(View.INVISIBLE);

	}
	
	
	/**
	 * All five rows get the same response, so v is never read and the chosen row makes no
	 * difference. The toast is raised before finish so the message still shows while the page
	 * closes.
	 */
	@OnClick({R.id.linearlayout_1,R.id.linearlayout_2,R.id.linearlayout_3,R.id.linearlayout_4,R.id.linearlayout_5})
	public void onMyclick(View v){	
		
		
		activity.showToast("举报成功!");
		// This closes the whole host activity, not only this form.
		activity.finish();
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
	 * Returning false reports the key as not consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
