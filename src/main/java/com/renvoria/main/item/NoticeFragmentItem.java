/*
 * Builds one list row for a notice. The constructor inflates a layout into this LinearLayout and
 * binds the annotated fields through xUtils injection, and setContent then fills them. Both kinds
 * of notice share the header area of title and time. System messages show the second area with the
 * text body and hide the third. Other messages hide the second area and show the third, with
 * portrait, nickname and action labels.
 */
package com.renvoria.main.item;

import Bean.AdContentModel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.R;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.widget.Portrait;

public class NoticeFragmentItem extends LinearLayout {

	private String tag = NoticeFragmentItem.class.getSimpleName();
	private Activity context = null;
	// 内容
	private AdContentModel content = null;

	//---------------------第一个区域---------------------
	@ViewInject(R.id.textview_msgtype)
	private TextView textview_msgtype ;
	@ViewInject(R.id.textview_msgtime)
	private TextView textview_msgtime ;
	
	//---------------------第二个区域---------------------
	@ViewInject(R.id.linearlayout_des_2)
	private LinearLayout linearlayout_des_2 ;
	@ViewInject(R.id.textview_content)
	private TextView textview_content ;

	//---------------------第三个区域---------------------
	@ViewInject(R.id.relativelayout_des_3)
	private RelativeLayout relativelayout_des_3 ;
	@ViewInject(R.id.portrait)
	private Portrait portrait ;
	@ViewInject(R.id.textview_name)
	private TextView textview_name ;
	@ViewInject(R.id.textview_action_1)
	private TextView textview_action_1 ;
	@ViewInject(R.id.textview_action_2)
	private TextView textview_action_2 ;

	/**
	 * init runs here, so the injected view fields are set before any setContent call can reach
	 * them.
	 */
	public NoticeFragmentItem(Activity context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children to this view. ViewUtils.inject
		// must come after, because it finds the annotated ids in that tree.
		inflater.inflate(R.layout.noticefragment_item, this);
		ViewUtils.inject(this);
	}
	
	/**
	 * content must be non-null, since isSystemMsg is called on it directly. Each branch sets the
	 * visibility of both areas, so a reused row switches cleanly from one kind of notice to the
	 * other.
	 */
	public void setContent(AdContentModel content) {
		this.content = content;
		//资讯和邀请区别
		if(content.isSystemMsg()) {
			//资讯
			linearlayout_des_2.setVisibility(View.VISIBLE);
			relativelayout_des_3.setVisibility(View.GONE);
			// String concatenation turns a null title into the text "null" instead of throwing.
			textview_msgtype.setText(""+content.getTitle());
			// The header colour marks the kind: rgb(255, 126, 112) for system messages and white
			// for the others.
			textview_msgtype.setTextColor(Color.rgb(255, 126, 112));
			textview_msgtime.setText(""+DateUtil.getDateTime(content.getCreateTime()));
			textview_content.setText(StringUtils.getStringValueEx(content.getContent()));
		}else {
			//邀请
			linearlayout_des_2.setVisibility(View.GONE);
			relativelayout_des_3.setVisibility(View.VISIBLE);
			textview_msgtype.setText(""+content.getTitle());
			textview_msgtype.setTextColor(Color.rgb(255, 255, 255));
			portrait.setInfo(StringUtils.getRenvoRiaUrl(content.getAvatar()), content.getSex());
			textview_msgtime.setText(""+DateUtil.getDateTime(content.getCreateTime()));
			// This fills the body text even though its second area is hidden in this branch.
			textview_content.setText(StringUtils.getStringValueEx(content.getContent()));
			textview_name.setText(StringUtils.getStringValueEx(content.getNickName()));
			// The first action label is cleared and the second repeats the content text.
			textview_action_1.setText("");
			textview_action_2.setText(StringUtils.getStringValueEx(content.getContent()));
		}
	}

}
