/*
 * Shows the logged-in user's phone number masked in a read-only field; the modify button opens
 * ModifyPassActivity1 and closes this screen.
 */
package com.renvoria.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.widget.Title;

import constants.MACRO;

public class ModifyPassActivity extends BaseActivity{
	@ViewInject(R.id.main_top)
	private Title main_top;

	@ViewInject(R.id.phone)
	private EditText phone;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.modify_pass_activity);
		ViewUtils.inject(this);
		initView();
		Globe.containers.add(this);
	}

	private void initView() {
		main_top.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				moveTaskToFront();
			}
		});

		// Masks characters 6 to 8 of a number with 11 or more characters, e.g. 13812345678 becomes
		// 13812***678. Characters past the eleventh are dropped, and a shorter value leaves the
		// field empty.
		String temp = StringUtils.getStringValueEx(App
				.getInstance().getUserLoginRes().getUserInfo().getPhone());
		String temp1 = "";
		if (temp.length() >= 11) {
			temp1 = temp.substring(0, 5);
			temp1 += "***";
			temp1 += temp.substring(8, 11);
		}
		phone.setText(temp1);
		// Disabling the field, removing its focus and dropping its key listener together keep it
		// display-only.
		phone.setEnabled(false);
		phone.setFocusable(false);
		phone.setKeyListener(null);
	}

	@OnClick({ R.id.button_modify})
	public void onModifyPassClick(View v) {
		Intent myIntent = new Intent(ModifyPassActivity.this,
				ModifyPassActivity1.class);
		Bundle bundle = new Bundle();
		// A null value is put under NORMAL_OBJ, and this screen is finished so going back does not
		// return to it.
		bundle.putSerializable(MACRO.NORMAL_OBJ, null);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		finish();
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
}
