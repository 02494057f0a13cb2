/*
 * Edits one profile field (nickname, gender or signature), chosen by an integer code that the
 * launching intent passes in. Only that field's panel is shown, prefilled with the current value
 * from a second extra. The title's right button checks the entry and hands the value back to the
 * caller through setResult. The field code is used as the result code and the value is stored
 * under MACRO.NORMAL_OBJ. The title's left button closes the screen without returning a value.
 */
package com.renvoria.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.utils.T;
import com.renvoria.main.widget.Title;

import constants.MACRO;

/**
 * 个人中心 编辑信息
 */
public class PersonalSetupFieldActivity extends BaseActivity {

	@ViewInject(R.id.main_top)
	private Title main_top;

	// 昵称
	@ViewInject(R.id.linearlayout_nickname)
	private LinearLayout linearlayout_nickname;
	@ViewInject(R.id.edittext_nickname)
	private EditText edittext_nickname;

	// 性别
	@ViewInject(R.id.linearlayout_sex)
	private LinearLayout linearlayout_sex;
	@ViewInject(R.id.imageview_sex_man)
	private ImageView imageview_sex_man;
	@ViewInject(R.id.imageview_sex_woman)
	private ImageView imageview_sex_woman;

	// 签名
	@ViewInject(R.id.linearlayout_signature)
	private LinearLayout linearlayout_signature;
	@ViewInject(R.id.edittext_signature)
	private EditText edittext_signature;

	/**
	 * Field code from the NORMAL_OBJ extra: 1001 nickname, 1002 gender, 1003 signature. It stays 0
	 * when the extra is missing or not numeric, and then no case in initView matches, so every
	 * panel keeps its layout default.
	 */
	private int moduleType = 0;
	/**
	 * Current value of the field, used to prefill its panel. Because it is built as "" + extra, a
	 * missing extra gives the text "null" here rather than a null reference.
	 */
	private String moduleText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_setup_field_activity);
		// Injection has to follow setContentView, because the annotated fields are looked up in
		// the inflated layout. It also has to come before initView, which uses those fields.
		ViewUtils.inject(this);
		initView();

		// Adds this activity to the shared Globe.containers collection.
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
		main_top.setRightText("确认");
		main_top.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For an unknown code, including 0, no case runs, so an empty string is returned
				// under that code.
				String temp = "";
				switch (moduleType) {
				case 1001:
					temp += edittext_nickname.getText().toString();
					// Length counts UTF-16 chars, so a 10-character nickname is rejected with a
					// toast. The activity then stays open and nothing is returned.
					if (temp.length() > 9) {
						T.showShort(PersonalSetupFieldActivity.this, "请输入不大于9位的用户昵称");
						return;
					}
					break;
				case 1002:
					// Gender is read from whichever check icon is visible, not from a stored
					// value. onImageViewSexClick keeps exactly one of the two icons visible.
					if (imageview_sex_man.getVisibility() == View.VISIBLE)
						temp = "男";
					else
						temp = "女";
					break;
				case 1003:
					temp += edittext_signature.getText().toString();
					// Same rule as the nickname with a limit of 13: for example, 14 characters
					// shows the toast and returns early.
					if (temp.length() > 13) {
						T.showShort(PersonalSetupFieldActivity.this, "请输入不大于13位的个性签名");
						return;
					}
					break;
				}

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The value string travels as a Serializable in a bundle. This mirrors how the
				// incoming extras are read with getSerializableExtra.
				bundle.putSerializable(MACRO.NORMAL_OBJ, temp);
				intent.putExtras(bundle);
				// The result code is the field code rather than RESULT_OK, so the caller tells
				// which field changed from resultCode alone. For example, a confirmed signature
				// comes back with code 1003.
				setResult(moduleType, intent); // 用这种方法回调数据到上一层Activity
				finish();

			}
		});
		try {
			// A missing NORMAL_OBJ extra becomes the text "null", which parseInt rejects. The
			// catch then resets the code to 0.
			moduleType = Integer.parseInt("" + getIntent().getSerializableExtra(MACRO.NORMAL_OBJ));
			moduleText = "" + getIntent().getSerializableExtra(MACRO.NORMAL_OBJ_0);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			moduleType = 0;
		}
		switch (moduleType) {
		case 1001:
			linearlayout_sex.setVisibility(View.GONE);

			linearlayout_nickname.setVisibility(View.VISIBLE);
			linearlayout_signature.setVisibility(View.GONE);

			main_top.setTitle("昵称修改");
			edittext_nickname.setText(moduleText);
			break;
		case 1002:
			linearlayout_sex.setVisibility(View.VISIBLE);

			linearlayout_nickname.setVisibility(View.GONE);
			linearlayout_signature.setVisibility(View.GONE);

			main_top.setTitle("性别修改");
			// Any value other than exactly "男" preselects the second option, including an empty
			// value or "null".
			if ("男".compareTo(moduleText) == 0) {
				imageview_sex_man.setVisibility(View.VISIBLE);
				imageview_sex_woman.setVisibility(View.INVISIBLE);
			} else {
				imageview_sex_man.setVisibility(View.INVISIBLE);
				imageview_sex_woman.setVisibility(View.VISIBLE);
			}
			break;
		case 1003:

			linearlayout_sex.setVisibility(View.GONE);

			linearlayout_nickname.setVisibility(View.GONE);
			linearlayout_signature.setVisibility(View.VISIBLE);

			main_top.setTitle("个性签名修改");
			edittext_signature.setText(moduleText);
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

	@OnClick({ R.id.linearlayout_sex_man, R.id.imageview_sex_man, R.id.linearlayout_sex_woman,
			R.id.imageview_sex_woman })
	public void onImageViewSexClick(View v) {
		// Tapping either the row or the icon of an option selects it. The other option's icon is
		// made INVISIBLE rather than GONE, so the layout does not shift.
		if (v.getId() == R.id.linearlayout_sex_man || v.getId() == R.id.imageview_sex_man) {
			imageview_sex_man.setVisibility(View.VISIBLE);
			imageview_sex_woman.setVisibility(View.INVISIBLE);
		} else {
			imageview_sex_man.setVisibility(View.INVISIBLE);
			imageview_sex_woman.setVisibility(View.VISIBLE);
		}
	}

}
