/*
 * Shows a circular head image with a small gender badge in its corner. Both constructors inflate
 * the portrait layout into this view and then bind the two annotated fields by xUtils injection.
 * setInfo loads the head image through the app's BitmapUtils with a default chosen by gender, and
 * sets the badge. The other setters change the image, the badge or the badge's size separately.
 */
package com.renvoria.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.img.CircleImageView;
import in.srain.cube.util.LocalDisplay;
import com.renvoria.main.utils.StringUtils;

public class Portrait extends LinearLayout {
	
	private String tag = Portrait.class.getSimpleName();
	private Context context = null;
	
	/**
	 * Filled by ViewUtils.inject in init; null until then. Injection must follow inflate so the
	 * ids exist.
	 */
	@ViewInject(R.id.imageview_head)
	private CircleImageView imageview_head;
	@ViewInject(R.id.textview_sex)
	private TextView textview_sex;
	
	public Portrait(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public Portrait(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init(){
		 LayoutInflater inflater = (LayoutInflater) context
                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 inflater.inflate(R.layout.portrait, this);
		 
		 ViewUtils.inject(this);
	}

	/**
	 * 设置头像ImageView与性别textview的值
	 * @param headUrl 头像地址
	 * @param sex   性别
	 */
	public void setInfo(String headUrl, Integer sex) {
		
		if (sex == null) {
			// A missing gender is treated as 1, taking the male defaults.
			sex = 1;
		}
		// A blank URL is passed as an empty string, so the display config's default image is
		// expected to show. 0 picks the female config and any other value the male one.
		App.getInstance().getBitmapUtils().display(
				imageview_head,
				StringUtils.isBlank(headUrl) ? "" : StringUtils.getRenvoRiaUrl(headUrl), 
				sex == 0 ? App.getInstance().getHeadPicDisplayConfig_woman() : App.getInstance().getHeadPicDisplayConfig_man()
				);
		
		// A negative gender clears the badge while the head image still uses the male config.
		if (sex < 0) {
			textview_sex.setBackgroundResource(0);
		}else {
			textview_sex.setBackgroundResource(
					sex == 0 ? R.drawable.onspot_user_female : R.drawable.onspot_user_male
					);
		}
	}
	
	/**
	 * 设置头像ImageView的值
	 * @param res  资源ID
	 */
	public void setHeadImg(int res) {
		imageview_head.setImageResource(res);
	}
	
	/**
	 * 设置性别TextView的宽高
	 * @param iSize
	 */
	public void setSexImgSize( int iSize ) {

		// Replaces the badge's layout params entirely, which requires its parent to be a
		// RelativeLayout. It pins the square badge, iSize dp on a side, to the bottom-right with a
		// 5 dp right margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LocalDisplay.dp2px(iSize), LocalDisplay.dp2px(iSize));
		
		//设置布局
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = LocalDisplay.dp2px(5f);
		
		textview_sex.setLayoutParams(params);
		
	}
	
	/**
	 * 设置头像上的性别,如果参数不大于0，则清除性别图片
	 * @param res
	 */
	public void setSexImg(int res) {
		
		// 0 or a negative id clears the badge background rather than passing an invalid resource
		// id.
		if (res <= 0) {
			textview_sex.setBackgroundResource(0);
		} else {
			textview_sex.setBackgroundResource(res);
		}
	}
	
	public CircleImageView getImageview_head(){
		return imageview_head;
	}
}
