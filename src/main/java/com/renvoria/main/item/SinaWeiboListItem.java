/*
 * Renders one Weibo contact in the add-friends list and drives its action button through the
 * owning AddFriendsFragment_Sina. Friend type 0 offers adding, 1 marks an added contact and any
 * other value offers an invite; setContent sets the labels and onMyclick acts on the same cases.
 * The context comes from the fragment's activity, so the fragment must be attached when the item
 * is built and when it is clicked.
 */
package com.renvoria.main.item;

import Bean.SinaWeiboEntity;
import Bean.UserContactsVo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.activity.HomeActivity;
import com.renvoria.main.fragment.AddFriendsFragment_Sina;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.widget.Portrait;

import constants.MACRO;

public class SinaWeiboListItem extends LinearLayout {

	@ViewInject(R.id.textview_des)
	private TextView textview_des;

	@ViewInject(R.id.textview_operation)
	private TextView textview_operation;

	@ViewInject(R.id.textview_name)
	private TextView textview_name;

	@ViewInject(R.id.portrait)
	private Portrait portrait;

	/**
	 * Extra label whose visibility and text the caller sets through the two methods below.
	 */
	@ViewInject(R.id.alpha)
	private TextView alpha;

	private String tag = SinaWeiboListItem.class.getSimpleName();
	private AddFriendsFragment_Sina fragmentSina = null;
	private SinaWeiboEntity content = null;

	public SinaWeiboListItem(AddFriendsFragment_Sina context) {
		super(context.getActivity());
		this.fragmentSina = context;
		init();
	}

	public void setTitleBarVisibility(int value) {
		alpha.setVisibility(value);
	}

	public void setTitleBarText(String text) {
		alpha.setText(text);
	}

	private void init() {

		LayoutInflater mInflater = (LayoutInflater) fragmentSina.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.sinaweibolist_item, this);
		// Single-argument inject finds the views in this layout and also binds the @OnClick method
		// onMyclick.
		ViewUtils.inject(this);
		portrait.getImageview_head().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The head only opens a profile for type 0 contacts that have short user
						// info and are not the logged-in user; friend type is made into a string
						// so the check works whatever type getFriendType returns.
						if (SinaWeiboListItem.this.content != null
								&& "0".compareTo(""
										+ SinaWeiboListItem.this.content
												.getFriendType()) == 0
								&& SinaWeiboListItem.this.content
										.getShortUserInfo() != null) {
							if (App.getInstance()
									.getLoginId()
									.compareTo(
											""
													+ SinaWeiboListItem.this.content
															.getShortUserInfo()
															.getId()) != 0) {
								Intent myIntent = new Intent(
										SinaWeiboListItem.this.fragmentSina
												.getActivity(),
										HomeActivity.class);
								Bundle bundle = new Bundle();
								UserContactsVo vo = new UserContactsVo();
								vo.setAvatar(SinaWeiboListItem.this.content
										.getShortUserInfo().getAvatar());
								vo.setId(SinaWeiboListItem.this.content
										.getShortUserInfo().getId());
								vo.setNickname(SinaWeiboListItem.this.content
										.getShortUserInfo().getNickname());
								bundle.putSerializable(MACRO.NORMAL_OBJ, vo);
								myIntent.putExtras(bundle);
								SinaWeiboListItem.this.fragmentSina
										.getActivity().startActivity(myIntent);
							}
						}
					}
				});
	}

	@OnClick(R.id.textview_operation)
	public void onMyclick(View v) {

		// Needs setContent first, as content is read without a null check. Type 1 matches neither
		// branch and the click does nothing; type 0 asks the fragment to create the contact, and
		// any other type opens a Weibo share carrying the name.
		if ("0".compareTo("" + content.getFriendType()) == 0) {
			textview_des.setText("微博好友:"
					+ StringUtils.getStringValueEx(content.getName()));
			textview_operation.setText("+添加");
			fragmentSina.RequestContactCreate(content.getShortUserInfo());
		} else if ("1".compareTo("" + content.getFriendType()) != 0) {
			textview_des.setText("微博好友:"
					+ StringUtils.getStringValueEx(content.getId()));
			textview_operation.setText("邀请");
			fragmentSina.showShare(true, "SinaWeibo",false,
					"" + content.getName());
		}
	}

	public void setContent(SinaWeiboEntity content) {
		this.content = content;
		// Gender f maps to sex 0 and anything else to 1; getGender must be non-null, since
		// compareTo is called with it. A missing large avatar becomes an empty string.
		portrait.setInfo(content.getAvatar_large() == null ? "" : content
				.getAvatar_large(), "f"
				.compareTo(content.getGender()) == 0 ? 0 : 1);
		textview_name.setText(StringUtils.getStringValueEx(content.getName()));

		if ("0".compareTo("" + content.getFriendType()) == 0) {
			textview_des.setText("微博好友:"
					+ StringUtils.getStringValueEx(content.getName()));
			textview_operation.setText("+添加");
		} else if ("1".compareTo("" + content.getFriendType()) == 0) {
			textview_des.setText("微博好友:"
					+ StringUtils.getStringValueEx(content.getName()));
			textview_operation.setText("已添加");
		} else {
			textview_des.setText("微博好友:"
					+ StringUtils.getStringValueEx(content.getId()));
			textview_operation.setText("邀请");
		}

	}

}
