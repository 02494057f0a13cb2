/*
 * Renders one comment notification using the noticecommentactivity_item layout: sender nickname,
 * relative creation time, avatar, comment text, and a scene picture when the notification carries
 * a LocaleDialog. The scene picture launches SceneListActivity and the avatar launches
 * HomeActivity. Each passes one serialized object under MACRO.NORMAL_OBJ, built from the same
 * LocaleNotifyVO captured by setContent.
 */
package com.renvoria.main.item;

import Bean.LocaleNotifyVO;
import Bean.UserContactsVo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.activity.HomeActivity;
import com.renvoria.main.activity.SceneListActivity;
import com.renvoria.main.img.CircleImageView;
import com.renvoria.main.utils.DateUtil;

import constants.MACRO;

public class NoticeCommentActivityItem extends LinearLayout {

	private String tag = NoticeSystemNotiActivityItem.class.getSimpleName();
	
	/**
	 * Must be an Activity, because startActivity is called on it from the two click handlers.
	 */
	private Activity context = null;
	
	@ViewInject(R.id.name)
	private TextView name = null;
	@ViewInject(R.id.time)
	private TextView time = null;
	@ViewInject(R.id.content)
	private TextView content = null;
	@ViewInject(R.id.portrait)
	private CircleImageView portrait = null;
	@ViewInject(R.id.scene_pic)
	private ImageView scene_pic = null;
	
	public NoticeCommentActivityItem(Activity context) {
		super(context);
		this.context = context;
		
		
		init();
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.noticecommentactivity_item, this);
		
		// Fills the @ViewInject fields from the views just inflated into this layout, so it has to
		// follow inflate.
		ViewUtils.inject(this);
	}
	
	public void setContent(final LocaleNotifyVO content){
		// When the notification is null, nothing is updated and earlier text, images and listeners
		// remain.
		if(content != null){
			
			if(content.getLocaleDialog() == null){
				// INVISIBLE keeps the picture's slot in the layout, so rows with and without a
				// scene line up the same.
				scene_pic.setVisibility(View.INVISIBLE);
			}else{
				scene_pic.setVisibility(View.VISIBLE);
				App.getInstance().getBitmapUtils().display(scene_pic, content.getLocaleDialog().getPicPath());
			}
			
			// Set unconditionally. With no LocaleDialog, a tap still opens SceneListActivity,
			// carrying a null extra.
			scene_pic.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(context, SceneListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(MACRO.NORMAL_OBJ, content.getLocaleDialog());
					myIntent.putExtras(bundle);//putExtras是为intent加入新的内容  
					context.startActivity(myIntent);
				}
			});
			
			
			
			name.setText(content.getNickname());
			
			// The empty-string prefix turns the getInterval result into a String.
			time.setText("" + DateUtil.getInterval(content.getCreateTime()));
			
			App.getInstance().getBitmapUtils().display(portrait, content.getAvatar(), App.getInstance().getHeadPicDisplayConfig_man());
		
			
			portrait.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(context, HomeActivity.class);
					Bundle bundle = new Bundle();
					// A fresh contact holding just the notification's avatar, id and nickname is
					// what HomeActivity receives.
					UserContactsVo vo = new UserContactsVo();
					vo.setAvatar(content.getAvatar());
					vo.setId(content.getId());
					vo.setNickname(content.getNickname());
					bundle.putSerializable(MACRO.NORMAL_OBJ, vo);
					myIntent.putExtras(bundle);//putExtras是为intent加入新的内容  
					context.startActivity(myIntent);
				}
			});
			
			// this. selects the TextView field; the bare name content refers to the LocaleNotifyVO
			// parameter.
			this.content.setText(content.getContent());
		}
	}

}
