/*
 * A new-follower notification row: setContent writes the follower's avatar and sex into a Portrait
 * widget, and fills in the relative time, description and nickname. The argument must not be null,
 * since every step dereferences it.
 */
package com.renvoria.main.item;

import Bean.NoteMessageVO;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.R;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.widget.Portrait;

public class NoticeNewFollowActivityItem extends LinearLayout {

	private String tag = NoticeNewFollowActivityItem.class.getSimpleName();
	
	/**
	 * The Activity is used here only to obtain the layout inflater in init.
	 */
	private Activity context = null;
	
	private NoteMessageVO content = null;
	
	@ViewInject(R.id.portrait)
	private Portrait portrait = null;
	
	
	@ViewInject(R.id.textview_msgtime)
	private TextView textview_msgtime = null;
	@ViewInject(R.id.textview_des)
	private TextView textview_des = null;
	@ViewInject(R.id.textview_name)
	private TextView textview_name = null;
	
	
	public NoticeNewFollowActivityItem(Activity context) {
		super(context);
		this.context = context;
		
		
		init();
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.noticenewfollowactivity_item, this);
		
		// Binds the annotated fields to children of the layout inflated just before.
		ViewUtils.inject(this);
	}
	
	public void setContent(NoteMessageVO content){
		this.content = content;
		
		// The avatar goes through StringUtils.getRenvoRiaUrl, and the sex is passed along to
		// Portrait.
		portrait.setInfo(StringUtils.getRenvoRiaUrl(content.getAvatar()), content.getSex());
		
		// getInterval's result is made into a String by concatenating it onto an empty string.
		textview_msgtime.setText("" + DateUtil.getInterval(content.getCreateTime()));
		
		// Description and nickname both go through StringUtils.getStringValueEx before display,
		// unlike the avatar, which goes through getRenvoRiaUrl.
		textview_des.setText(StringUtils.getStringValueEx(content.getContent()));
		
		textview_name.setText(StringUtils.getStringValueEx(content.getNickname()));
	}
}
