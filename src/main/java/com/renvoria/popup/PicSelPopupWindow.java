/*
 * Shows a bottom-sheet style popup with three buttons. It reports which one was tapped to a
 * caller-supplied listener as a view id. The buttons and the root share this class as their click
 * listener, and every click closes the popup after the report. Touches that reach the root view
 * also close it.
 */
package com.renvoria.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.renvoria.main.R;

public class PicSelPopupWindow extends PopupWindow implements
		OnClickListener {
	private Button button_take_photo;
	private Button button_pick_photo;
	private Button button_cancel;
	private View mMenuView;

	private Activity context = null;
	/**
	 * Optional; when null, clicks still close the popup but report nothing.
	 */
	private OnPicSelPopupWindow mPicPopupWindow = null;

	public PicSelPopupWindow(Activity context) {
		super(context);

		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.selectpic_popupmenu, null);
		button_take_photo = (Button) mMenuView.findViewById(R.id.button_take_photo);
		button_pick_photo = (Button) mMenuView.findViewById(R.id.button_pick_photo);
		button_cancel = (Button) mMenuView.findViewById(R.id.button_cancel);
		// The root is also wired to onClick, so a root click would report the root's id to the
		// listener.
		mMenuView.setOnClickListener(this);
		button_take_photo.setOnClickListener(this);
		button_pick_photo.setOnClickListener(this);
		button_cancel.setOnClickListener(this);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听，触摸时销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			// Returns true, so the first touch event that reaches the root closes the popup.
			// Touches on the buttons are handled by the buttons themselves.
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}

	public void setMyOnClickListener(OnClickListener itemsOnClick) {
		// Replaces this class as the root's click listener; the three buttons keep reporting
		// through onClick.
		mMenuView.setOnClickListener(itemsOnClick);
	}
	
	public void setOnPicPopupWindow(OnPicSelPopupWindow listener) {
		mPicPopupWindow = listener;
	}

	@Override
	public void onClick(View v) {
		 if(mPicPopupWindow != null) {
			 // Passes only the id, for example R.id.button_cancel, so the caller must compare
			 // against the layout ids to tell the buttons apart.
			 mPicPopupWindow.onPicClick(v.getId());
		 }

		dismiss();
	}

	public interface OnPicSelPopupWindow {
		public void onPicClick(int id);
	}
}
