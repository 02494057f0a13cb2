/*
 * A system notification row. setContent writes only the relative creation time and the message
 * body, so every other injected view shows whatever the noticesystemactivity_item layout defines.
 * A null argument throws, because it is dereferenced directly.
 */
package com.renvoria.main.item;

import Bean.NoteMessageVO;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.R;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.widget.Portrait;

public class NoticeSystemNotiActivityItem extends LinearLayout {

	private String tag = NoticeSystemNotiActivityItem.class.getSimpleName();
	
	/**
	 * Only needed for the inflater lookup in init.
	 */
	private Activity context = null;
	
	private NoteMessageVO content = null;
	
	@ViewInject(R.id.portrait)
	private Portrait portrait = null;
	
	@ViewInject(R.id.textview_msgtype)
	private TextView textview_msgtype = null;
	@ViewInject(R.id.textview_msgtime)
	private TextView textview_msgtime = null;
	@ViewInject(R.id.textview_content)
	private TextView textview_content = null;
	
	@ViewInject(R.id.linearlayout_des_2)
	private LinearLayout linearlayout_des_2 = null;
	@ViewInject(R.id.textview_name)
	private TextView textview_name = null;
	@ViewInject(R.id.relativelayout_des_3)
	private RelativeLayout relativelayout_des_3 = null;
	
	public NoticeSystemNotiActivityItem(Activity context) {
		super(context);
		this.context = context;
		
		
		init();
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.noticesystemactivity_item, this);
		
		// Runs after inflation so each @ViewInject id resolves to a child of this row.
		ViewUtils.inject(this);
	}
	
	public void setContent(NoteMessageVO content){
		// Stored in the field, although the shown code reads only the parameter.
		this.content = content;
		
		// The empty-string prefix converts the interval value to text.
		textview_msgtime.setText("" + DateUtil.getInterval(content.getCreateTime()));

		textview_content.setText(StringUtils.getStringValueEx(content.getContent()));
	}
}
