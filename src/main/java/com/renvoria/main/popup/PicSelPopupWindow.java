/*
 * Shows a full-screen picture-source menu with take-photo, pick-photo and cancel buttons. Each
 * button, like the root, calls this class's onClick, which passes the tapped view's id to the
 * registered OnPicSelPopupWindow and dismisses. Callers may hide the take-photo choice or relabel
 * the pick-photo button before showing it, and a touch on the empty area closes the window.
 */
package com.renvoria.main.popup;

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
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renvoria.main.R;

/**
 * 弹出窗口：选择是否要去拍照，或者从系统中选择照片
 *
 */
public class PicSelPopupWindow extends PopupWindow implements View.OnClickListener {

	//供外部调用的接口，做点击事件回调
	public interface OnPicSelPopupWindow{
		/**
		 * iClickType is the view id of the tapped button, which the receiver compares with
		 * R.id.button_take_photo, R.id.button_pick_photo or R.id.button_cancel.
		 */
		void onPicClick(int iClickType);
	}			
	
	private Activity context;
	private View mMenuView = null;
	private Button button_take_photo;
	private Button button_pick_photo;
	private ImageView imageview_split_line;
	private Button button_cancel;
	
	//构造函数
	public PicSelPopupWindow(Activity context) {
		super(context);
		
		// Kept for resources; setActionContent reads a colour through it.
		this.context = context;	
		
		//窗口
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.selectpic_popupmenu, null);
		
		//按钮元素：选择拍照
        button_take_photo = (Button) mMenuView.findViewById(R.id.button_take_photo);
        imageview_split_line = (ImageView) mMenuView.findViewById(R.id.imageview_split_line);
        button_pick_photo = (Button) mMenuView.findViewById(R.id.button_pick_photo);
        button_cancel = (Button) mMenuView.findViewById(R.id.button_cancel);
        
        //设置监听
        mMenuView.setOnClickListener(this);
        button_take_photo.setOnClickListener(this);
        button_pick_photo.setOnClickListener(this);
        button_cancel.setOnClickListener(this);
		
		//设置
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// The touch is consumed and the window closes on the first touch of the empty area, before
		// any click on the root can form.
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				PicSelPopupWindow.this.dismiss();
				return true;
			}
		});
	}
	
	/**
	 * 隐藏选择拍照的界面元素
	*/
	public void hideTakePicControls(){
		// The separator is hidden together with the take-photo button so only the pick-photo and
		// cancel buttons remain.
		button_take_photo.setVisibility(View.GONE);
		imageview_split_line.setVisibility(View.GONE);
	}
	
	/**
	 * 重置文字
	*/
	public void setActionContent(String strContent){
		// Replaces the pick-photo label and recolours it with custom_bottom_selected; its click
		// still reports R.id.button_pick_photo.
		button_pick_photo.setText(strContent);
		button_pick_photo.setTextColor(context.getResources().getColor(R.color.custom_bottom_selected));
	}
	
	
	/**
	 * 设置按钮监听
	 * @param itemsOnClick
	 */
	public void setMyOnClickListener(OnClickListener itemsOnClick){
		// Only the root view's click listener changes; the buttons still report through onClick.
		mMenuView.setOnClickListener(itemsOnClick);
	}
	
	/**
	 * 监听回调
	 * @param listener
	 */
	public void setOnPicPopupWindow(OnPicSelPopupWindow listener) {
		this.mPicPopupWindow = listener;
	}
	
	private OnPicSelPopupWindow  mPicPopupWindow = null;	
	
	/**
	 * Listener first, then dismiss, so cancel also reaches the callback.
	 */
	@Override
	public void onClick(View v) {
		//回调
		if(mPicPopupWindow != null)
			mPicPopupWindow.onPicClick(v.getId());
		
		//隐藏框
		dismiss();
	}
}
