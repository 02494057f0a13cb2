/*
 * Shows one matched user as a list row: avatar, sex icon, name, address, up to three large
 * pictures and a follow button whose image follows friendType. setContent fills every view from a
 * UserMatchVO3 and keeps that object. A tap on the button when friendType is 0 or 3 sends a
 * contact-create POST. On a success response the same object is changed in place, the button is
 * redrawn, the owning activity's updateRelation receives it, and a MainEvent_Msg carrying it is
 * posted on the app bus. A failure only hides the progress indicator and shows a toast.
 */
package com.renvoria.main.item;

import Bean.ResultEx;
import Bean.UserMatchVO3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_Msg;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.R;
import com.renvoria.main.activity.AddFriendsNewActivity;
import com.renvoria.main.img.CircleImageView;
import in.srain.cube.util.LocalDisplay;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;

public class AddFriendsNewActivityItem extends LinearLayout {
	private String tag = AddFriendsNewActivityItem.class.getSimpleName();
	private AddFriendsNewActivity context = null;
	private UserMatchVO3 content = null;
	@ViewInject(R.id.textview_name)
	private TextView textview_name;
	@ViewInject(R.id.imageview_follow)
	private ImageView imageview_follow;
	@ViewInject(R.id.portrait)
	private CircleImageView portrait;
	@ViewInject(R.id.textview_address)
	private TextView textview_address;
	@ViewInject(R.id.textview_location)
	private TextView textview_location;
	@ViewInject(R.id.sex)
	private ImageView sex;
	@ViewInject(R.id.imageview_big_1)
	private ImageView imageview_big_1;
	@ViewInject(R.id.imageview_big_2)
	private ImageView imageview_big_2;
	@ViewInject(R.id.imageview_big_3)
	private ImageView imageview_big_3;
	@ViewInject(R.id.relativelayout_big)
	private LinearLayout relativelayout_big;
	public AddFriendsNewActivityItem(AddFriendsNewActivity context) {
		super(context);
		this.context = context;
		init();
	}
	private void init() {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
		final View view = mInflater.inflate(R.layout.addfriends_new_activity_item, this);
		ViewUtils.inject(this, view);
		// The cast needs the strip's parent in the layout to be a RelativeLayout. The height is a
		// third of the screen width less 62dp: a 1080px screen at density 3 gives (1080 - 186) / 3
		// = 298px.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)relativelayout_big.getLayoutParams();
		params.height=(LocalDisplay.SCREEN_WIDTH_PIXELS-LocalDisplay.dp2px(62))/3;
	}
	public boolean isHeadClickable() {
		return headClickable;
	}



	public void setHeadClickable(boolean headClickable) {
		this.headClickable = headClickable;
	}

	private boolean headClickable=true;

	private int maxSize;
	/**
	 * Needs setContent to have run with a non-null object. Only friendType 0 and 3 send a request;
	 * taps for 1 and 2 do nothing.
	 */
	@OnClick(R.id.imageview_follow)
	public void onMyclick(View v){
		if(content.getFriendType()==0 ||  content.getFriendType()==3){
			RequestContactCreate();
		}else if(content.getFriendType()==1){
		}else if(content.getFriendType()==2){
		}
	}
	public void setContent(UserMatchVO3 content,boolean isfresh) {
		this.content = content;
		if(this.content!=null){
			// All three pictures are hidden first, so a reused row shows none of the previous
			// user's pictures. The loop then reveals only the non-null entries at indexes 0 to 2
			// and ignores any entry past index 2.
			imageview_big_1.setVisibility(View.INVISIBLE);
			imageview_big_2.setVisibility(View.INVISIBLE);
			imageview_big_3.setVisibility(View.INVISIBLE);
			if(content.getLocaleDialogList()!=null){
				for(int i=0;i<content.getLocaleDialogList().length;i++){
					if(content.getLocaleDialogList()[i]!=null){
						if(i==0){
							imageview_big_1.setVisibility(View.VISIBLE);
							App.getInstance().getBitmapUtils().display(imageview_big_1, StringUtils.getRenvoRiaUrl(content.getLocaleDialogList()[i].getPicPath()),App.getInstance().getBigPicDisplayConfig());
						}else if(i==1){
							imageview_big_2.setVisibility(View.VISIBLE);
							App.getInstance().getBitmapUtils().display(imageview_big_2, StringUtils.getRenvoRiaUrl(content.getLocaleDialogList()[i].getPicPath()),App.getInstance().getBigPicDisplayConfig());
						}else if(i==2){
							imageview_big_3.setVisibility(View.VISIBLE);
							App.getInstance().getBitmapUtils().display(imageview_big_3, StringUtils.getRenvoRiaUrl(content.getLocaleDialogList()[i].getPicPath()),App.getInstance().getBigPicDisplayConfig());
						}
					}
				}
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)relativelayout_big.getLayoutParams();
				// An empty array collapses the strip to 1dp. Any non-empty array, even one holding
				// only nulls, restores the full height, which matters because an earlier bind may
				// have collapsed this reused row.
				if(content.getLocaleDialogList().length<=0){
					params.height=LocalDisplay.dp2px(1);
				}else {
					params.height=(LocalDisplay.SCREEN_WIDTH_PIXELS-LocalDisplay.dp2px(62))/3;
				}
			}else{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)relativelayout_big.getLayoutParams();
				params.height=LocalDisplay.dp2px(1);
			}
			// A blank avatar passes an empty URL. The display config is chosen by sex: 0 uses the
			// woman config, and any other value, negatives included, uses the man config.
			App.getInstance().getBitmapUtils().display(portrait, StringUtils.isBlank(content.getAvatar())?"":StringUtils.getRenvoRiaUrl(content.getAvatar()), content.getSex() == 0? App.getInstance().getHeadPicDisplayConfig_woman(): App.getInstance().getHeadPicDisplayConfig_man());
			// A negative sex clears the icon; 0 shows the female icon and any positive value the
			// male one.
			if(content.getSex()<0){
				sex.setBackgroundResource(0);
			}else {
				sex.setBackgroundResource(content.getSex() == 0 ? R.drawable.nb_universal_icon_female : R.drawable.nb_universal_icon_male);
			}
			textview_name.setText(StringUtils.getStringValueEx(content.getNickname()));
			String address = StringUtils.getStringValueEx(content.getLocationAddr());
			textview_address.setText(address);
			// The location text is always cleared; only the address is filled.
			textview_location.setText("");
			setFollowImage();
		}
	}

	/**
	 * Types 0 and 3 show the not-followed image and 1 and 2 the followed one, while any other
	 * value hides the button. The button is made visible first because that default case may have
	 * hidden it on an earlier bind.
	 */
	private void setFollowImage() {
		imageview_follow.setVisibility(View.VISIBLE);
		switch (content.getFriendType()){
			case 0:
				imageview_follow.setImageResource(R.drawable.nb_addfriend_btn_nofollow);
				break;
			case 1:
				imageview_follow.setImageResource(R.drawable.nb_addfriend_btn_followed);
				break;
			case 2:
				imageview_follow.setImageResource(R.drawable.nb_addfriend_btn_followed);
				break;
			case 3:
				imageview_follow.setImageResource(R.drawable.nb_addfriend_btn_nofollow);
				break;
			default:
				imageview_follow.setVisibility(View.INVISIBLE);
				break;
		}
	}
	/**
	 * Runs after friendType has been updated, so both the button and the activity see the new
	 * relation.
	 */
	private void updateDataRelation(){
		setFollowImage();
		if(context != null){
			context.updateRelation(content);
		}
	}
	/**
	 * Does nothing without content. Session key and uid come from App; source and remark are sent
	 * empty.
	 */
	public void RequestContactCreate(){
		if(content == null) return;
		RequestParams params = new RequestParams();
		params.addBodyParameter("followId", ""+content.getId());
		params.addBodyParameter("source", "");
		params.addBodyParameter("remark", "");
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.app.example/ver3/contact/create.c", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				if(context instanceof BaseActivity)((BaseActivity) context).showProgress();
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(context instanceof BaseActivity)((BaseActivity) context).hideProgress();
				ResultEx result = null;
				try {
					// A null response becomes an empty string, and any parse error is swallowed,
					// which leaves result null and leads to the failure toast.
					result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, ResultEx.class);
				} catch (Exception e) {
				}
				if(result == null){
					T.showShort(context, "添加失败!");
				}
				else if(!"200".equals(""+result.resultcode)){
					T.showShort(context, "添加失败!");
				}
				else {
					// Moves 0 to 1 and 3 to 2; 1 and 2 stay as they are, and any other value is
					// left unchanged.
					if(content.getFriendType()==0){
						content.setFriendType(1);
					}else if(content.getFriendType()==1){
						content.setFriendType(1);
					}else if(content.getFriendType()==2){
						content.setFriendType(2);
					}
					else if(content.getFriendType()==3){
						content.setFriendType(2);
					}
					updateDataRelation();
					// The event carries the same object that was just changed, so listeners see
					// the new friendType.
					App.getInstance().getmBus().post(new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN).setValue(content));
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if(context instanceof BaseActivity)((BaseActivity) context).hideProgress();
				T.showShort(context, "添加失败!");
			}
		});

	}
}
