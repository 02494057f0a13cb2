/*
 * Renders one scene post as a card: the constructor inflates scene_dialogue_item into the view
 * itself and injects its child views, then setContent fills the picture, avatar, sex badge, name,
 * reply count, audio marker, text, time and address from a LocaleDialog. The portrait's click
 * handler reads the last bound post and the headClickable flag at click time, so rebinding with
 * setContent or toggling the flag changes where a tap leads without replacing the listener.
 * setContent relies on the injected views, so it only works after construction has finished.
 */
package com.renvoria.main.item;

import Bean.LocaleDialog;
import Bean.UserContactsVo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.App;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.activity.HomeActivity;
import com.renvoria.main.img.CircleImageView;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.Utils;
import com.renvoria.main.view.ComPicContainer;

import constants.MACRO;

public class SceneItem extends LinearLayout {
	@ViewInject(R.id.imageview_big)
	private ImageView imageview_big;
	/* 评论图片 */
	@ViewInject(R.id.index_sque_commendPic_container)
	private ComPicContainer mComPicContationer;

	@ViewInject(R.id.sex)
	private ImageView sex;

	@ViewInject(R.id.imageview_attention)
	private ImageView imageview_attention;

	@ViewInject(R.id.textview_time)
	private TextView textview_time;

	@ViewInject(R.id.textview_attention)
	private TextView textview_attention;

	@ViewInject(R.id.textview_location)
	private TextView textview_location;
	
	@ViewInject(R.id.textview_content)
	private TextView textview_content;

	@ViewInject(R.id.textview_name)
	private TextView textview_name;
	
    @ViewInject(R.id.index_comm_layout)
    private RelativeLayout mComPicLayout;
    
    @ViewInject(R.id.pic_more)
    private ImageView mPicMore;

	@ViewInject(R.id.portrait)
	private CircleImageView portrait;
	
	@ViewInject(R.id.comments)
    private TextView comments;

	@ViewInject(R.id.imageview_audio)
	private ImageView imageview_audio;
	
	@ViewInject(R.id.relativelayout_des)
	private RelativeLayout relativelayout_des;

	private String tag = SceneItem.class.getSimpleName();
	private Context context = null;
	private LocaleDialog content = null;
	/**
	 * Defaults to true; when false, taps on the portrait do nothing.
	 */
	private boolean headClickable = true;
	
    private int maxSize;

	public SceneItem(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.scene_dialogue_item, this);
		// Fills the @ViewInject fields from the inflated tree; every later use of those fields
		// depends on this running first.
		ViewUtils.inject(this, view);
		portrait.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SceneItem.this.content != null && SceneItem.this.headClickable) {
					// The poster's id is made into a string and compared with the login id, so
					// tapping your own avatar opens nothing; any other poster opens HomeActivity
					// with a UserContactsVo holding avatar, id, nickname and relation.
					if (App.getInstance()
							.getLoginId()
							.compareTo(
									"" + SceneItem.this.content.getUserInfo().getId()) != 0) {
						Intent myIntent = new Intent(
								SceneItem.this.context,
								HomeActivity.class);
						Bundle bundle = new Bundle();
						UserContactsVo vo = new UserContactsVo();
						vo.setAvatar(SceneItem.this.content.getAvatar());
						vo.setId(SceneItem.this.content.getUserInfo().getId());
						vo.setNickname(SceneItem.this.content.getNickName());
						vo.setRelation(SceneItem.this.content.getRelation());
						bundle.putSerializable(MACRO.NORMAL_OBJ, vo);
						myIntent.putExtras(bundle);
						SceneItem.this.context.startActivity(myIntent);
					}
				}
			}
		});
	}

	public boolean isHeadClickable() {
		return headClickable;
	}

	public void setHeadClickable(boolean headClickable) {
		this.headClickable = headClickable;
	}

	public void setContent(LocaleDialog content, boolean isfresh) {
		this.content = content;
        
        RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams)imageview_big.getLayoutParams();
        // The big picture gets a 4:3 box inside the screen width less 50dp; with a 1080px screen
        // where 50dp is 150px, the height is (1080 - 150) * 3 / 4 = 697 after integer division.
        // The cast needs the picture's parent in the layout to be a RelativeLayout.
        lay.height = (Globe.fullScreenWidth-Utils.dip2px(context, 50))*3/4;
        imageview_big.setLayoutParams(lay);

		App.getInstance()
				.getBitmapUtils()
				.display(imageview_big,
						StringUtils.getRenvoRiaUrl(content.getPicPath()),
						App.getInstance().getBigPicDisplayConfig());
		// A blank avatar is passed as an empty string instead of going through getRenvoRiaUrl; sex
		// 0 picks the woman config and any other value, negative ones included, the man config.
		App.getInstance()
				.getBitmapUtils()
				.display(
						portrait,
						StringUtils.isBlank(content.getAvatar()) ? "" : StringUtils.getRenvoRiaUrl(content.getAvatar()),
								content.getSex() == 0 ? App.getInstance()
										.getHeadPicDisplayConfig_woman() : App.getInstance()
										.getHeadPicDisplayConfig_man());
		// A negative sex clears the badge, 0 shows the female icon and any positive value the male
		// one.
		if (content.getSex() < 0) {
			sex.setBackgroundResource(0);
		} else
			sex.setBackgroundResource(content.getSex() == 0 ? R.drawable.nb_universal_icon_female
					: R.drawable.nb_universal_icon_male);
		textview_name.setText(StringUtils.getStringValueEx(content.getNickName()));
		comments.setText("共" + content.getReplyCount() + "条评论");
		// Only a null audio path hides the marker, and GONE frees its space; an empty path still
		// shows it.
		if (content.getAudioPath() == null) {
			imageview_audio.setVisibility(View.GONE);
		} else {
			imageview_audio.setVisibility(View.VISIBLE);
		}

		textview_content.setText(StringUtils.getStringValueEx(content.getContent()));
		textview_time.setText(""
				+ DateUtil.getDateTime(content.getCreateTime()));
		String address = StringUtils.getStringValueEx(content.getLocationAddr());
		textview_location.setText(address);
	}

}
