/*
 * Full-width popup with two action buttons and a cancel button. Every click, whether on a button
 * or on the root view, sends the clicked view's resource ID to the registered listener and then
 * closes the popup. The listener therefore decides what each ID means, and touching the root
 * outside the buttons also closes the popup.
 */
package com.renvoria.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.renvoria.main.R;

public class GuanZhuPopupWindow extends PopupWindow implements View.OnClickListener {

	private Button button_1;
	private Button button_2;
	private Button buttonCancel;

	private View mMenuView;
	private OnGuanZhuPopupWindow mGuanZhuClickListener = null;

	public GuanZhuPopupWindow(Activity context) {
		super(context);

		// 获取LayoutInflater对象
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.guanzhu_popupmenu, null);

		button_1 = (Button) mMenuView.findViewById(R.id.guanzhu_popupmenu_button_1);
		button_2 = (Button) mMenuView.findViewById(R.id.guanzhu_popupmenu_button_2);
		buttonCancel = (Button) mMenuView.findViewById(R.id.guanzhu_popupmenu_button_cancel);
		
		button_1.setOnClickListener(this);
		button_2.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
		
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
	 * This replaces only the root view's click handler; the three buttons still report through
	 * onClick below.
	 */
	public void setMyOnClickListener(View.OnClickListener itemsOnClick) {
		mMenuView.setOnClickListener(itemsOnClick);
	}	
	
	private void selectedCallback(int id) {
		if (mGuanZhuClickListener != null){
			mGuanZhuClickListener.onGuanZhuClick(id);
		}		
	}

	/**
	 * Passing null stops callbacks, while clicks still close the popup.
	 */
	public void setOnGuanZhuPopupWindow(OnGuanZhuPopupWindow listener) {
		mGuanZhuClickListener = listener;
	}
	
	public interface OnGuanZhuPopupWindow {
		public abstract void onGuanZhuClick(int id);
	}

	@Override
	public void onClick(View v) {
		// The listener also receives the cancel button's ID and the root view's ID. It must
		// compare against the IDs it acts on and ignore the rest.
		selectedCallback(v.getId());
		this.dismiss();
	}
}
