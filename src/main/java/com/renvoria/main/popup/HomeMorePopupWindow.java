/*
 * Shows a full-screen "more" menu with remark, blacklist, complaint and cancel buttons. The four
 * buttons and the root view share this class's onClick, which hands the tapped view's id and the
 * constructor's parent view to the registered OnHomeMoreSelPopupWindow and then dismisses. The
 * root's touch listener closes the window on any touch that lands outside the buttons.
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
 * 弹出窗口：更多操作（备注、加入黑名单、投诉）
 *
 */
public class HomeMorePopupWindow extends PopupWindow implements View.OnClickListener {

	//供外部调用的接口，做点击事件回调
	public interface OnHomeMoreSelPopupWindow{
		/**
		 * iClickType is the resource id of the tapped button, cancel included.
		 */
		void onMoreClick(View parent, int iClickType);
	}			
	
	private Activity context;
	private View mMenuView = null;
	private Button button_remark;
	private ImageView imageview_split_line;
	private Button button_addtoblacklist;
	private Button button_complaint;
	private Button button_cancel;
	
	//构造函数
	public HomeMorePopupWindow(Activity context, View parent) {
		super(context);
		
		this.context = context;	
		// Kept only to be passed back through onMoreClick.
		this.parent = parent;
		
		//窗口
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.homemore_popupmenu, null);
		
		//按钮元素
        button_remark = (Button) mMenuView.findViewById(R.id.button_remark);
        imageview_split_line = (ImageView) mMenuView.findViewById(R.id.imageview_split_line);
        button_addtoblacklist = (Button) mMenuView.findViewById(R.id.button_addtoblacklist);
        button_complaint = (Button) mMenuView.findViewById(R.id.button_complaint);
        button_cancel = (Button) mMenuView.findViewById(R.id.button_cancel);
        
        //设置监听
        mMenuView.setOnClickListener(this);
        button_remark.setOnClickListener(this);
        button_addtoblacklist.setOnClickListener(this);
        button_complaint.setOnClickListener(this);
        button_cancel.setOnClickListener(this);
		
		//设置
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// Returning true consumes the touch on the root, so a tap on the empty area dismisses at
		// once and does not reach the root's click listener.
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				HomeMorePopupWindow.this.dismiss();
				return true;
			}
		});
	}
	
	/**
	 * 隐藏加入黑名单的界面元素
	*/
	public void hideRemarkPicControls(){
		// Hides the blacklist button together with its separator, so the remaining buttons do not
		// show a stray divider.
		button_addtoblacklist.setVisibility(View.GONE);
		imageview_split_line.setVisibility(View.GONE);
	}
	
	/**
	 * 设置按钮监听
	 * @param itemsOnClick
	 */
	public void setMyOnClickListener(OnClickListener itemsOnClick){
		// Replaces this class as the root view's click listener; the buttons keep this class as
		// theirs.
		mMenuView.setOnClickListener(itemsOnClick);
	}
	
	/**
	 * 监听回调
	 * @param listener
	 */
	public void setOnMorePopupWindow(OnHomeMoreSelPopupWindow listener) {
		this.mHomeMorePopupWindow = listener;
	}
	
	private OnHomeMoreSelPopupWindow  mHomeMorePopupWindow = null;	
	private View parent = null;
	
	/**
	 * The callback runs before dismiss, so the listener sees the window still showing; with no
	 * listener set, a tap only closes the window.
	 */
	@Override
	public void onClick(View v) {
		//回调
		if(mHomeMorePopupWindow != null)
			mHomeMorePopupWindow.onMoreClick(parent , v.getId());
		
		//隐藏框
		dismiss();
	}
}
