/*
 * Shows a full-screen side menu whose header shows the current user's avatar and nickname, with
 * entries that each open another screen. ViewUtils.inject binds the @OnClick methods to views
 * inside the inflated layout. Each navigation handler plays the same click animation on the tapped
 * view. When that animation ends, it starts the target activity with an opening transition and
 * dismisses the popup 200 ms later. Touches that reach the root view close the menu at once.
 */
package com.renvoria.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.drarevan.base.ActivityBase;
import com.drarevan.utils.MACRO;
import com.drarevan.utils.StringUtils;
import com.renvoria.main.img.CircleImageView;
import com.renvoria.contacts.AddFriendsActivity;
import com.renvoria.contacts.ContactsActivity;
import com.renvoria.contacts.NearbyActivity;
import com.renvoria.contacts.NewFriendsActivity;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.act.HomePageActivity;

public class LeftMenuPopupWindow extends PopupWindow {
	private View mMenuView;
	/**
	 * Kept as ActivityBase rather than a plain Context because the handlers call startActivity and
	 * overridePendingTransition on it.
	 */
	private ActivityBase context	= null;
	
	public LeftMenuPopupWindow(final ActivityBase context) {
		super(context);
		
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the popup's own width and height settings decide the size,
		// not the layout's root attributes.
		mMenuView = inflater.inflate(R.layout.leftmenu_popupmenu, null);
		// Must run after inflation: injection looks up the @OnClick view ids inside mMenuView and
		// attaches the annotated methods below.
		ViewUtils.inject(this, mMenuView);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.LeftMenuAnimationFade);
		// mMenuView添加OnTouchListener监听，触摸时销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			// Returning true consumes the event, so the first touch event that reaches the root
			// (typically ACTION_DOWN) closes the menu.
			public boolean onTouch(View v, MotionEvent event) {
				LeftMenuPopupWindow.this.dismiss();
				return true;
			}
		});
		// Runs once per instance, so a menu kept and shown again still shows the profile loaded at
		// construction.
		updateMyInfo();
	}

	private void updateMyInfo() {
		// With no logged-in user info, the header views keep whatever the layout defines.
		if(App.getInstance().getUserInfo() != null) {
			CircleImageView imageview_head = (CircleImageView)mMenuView.findViewById(R.id.imageview_head);
			TextView textview_1 = (TextView)mMenuView.findViewById(R.id.textview_1);

			App.getInstance().getBitmapUtils().display(imageview_head, StringUtils.getRenvoRiaUrl(App.getInstance().getUserInfo().getAvatar()));
			textview_1.setText(StringUtils.getStringValueEx(App.getInstance().getNickname()));
		}
	}

	/**
	 * Replaces any click listener on the root view; it does not affect the injected item handlers.
	 */
	public void setMyOnClickListener(OnClickListener itemsOnClick) {
		mMenuView.setOnClickListener(itemsOnClick);
	}
	
	public void showPopup(View v) {
		// The window is MATCH_PARENT in both directions, so it fills the screen below the anchor
		// view. update() applies the attributes set in the constructor to the window now showing.
		this.showAsDropDown(v);
		this.update();
	}

	/**
	 * Three ids share this handler, so tapping any of them opens the current user's own home page.
	 */
	@OnClick({R.id.linearlayout_1, R.id.VIEW_1, R.id.linearlayout_2})
	public void onMyClick_1(View v) {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.sat_item_anim_click);
		// The listener is attached right after the start call; the end callback arrives later on
		// the UI thread, so it is not missed.
		v.startAnimation(animation);
		
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				Intent myIntent = new Intent(context, HomePageActivity.class);
				Bundle bundle = new Bundle();
				// Sends the whole current user object under MACRO.NORMAL_OBJ; this is null if no
				// user info is loaded.
				bundle.putSerializable(MACRO.NORMAL_OBJ, App.getInstance().getUserInfo());
				myIntent.putExtras(bundle);
				
				context.startActivity(myIntent);
				// 0 as the exit animation means the screen underneath gets no exit animation of
				// its own.
				context.overridePendingTransition(R.anim.activity_open, 0);
				
				// The Handler binds to the looper of the thread running this callback, the UI
				// thread, so dismiss() runs there 200 ms after the launch.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						LeftMenuPopupWindow.this.dismiss();
					}
				}, 200);
			}
		});

	}

	/**
	 * Same animate, launch, then delayed-dismiss pattern as above, but it opens NearbyActivity
	 * with no extras.
	 */
	@OnClick({R.id.linearlayout_2_0, R.id.VIEW_1_0, R.id.linearlayout_2_1})
	public void onMyClick_2(View v) {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.sat_item_anim_click);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				context.startActivity(new Intent(context, NearbyActivity.class));
				context.overridePendingTransition(R.anim.activity_open, 0);
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						LeftMenuPopupWindow.this.dismiss();
					}
				}, 200);
			}
		});

		v.startAnimation(animation);
	}

	@OnClick({R.id.linearlayout_2_1_0, R.id.VIEW_1_0_0, R.id.linearlayout_2_2})
	public void onMyClick_3(View v) {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.sat_item_anim_click);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				context.startActivity(new Intent(context, NewFriendsActivity.class));
				context.overridePendingTransition(R.anim.activity_open, 0);
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						LeftMenuPopupWindow.this.dismiss();
					}
				}, 200);
			}
		});

		v.startAnimation(animation);
	}


	/**
	 * Opens ContactsActivity; the handler names do not follow the menu order, so go by the ids in
	 * each annotation.
	 */
	@OnClick({R.id.linearlayout_2_1_0_1, R.id.VIEW_1_0_0_1, R.id.linearlayout_3})
	public void onMyClick_14(View v) {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.sat_item_anim_click);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				context.startActivity(new Intent(context, ContactsActivity.class));
				context.overridePendingTransition(R.anim.activity_open, 0);
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						LeftMenuPopupWindow.this.dismiss();
					}
				}, 200);
			}
		});

		v.startAnimation(animation);
	}

	/**
	 * Opens AddFriendsActivity with no extras.
	 */
	@OnClick({R.id.linearlayout_2_1_0_0, R.id.VIEW_1_0_0_2, R.id.linearlayout_4})
	public void onMyClick_5(View v) {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.sat_item_anim_click);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				context.startActivity(new Intent(context, AddFriendsActivity.class));
				context.overridePendingTransition(R.anim.activity_open, 0);
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						LeftMenuPopupWindow.this.dismiss();
					}
				}, 200);
			}
		});

		v.startAnimation(animation);
	}

	@OnClick({R.id.linearlayout_6, R.id.VIEW_1_0_1, R.id.linearlayout_5})
	public void onMyClick_6(View v) {
		// The close entries dismiss at once, with no click animation and no activity launch.
		this.dismiss();
	}
}
