/*
 * Full-width popup offering two choices as buttons plus a cancel button. A choice is reported to
 * the listener as the button's displayed text, not its ID. Cancel and clicks on the root view
 * report nothing, and every click closes the popup. Any touch reaching the root view also closes
 * it.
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

public class JobPopupWindow extends PopupWindow implements View.OnClickListener {

	private Button buttonJob1;
	private Button buttonJob2;
	private Button buttonCancel;

	private View mMenuView;
	private OnJobPopupWindow mJobClickListener = null;

	public JobPopupWindow(Activity context) {
		super(context);

		// 获取LayoutInflater对象
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.job_popupmenu, null);

		buttonJob1 = (Button) mMenuView.findViewById(R.id.job_popupmenu_button_1);
		buttonJob2 = (Button) mMenuView.findViewById(R.id.job_popupmenu_button_2);
		buttonCancel = (Button) mMenuView.findViewById(R.id.job_popupmenu_button_cancel);
		
		buttonJob1.setOnClickListener(this);
		buttonJob2.setOnClickListener(this);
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
	 * Without a registered listener a choice is dropped silently, but the popup still closes.
	 */
	private void selectedCallback(String job) {
		if (mJobClickListener != null){
			mJobClickListener.onJobClick(job);
		}		
	}

	public void setOnJobPopupWindow(OnJobPopupWindow listener) {
		mJobClickListener = listener;
	}
	
	public interface OnJobPopupWindow {
		public abstract void onJobClick(String job);
	}

	@Override
	public void onClick(View v) {
		if (buttonJob1 == v){
			// Concatenating with an empty string turns the button's CharSequence label into a
			// String, so the listener receives exactly the text shown on screen.
			selectedCallback(""+buttonJob1.getText());
		}else if(buttonJob2 == v){
			selectedCallback(""+buttonJob2.getText());
		}
		// Reached for every click, so Cancel and the root view only close the popup.
		this.dismiss();
	}
}
