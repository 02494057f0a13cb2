/*
 * Renders one reply under a scene post: init inflates scene_detail_reply_item and injects the
 * public view fields, and setData binds avatar, nickname, text and time and installs a portrait
 * click handler for that reply. A reply aimed at a user is drawn as a two-colour string of
 * @nickname and content by setAtTextColor.
 */
package com.renvoria.main.item;

import Bean.LocaleReplyVO;
import Bean.UserContactsVo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.activity.HomeActivity;
import com.renvoria.main.img.CircleImageView;
import com.renvoria.main.utils.DateUtil;

import constants.MACRO;

public class SceneReplyItem extends LinearLayout {
	@ViewInject(R.id.portrait)
	public CircleImageView portrait;

	@ViewInject(R.id.name)
	public TextView name;
	
	@ViewInject(R.id.reply_content)
	public TextView reply_content;

	@ViewInject(R.id.time)
	public TextView time;
	
	private Context context = null;

	public SceneReplyItem(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.scene_detail_reply_item, this);
		ViewUtils.inject(this,view);
	}	

	public void setData(final LocaleReplyVO replyVo) {
		// The avatar string goes to the loader as is, and the man head config is used whatever the
		// replier's sex.
		App.getInstance()
		.getBitmapUtils()
		.display(
				portrait,
				replyVo.getUserInfo()
						.getAvatar(),
				App.getInstance().getHeadPicDisplayConfig_man());
		
		// Each setData call replaces the listener with one that captures this reply, so a reused
		// row opens the right profile; tapping your own reply does nothing.
		portrait.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					if (App.getInstance()
							.getLoginId()
							.compareTo(
									""
											+ replyVo.getUserInfo()
													.getId()) != 0) {
						Intent myIntent = new Intent(
								SceneReplyItem.this.context,
								HomeActivity.class);
						Bundle bundle = new Bundle();
						UserContactsVo vo = new UserContactsVo();
						vo.setAvatar(replyVo.getUserInfo()
								.getAvatar());
						vo.setId(replyVo.getUserInfo()
								.getId());
						vo.setNickname(replyVo.getUserInfo()
								.getNickname());
						bundle.putSerializable(
								MACRO.NORMAL_OBJ, vo);
						myIntent.putExtras(bundle);
						SceneReplyItem.this.context
								.startActivity(myIntent);
					}
			}
		});

		name.setText(replyVo.getUserInfo().getNickname());
		// A non-null at-user prefixes the text with @, the nickname and one space, and
		// setAtTextColor splits at that space.
		if (replyVo.getAtUserInfo() != null) {
			setAtTextColor("@" + replyVo.getAtUserInfo().getNickname()
					+ " " + replyVo.getContent());
		}else{
			reply_content.setText(replyVo.getContent());
		}
		
		time.setText(""+DateUtil.getDateTime(replyVo.getCreateTime()));
		

	}
	
	private void setAtTextColor(String content){
		SpannableStringBuilder style=new SpannableStringBuilder(content); 
		// The span boundary is the first space: for @Ann hi it is index 4, so @Ann gets the first
		// colour and the rest, space included, the grey. A nickname containing a space moves the
		// boundary into the name.
		style.setSpan(new ForegroundColorSpan(Color.rgb(116,114,142)),0,content.indexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
		style.setSpan(new ForegroundColorSpan(Color.rgb(112, 112, 112)),content.indexOf(" "),content.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
		reply_content.setText(style);
	}

}
