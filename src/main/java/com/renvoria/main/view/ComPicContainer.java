/*
 * Shows one 40 dp round avatar per user in a FlowLayout, and a tap on a visible avatar opens
 * HomeActivity with that user's avatar, id and nickname packed into a UserContactsVo under
 * MACRO.NORMAL_OBJ. setPicItemList adds a new image through initImageView for each user.
 * reSetHeadImage reuses the images already listed in mTotalImage: it hides them all, then shows
 * and rebinds one per user by index, and creates images only for users past the existing count. A
 * null or empty list hides the whole container.
 */
package com.renvoria.main.view;

import Bean.UserContactsVo;
import Bean.UserInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.renvoria.main.App;
import com.renvoria.main.activity.HomeActivity;
import com.renvoria.main.newutils.ConvertUtils;

import constants.MACRO;

import java.util.ArrayList;
import java.util.List;

public class ComPicContainer extends FlowLayout {

	/**
	 * Every image made by initImageView, in the order added; reSetHeadImage rebinds these by index
	 * instead of building new views.
	 */
	private List<CircularImageView> mTotalImage = new ArrayList<CircularImageView>();
	private Context mContext;
	private List<UserInfo> mReplyUserInfos;

	public ComPicContainer(Context context) {
		super(context);
		init(context);
	}

	public ComPicContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ComPicContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
	}

	/**
	 * 根据数据个数重新添加图片个数
	 * 
	 * @param replyUserInfos
	 */
	public void setPicItemList(List<UserInfo> replyUserInfos) {
		mReplyUserInfos = replyUserInfos;
		// A null or empty list returns before any view is added, so the container is left GONE.
		if (replyUserInfos == null || replyUserInfos.size() == 0) {
			this.setVisibility(View.GONE);
			return;
		}

		for (int i = 0; i < replyUserInfos.size(); i++) {
			initImageView(replyUserInfos.get(i));
		}
	}

	/**
	 * Builds one 40x40 dp image, binds its click to this user, adds it to the layout, loads the
	 * avatar with the head-picture display config and records it in mTotalImage for later reuse.
	 */
	private void initImageView(final UserInfo user) {
		LayoutParams params = new LayoutParams((int) ConvertUtils.dipToPx(40),
				(int) ConvertUtils.dipToPx(40));
		CircularImageView imageView = new CircularImageView(mContext);

		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a visible image opens the profile, because unused slots left in mTotalImage
				// are set INVISIBLE rather than removed.
				if (v.getVisibility() == View.VISIBLE) {
					Intent myIntent = new Intent(mContext, HomeActivity.class);
					Bundle bundle = new Bundle();
					UserContactsVo vo = new UserContactsVo();
					vo.setAvatar(user.getAvatar());
					vo.setId(user.getId());
					vo.setNickname(user.getNickname());
					bundle.putSerializable(MACRO.NORMAL_OBJ, vo);
					myIntent.putExtras(bundle);
					mContext.startActivity(myIntent);
				}
			}
		});

		addView(imageView, params);
		App.getInstance()
				.getBitmapUtils()
				.display(imageView, user.getAvatar(),
						App.getInstance().getHeadPicDisplayConfig_woman());
		mTotalImage.add(imageView);
	}

	/**
	 * 根据数据个数重新添加图片个数
	 * 
	 * @param replyUserInfos
	 */
	public void reSetHeadImage(List<UserInfo> replyUserInfos) {
		if (replyUserInfos == null || replyUserInfos.size() == 0) {
			this.setVisibility(View.GONE);
			return;
		}

		setVisibility(View.VISIBLE);
		mReplyUserInfos = replyUserInfos;
		// Example: with 5 existing images and 3 users, all five are hidden, the first three are
		// shown and rebound, and the last two stay INVISIBLE, so they still take up space. With 7
		// users, all five are rebound and two more are created in the else branch.
		for (int j = 0; j < mTotalImage.size(); j++) {
			mTotalImage.get(j).setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < mReplyUserInfos.size(); i++) {
			if (i < mTotalImage.size()) {
				mTotalImage.get(i).setVisibility(View.VISIBLE);
				App.getInstance()
						.getBitmapUtils()
						.display(mTotalImage.get(i), mReplyUserInfos.get(i).getAvatar(),
								App.getInstance().getHeadPicDisplayConfig_woman());
				// The final local is captured by the new listener, which replaces the earlier one,
				// so each click uses the user now at index i.
				final UserInfo info = mReplyUserInfos.get(i);
				mTotalImage.get(i).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getVisibility() == View.VISIBLE) {
							Intent myIntent = new Intent(mContext,
									HomeActivity.class);
							Bundle bundle = new Bundle();
							UserContactsVo vo = new UserContactsVo();
							vo.setAvatar(info.getAvatar());
							vo.setId(info.getId());
							vo.setNickname(info.getNickname());
							bundle.putSerializable(MACRO.NORMAL_OBJ, vo);
							myIntent.putExtras(bundle);
							mContext.startActivity(myIntent);
						}
					}
				});

			} else {
				initImageView(mReplyUserInfos.get(i));
			}
		}

	}
}
