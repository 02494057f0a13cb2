/*
 * Collects a topic title, checks that it is present and at most 12 characters long, and passes it
 * to CreateTopicPicActivity. The views are bound by xUtils injection, so ViewUtils.inject must run
 * after setContentView and before the listeners are attached. Cancel closes this screen and brings
 * the task to the front.
 */
package com.renvoria.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.R;
import com.renvoria.main.utils.T;

import constants.MACRO;

public class CreateTopicActivity extends BaseActivity
{
	
	@ViewInject(R.id.cancel)
	private TextView cancel;	
	@ViewInject(R.id.create)
	private TextView create;

	@ViewInject(R.id.create_title)
	private EditText create_title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_topic_activity);
		// Fills the @ViewInject fields; until this runs they are null, and the setOnClickListener
		// calls below would throw.
		ViewUtils.inject(this);

		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				moveTaskToFront();
			}
		});
		
		create.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{		
				if (TextUtils.isEmpty(create_title.getEditableText().toString()))
				{
			         T.showShort(CreateTopicActivity.this, "请输入活动标题");
			         return;
				}
				// length() counts UTF-16 chars, so a title of 12 Chinese characters passes and one
				// of 13 gets the limit toast.
				if (create_title.getEditableText().toString().length() > 12)
				{
			         T.showShort(CreateTopicActivity.this, "活动标题12字以内");
			         return;
				}
				Intent myIntent = new Intent(CreateTopicActivity.this, CreateTopicPicActivity.class);
				Bundle bundle = new Bundle();
				// Stored as a Serializable String under MACRO.NORMAL_OBJ; the next screen reads it
				// back with the same key and casts it to String.
				bundle.putSerializable(MACRO.NORMAL_OBJ,create_title.getEditableText().toString());
				myIntent.putExtras(bundle);
				startActivity(myIntent);

			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}

}
