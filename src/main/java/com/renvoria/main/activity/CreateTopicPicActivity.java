/*
 * Shows the topic title from the previous screen wrapped in '#' marks, sizes the picture area as a
 * square and labels it with the current user's name. The title comes from the MACRO.NORMAL_OBJ
 * extra put there by CreateTopicActivity, so this activity must be started with that extra.
 * Otherwise getExtras() is null and onCreate fails.
 */
package com.renvoria.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.utils.Utils;
import com.renvoria.main.widget.Title;

import constants.MACRO;

public class CreateTopicPicActivity extends BaseActivity
{
	@ViewInject(R.id.main_top)
	private Title		main_top;

	@ViewInject(R.id.pic)
	private ImageView	pic;		//照片

	@ViewInject(R.id.pic_layout)
	private LinearLayout	pic_layout;		//照片

	@ViewInject(R.id.topic_content)
	private TextView	topic_content;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_topic_pic_activity);
		ViewUtils.inject(this);

		String title = (String)getIntent().getExtras().getSerializable(MACRO.NORMAL_OBJ);
		main_top.setTitle("#" + title + "#");


		// The cast requires pic_layout's parent to be a RelativeLayout. Width and height both take
		// screen width minus 40dp, which gives a square: if the screen is 1080px and 40dp comes to
		// 120px, the box is 960×960.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)pic_layout.getLayoutParams();
		params.width = Globe.fullScreenWidth - Utils.dip2px(this, 40);
		params.height = Globe.fullScreenWidth - Utils.dip2px(this, 40);
		pic_layout.setLayoutParams(params);
		
		// The label is the user name from App followed by the topic-chain suffix.
		topic_content.setText(App.getInstance().getUserName()+"的主题接龙");

		main_top.setLeftOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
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
