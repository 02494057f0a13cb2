/*
 * A row on the add-friends screen for sharing to WeChat. setContent shows the entity's name and
 * icon and records the row's position. Tapping the button opens AddFriendsActivity's share board:
 * position 0 targets a WeChat chat, and any other position targets WeChat Moments.
 */
package com.renvoria.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.contacts.AddFriendsActivity;
import com.renvoria.entity.AFWeiXinEntity;
import com.renvoria.main.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ItemAFWeiXin extends LinearLayout {
	private String tag=ItemAFWeiXin.class.getSimpleName();
 	private Context  context=null;
	@ViewInject(R.id.imageview_head)
	private ImageView imageview_head;
	@ViewInject(R.id.textview_name)
	private TextView textview_name;
	@ViewInject(R.id.textview_des)
	private TextView textview_des;
	@ViewInject(R.id.linearlayout_gz)
	private LinearLayout linearlayout_gz;
	@ViewInject(R.id.textview_gz)
	private TextView textview_gz;
	@ViewInject(R.id.imageview_gz)
	private ImageView imageview_gz;
	
	private AFWeiXinEntity content=null;
	/**
	 * Starts at 0, so a tap before setContent is called targets a WeChat chat.
	 */
	private int position=0;
	public ItemAFWeiXin(Context context) {
		super(context);
		this.context=context;
		init();
	}
	public ItemAFWeiXin(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		init();
	}
	private void init() {
		LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.item_af_weixin, this);
		ViewUtils.inject(this);
	}
	
	@OnClick({R.id.linearlayout_gz,R.id.textview_gz})
	public void onMyclick(View v) {
		// The context is cast without a check, so this row must be created by an
		// AddFriendsActivity; any other context throws a ClassCastException on tap.
		if(position==0){
			((AddFriendsActivity)context).openShareBoard("", "", SHARE_MEDIA.WEIXIN,null);
		}else{
			((AddFriendsActivity)context).openShareBoard("", "", SHARE_MEDIA.WEIXIN_CIRCLE,null);
		}
	}
	

	
	public void setContent(AFWeiXinEntity content,int position) {
		this.content=content;
		this.position=position;
		if(content!=null){
			textview_name.setText(""+content.getName());
			// getResID must return a drawable resource id, because it is applied directly as the
			// head image.
			imageview_head.setImageResource(content.getResID());
		}
	}
}
