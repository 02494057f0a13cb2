/*
 * Shows a full-screen list of two report reasons and a cancel button from the report_popupmenu_1
 * layout. xUtils binds the buttons to onShareClick, which forwards to onClick; there the tapped
 * view's id goes to the registered OnReportPopupWindow1 and the window is dismissed. Touching the
 * empty area closes it without a callback.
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
import android.widget.PopupWindow;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.main.R;

/**
 * 弹出窗口：选择举报的理由
 *
 */
public class ReportPopupWindow1 extends PopupWindow implements View.OnClickListener {

	//供外部调用的接口，做点击事件回调
	public interface OnReportPopupWindow1{
		/**
		 * iClickType is the tapped button's view id: button_reason_1, button_reason_2 or
		 * button_cancel.
		 */
		void onReportClick(int iClickType);
	}			
	
	private Activity context;
	private View mMenuView = null;
    @ViewInject(R.id.button_reason_1) 
    private Button button_reason_1;
    @ViewInject(R.id.button_reason_2) 
    private Button button_reason_2;
    @ViewInject(R.id.button_cancel) 
    private Button button_cancel;
	
	//构造函数
	public ReportPopupWindow1(Activity context) {
		super(context);
		
		this.context = context;	
		
		//窗口
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.report_popupmenu_1, null);
		// Fills the button fields and binds onShareClick; the buttons have no handler until this
		// runs.
		ViewUtils.inject(this,mMenuView);
        mMenuView.setOnClickListener(this);
        
		
		//设置
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// The touch is consumed and dismisses on the empty area, so no click and no callback come
		// from it.
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				ReportPopupWindow1.this.dismiss();
				return true;
			}
		});
	}
	
	
	/**
	 * 设置按钮监听
	 * @param itemsOnClick
	 */
	public void setMyOnClickListener(OnClickListener itemsOnClick){
		// Only the root's click listener changes; the reason buttons still reach onClick through
		// onShareClick.
		mMenuView.setOnClickListener(itemsOnClick);
	}
	
	/**
	 * 监听回调
	 * @param listener
	 */
	public void setOnReportPopupWindow(OnReportPopupWindow1 listener) {
		this.mReportPopupWindow = listener;
	}
	
	private OnReportPopupWindow1  mReportPopupWindow = null;	
	
	/**
	 * Sends the annotation-bound button clicks down the same path as the root's clicks.
	 */
	@OnClick({ R.id.button_reason_1,R.id.button_reason_2,R.id.button_cancel})
	public void onShareClick(View iv) {
		onClick(iv);
	}
	
	
	/**
	 * The listener runs first, then the window closes, for every button including cancel.
	 */
	@Override
	public void onClick(View v) {
		//回调
		if(mReportPopupWindow != null)
			mReportPopupWindow.onReportClick(v.getId());
		
		//隐藏框
		dismiss();
	}
}
