/*
 * Shows a full-screen, transparent share menu of six tiles and a cancel button. xUtils injects the
 * annotated view fields and binds the tiles and the cancel button to onShareClick. Every click,
 * including one on the root, goes through onClick: the listener set by setOnSharePopupWindow, if
 * any, gets the clicked view and the popup closes. A touch on the root that no clickable child
 * takes closes it at once.
 */
package com.renvoria.main.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.main.R;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener{
    
	private 	Activity 							context				= null;
    private 	View 								mMenuView 			= null;
    private 	OnSharePopupWindow 					mSharePopupWindow	= null;
    
    /**
     * Filled by ViewUtils.inject in the constructor; null before that call.
     */
    @ViewInject(R.id.button_cancel)				private Button				button_cancel;
    @ViewInject(R.id.relativelayout_1)			private RelativeLayout 		relativelayout_1;
    @ViewInject(R.id.relativelayout_2)			private RelativeLayout 		relativelayout_2;
    @ViewInject(R.id.relativelayout_3)			private RelativeLayout 		relativelayout_3;
    @ViewInject(R.id.relativelayout_4)			private RelativeLayout 		relativelayout_4;
    @ViewInject(R.id.relativelayout_5)			private RelativeLayout 		relativelayout_5;
    @ViewInject(R.id.relativelayout_6)			private RelativeLayout 		relativelayout_6;
    @ViewInject(R.id.imageview_1)				private ImageView 			imageview_1;
    @ViewInject(R.id.imageview_2)				private ImageView 			imageview_2;
    @ViewInject(R.id.imageview_3)				private ImageView 			imageview_3;
    @ViewInject(R.id.imageview_4)				private ImageView 			imageview_4;
    @ViewInject(R.id.imageview_5)				private ImageView 			imageview_5;
    @ViewInject(R.id.imageview_6)				private ImageView 			imageview_6;
    @ViewInject(R.id.textview_1)				private TextView 			textview_1;
    @ViewInject(R.id.textview_2)				private TextView 			textview_2;
    @ViewInject(R.id.textview_3)				private TextView 			textview_3;
    @ViewInject(R.id.textview_4)				private TextView 			textview_4;
    @ViewInject(R.id.textview_5)				private TextView 			textview_5;
    @ViewInject(R.id.textview_6)				private TextView 			textview_6;

    /**
     * Receives the clicked tile or cancel button view; callers tell the choices apart by view id.
     */
    public interface OnSharePopupWindow {
    	public void onShareClick(View v);
    }

    public SharePopupWindow(Activity context) {
        super(context);
        
        this.context = context;
        
        LayoutInflater inflater = (LayoutInflater) context
        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.share_popupmenu, null);
 
        // Injection must follow inflation, because fields and @OnClick bindings are resolved
        // against mMenuView.
        ViewUtils.inject(this,mMenuView);
        
        // PopupWindow 菜单点击事件
	    mMenuView.setOnClickListener(this); 
        
        // 设置PopupWindow布局
        this.setContentView(mMenuView);
        // 设置 PopupWindow 宽度布局
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置 PopupWindow 高度布局
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow为可获取焦点控制
        this.setFocusable(true);
        // 设置任意画布来绘制背景图
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置PopupWindow背景颜色属性
        this.setBackgroundDrawable(dw);
        
        // 触摸菜单外层时关闭PopupWindow
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
			// The popup closes on the first event, even a press, and returning true consumes it.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
        });  
    }
    
    /**
     * Replaces this popup as the root's click listener, so root clicks skip onClick and the share
     * listener.
     */
    public void setMyOnClickListener(View.OnClickListener itemsOnClick) {
    	mMenuView.setOnClickListener(itemsOnClick);
    } 
    
    public void setOnSharePopupWindow(OnSharePopupWindow listener){
    	mSharePopupWindow = listener;
    }
    
	@Override
	public void onClick(View v) {
		// The listener is notified before the popup closes; with no listener the click only closes
		// it.
		if(mSharePopupWindow != null){
			mSharePopupWindow.onShareClick(v);
		}
		dismiss();
	}
	
	/**
	 * xUtils calls this for the six tiles and the cancel button; cancel also reaches the listener,
	 * so it must check view ids.
	 */
	@OnClick({R.id.relativelayout_1, R.id.relativelayout_2, R.id.relativelayout_3, R.id.relativelayout_4, R.id.relativelayout_5, R.id.relativelayout_6, R.id.button_cancel})
	public void onShareClick(View v){
		onClick(v);
	}
	
	
}
