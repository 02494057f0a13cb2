/*
 * Builds one list row for a scene notification, using the same inflate-then-inject setup as the
 * constructor. setContent loads the scene picture and the avatar through the app's shared
 * BitmapUtils and fills in the name, time and body text. It also sets two click handlers. Tapping
 * the picture opens SceneListActivity with the notice's scene object. Tapping the portrait opens
 * HomeActivity with a contact built from the notice.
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

/**
 * 消息列表样子
 *
 */
public class NoticeSceneFragmentItem extends LinearLayout {

	private String tag = NoticeFragmentItem.class.getSimpleName();
	private Activity context = null;

	@ViewInject(R.id.scene_pic)
	private ImageView scene_pic ;
	@ViewInject(R.id.portrait)
	private CircleImageView portrait ;
	@ViewInject(R.id.name)
	private TextView name ;
	@ViewInject(R.id.time)
	private TextView time ;
	@ViewInject(R.id.content)
	private TextView content ;

	/**
	 * init runs here, so the injected fields exist before setContent uses them.
	 */
	public NoticeSceneFragmentItem(Activity context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.noticescenefragment_item, this);
		ViewUtils.inject(this);
	}
	
	/**
	 * 赋值
	 * @param content
	 */
	public void setContent(final LocaleNotifyVO content) {
		//设置场景图片
		App.getInstance().getBitmapUtils().display(scene_pic,
				content.getLocaleDialog().getPicPath());
		// The listener captures the final content parameter. Because each setContent call replaces
		// the listener, a reused row always opens the latest notice.
		scene_pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(context, SceneListActivity.class);
		        Bundle bundle = new Bundle();
		        // The scene object travels under the MACRO.NORMAL_OBJ key, so the receiving
		        // activity reads it back by that key.
		        bundle.putSerializable(MACRO.NORMAL_OBJ, content.getLocaleDialog());
		        myIntent.putExtras(bundle);
		        context.startActivity(myIntent);
			}
		});
		//设置用户名字
		name.setText(content.getNickname());
		time.setText("" + DateUtil.getDateTime(content.getCreateTime()));
		//设置用户图片
		App.getInstance().getBitmapUtils()
				.display(portrait,content.getAvatar(),
						App.getInstance().getHeadPicDisplayConfig_man());
		portrait.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
	  		  	Intent myIntent = new Intent(context,HomeActivity.class);
	            Bundle bundle = new Bundle();
	            // The contact copies only three fields of the notice: avatar, id and nickname.
	            UserContactsVo vo=new UserContactsVo();
	            vo.setAvatar(content.getAvatar());
	            vo.setId(content.getId());
	            vo.setNickname(content.getNickname());
	            bundle.putSerializable(MACRO.NORMAL_OBJ, vo);
	            myIntent.putExtras(bundle);
	            context.startActivity(myIntent);
			}
		});
		//设置内容
		this.content.setText(content.getContent());
	}

}
