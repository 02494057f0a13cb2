/*
 * Shows one blocked user as a list row with a portrait, a name, a description line and a selection
 * button. Tapping the button flips choiceFlag on the bound BlackListVO and swaps the checked and
 * unchecked images, so the selection lives in the data objects the caller holds.
 */
package com.renvoria.main.item;

import Bean.BlackListVO;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.main.R;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.widget.Portrait;

public class BlackListItem extends LinearLayout {
	private String tag = BlackListItem.class.getSimpleName();
	private Activity context = null;
	private BlackListVO content = null;
	@ViewInject(R.id.portrait)
	private Portrait portrait;
	@ViewInject(R.id.textview_name)
	private TextView textview_name;
	@ViewInject(R.id.textview_des)
	private TextView textview_des;
	@ViewInject(R.id.imagebutton_choice)
	private ImageButton imagebutton_choice;
	@ViewInject(R.id.relativelayout_des_1)
	private LinearLayout relativelayout_des_1;
	public BlackListItem(Activity context) {
		super(context);
		this.context = context;
		init();
	}
	private void init() {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
		final View view = mInflater.inflate(R.layout.blacklist_item, this);
		// Injection looks up the annotated ids under this view, which works because the layout was
		// inflated into it.
		ViewUtils.inject(this);
	}
	public void setContent(BlackListVO content) {
		this.content = content;
		if(this.content!=null){
			portrait.setInfo(StringUtils.getRenvoRiaUrl(content.getAvatar()), content.getSex());

			textview_name.setText(StringUtils.getStringValueEx(content.getNickname()));
			textview_des.setText(StringUtils.getStringValueEx(content.getFeeling()));
			// The image is set from the stored flag on each bind, so a reused row shows its
			// current item's state.
			imagebutton_choice.setImageResource(content.isChoiceFlag() ? R.drawable.xuanzhong : R.drawable.weixuanzhong);
		}
	}
	/**
	 * Needs setContent to have run with a non-null object. The image and the flag are changed
	 * together so they stay in step.
	 */
	@OnClick(R.id.imagebutton_choice)
	public void onChoice_Click(View v){
		if(content.isChoiceFlag()){
			imagebutton_choice.setImageResource(R.drawable.weixuanzhong);
			content.setChoiceFlag(false);
		}else {
			imagebutton_choice.setImageResource(R.drawable.xuanzhong);
			content.setChoiceFlag(true);
		}
	}
}
