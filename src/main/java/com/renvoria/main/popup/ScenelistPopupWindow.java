/*
 * Shows a full-screen action menu for a scene list item, with complain, delete, save, share and
 * cancel buttons. xUtils binds the buttons to onShareClick, which forwards to onClick; that passes
 * the tapped view's id and the constructor's parent view to the registered OnSceneListPopupWindow
 * and dismisses. Callers can hide the delete or complain entries before showing it, and touching
 * the empty area closes the window without a callback.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.main.R;

/**
 * 弹出窗口：场景列表的操作菜单（举报、删除、保存、分享）
 *
 */
public class ScenelistPopupWindow extends PopupWindow implements View.OnClickListener{

	//供外部调用的接口，做点击事件回调
	public interface OnSceneListPopupWindow{
		/**
		 * iAction is the tapped button's view id; parent is the view given to the constructor,
		 * returned so the receiver knows which item the menu belongs to.
		 */
		void onSceneListClick(int iAction, View parent);
	}			
	
	private Activity context;
	private View mMenuView = null;	
	/**
	 * Never read here except to hand it back through onSceneListClick.
	 */
	private View parentView;
	
	@ViewInject(R.id.button_complain) 
	private Button button_complain;
	@ViewInject(R.id.button_delete) 
	private Button button_delete;
	@ViewInject(R.id.button_save) 
	private Button button_save;
	@ViewInject(R.id.button_share) 
	private Button button_share;
	@ViewInject(R.id.button_cancel) 
	private Button button_cancel;
	@ViewInject(R.id.imageview_delete) 
	private ImageView imageview_delete;
	
	//构造函数
	public ScenelistPopupWindow(Activity context, View parent) {
		super(context);
		
		this.context = context;	
		this.parentView = parent;
		
		//窗口
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mMenuView = inflater.inflate(R.layout.scenelist_popupmenu, null);
		// Fills the six view fields and binds onShareClick; the hide methods use those fields and
		// fail if this has not run.
		ViewUtils.inject(this,mMenuView);
        mMenuView.setOnClickListener(this);
        
		
		//设置
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// The touch on the root is consumed and dismisses at once, so taps on the empty area reach
		// no click listener.
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				ScenelistPopupWindow.this.dismiss();
				return true;
			}
		});
	}
	
	
	/**
	 * 隐藏删除
	*/
	public void hideDeleteControl(){
		// The delete button's image view is hidden together with it so no gap or line is left
		// behind.
		button_delete.setVisibility(View.GONE);
		imageview_delete.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏举报
	*/
	public void hideReportControl(){
		// Only the complain button is hidden; no separator is touched for it.
		button_complain.setVisibility(View.GONE);
	}

	
	/**
	 * 设置按钮监听
	 * @param itemsOnClick
	 */
	public void setMyOnClickListener(OnClickListener itemsOnClick){
		// Replaces just the root's click listener; the five buttons still go through onShareClick.
		mMenuView.setOnClickListener(itemsOnClick);
	}
	
	/**
	 * 监听回调
	 * @param listener
	 */
	public void setOnScenelistPopupWindow(OnSceneListPopupWindow listener) {
		this.mSceneListPopupWindow = listener;
	}
	
	private OnSceneListPopupWindow  mSceneListPopupWindow = null;	
	

	/**
	 * Routes every annotated button into onClick so buttons and root share one callback path.
	 */
	@OnClick({ R.id.button_complain, R.id.button_delete,R.id.button_save,R.id.button_share,R.id.button_cancel})
	public void onShareClick(View iv) {
		onClick(iv);
	}
	
	
	/**
	 * The callback fires before dismiss; with no listener set, a tap only closes the window.
	 */
	@Override
	public void onClick(View v) {
			//回调
			if(mSceneListPopupWindow != null)
				mSceneListPopupWindow.onSceneListClick(v.getId() , parentView);
			
			//隐藏框
			dismiss();
	}
}
