/*
 * Full-width popup listing four option rows and a cancel row. Each row and the root view share one
 * click handler, which sends the clicked view's resource ID to the registered listener and then
 * closes the popup. The listener must map IDs to actions itself. Any touch that reaches the root
 * view also closes the popup and consumes the touch.
 */
package com.renvoria.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvoria.main.R;

public class InvitingPopupWindow extends PopupWindow implements View.OnClickListener {

	private TextView textview_tongxunlu;
	private TextView textview_sinaweibo;
	private TextView textview_weixin;
	private TextView textview_pengyouquan;
	private TextView textview_cancel;

	private View mMenuView;
	private OnInvitingPopupWindow mInvitingClickListener = null;

	public InvitingPopupWindow(Activity context) {
		super(context);

		// 获取LayoutInflater对象
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.inviting_popupmenu, null);

		textview_tongxunlu = (TextView) mMenuView.findViewById(R.id.textview_tongxunlu);
		textview_sinaweibo = (TextView) mMenuView.findViewById(R.id.textview_sinaweibo);
		textview_weixin = (TextView) mMenuView.findViewById(R.id.textview_weixin);
		textview_pengyouquan = (TextView) mMenuView.findViewById(R.id.textview_pengyouquan);
		textview_cancel = (TextView) mMenuView.findViewById(R.id.textview_cancel);
		
		textview_tongxunlu.setOnClickListener(this);
		textview_sinaweibo.setOnClickListener(this);
		textview_weixin.setOnClickListener(this);
		textview_pengyouquan.setOnClickListener(this);
		textview_cancel.setOnClickListener(this);
		
		// The root view gets the same handler as the rows, so a click there reports the root's own
		// ID before the popup closes.
		mMenuView.setOnClickListener(this);
		
		// 设置弹出窗体的view
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽，充满父容器
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 触摸弹出框视图时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});

	}
	
	/**
	 * This replaces only the root view's click handler; the five rows keep reporting through
	 * onClick below.
	 */
	public void setMyOnClickListener(View.OnClickListener itemsOnClick) {
		mMenuView.setOnClickListener(itemsOnClick);
	}	
	
	private void selectedCallback(int id) {
		if (mInvitingClickListener != null){
			mInvitingClickListener.onInvitingClick(id);
		}		
	}

	/**
	 * Passing null stops callbacks, while clicks still close the popup.
	 */
	public void setOnInvitingPopupWindow(OnInvitingPopupWindow listener) {
		mInvitingClickListener = listener;
	}
	
	public interface OnInvitingPopupWindow {
		public abstract void onInvitingClick(int id);
	}

	@Override
	public void onClick(View v) {
		// The cancel row's ID is reported like any option, so the listener has to recognise it and
		// do nothing for it.
		selectedCallback(v.getId());
		this.dismiss();
	}
}
