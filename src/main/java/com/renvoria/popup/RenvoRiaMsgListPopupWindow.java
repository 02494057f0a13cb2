/*
 * Shows a full-width, wrap-height popup of four menu rows for one NoteContent item and reports
 * which row was tapped. The constructor inflates the layout and makes the popup itself the click
 * listener for every row and for the root view. It also stores the item and its position, so
 * selectedCallback can hand both to the registered OnRenvoRiaMsgListPopupWindow before each
 * dismiss. setZhuYeType only changes the first row's label.
 */
package com.renvoria.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvoria.entity.NoteContent;
import com.renvoria.main.R;

public class RenvoRiaMsgListPopupWindow extends PopupWindow implements View.OnClickListener{
	private View mMenuView;
	private LinearLayout layout_tab_zhuye, layout_tab_baocun, layout_tab_jubao, layout_tab_shanchu;
	private TextView textview_tab_zhuye;
	
	private OnRenvoRiaMsgListPopupWindow mRenvoRiaMsgListClickListener = null;
	/**
	 * obj and currentItem are fixed at construction and passed back unchanged with every click, so
	 * the listener knows which list entry the menu belongs to.
	 */
	private NoteContent obj = null;
	private int currentItem = 0;
	private Activity context = null;
	
	public interface OnRenvoRiaMsgListPopupWindow {
	    void onRenvoRiaMsgListClick(int viewid, NoteContent obj, int currentItem);
	}

	public RenvoRiaMsgListPopupWindow(Activity context, NoteContent obj, int currentItem) {
		super(context);
		this.context = context;
		this.obj = obj;
		this.currentItem = currentItem;
		LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.tupaimsglist_popupmenu, null);
		
		layout_tab_zhuye = (LinearLayout)mMenuView.findViewById(R.id.layout_tab_zhuye);
		layout_tab_baocun = (LinearLayout)mMenuView.findViewById(R.id.layout_tab_baocun);
		layout_tab_jubao = (LinearLayout)mMenuView.findViewById(R.id.layout_tab_jubao);
		layout_tab_shanchu = (LinearLayout)mMenuView.findViewById(R.id.layout_tab_shanchu);
		
		textview_tab_zhuye = (TextView)mMenuView.findViewById(R.id.textview_tab_zhuye);
		
		layout_tab_zhuye.setOnClickListener(this);
		layout_tab_baocun.setOnClickListener(this);
		layout_tab_jubao.setOnClickListener(this);
		layout_tab_shanchu.setOnClickListener(this);
		
		// If the root view itself is clicked, its own layout id is reported as viewid instead of a
		// row id; setMyOnClickListener can later replace this listener.
		this.mMenuView.setOnClickListener(this);
		
		
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		
		// A fully transparent background, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		
		// 点击菜单区域即关闭弹窗
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touches that reach the root view and are not taken by a clickable row close the
				// popup; returning true consumes them.
				dismiss();
				return true;
			}
		});
	}
	
	public void setZhuYeType(Integer dialogClass) {
		// Compares the string form of dialogClass with "0" and "2": 0 or 2 gives "个人主页", and
		// anything else gives "群主页", including 1 or a null that becomes "null".
		if ("0".compareTo("" + dialogClass) != 0 && "2".compareTo("" + dialogClass) != 0) {
			textview_tab_zhuye.setText("群主页");
		} else {
			textview_tab_zhuye.setText("个人主页");
		}
	}

	public void setMyOnClickListener(View.OnClickListener itemsOnClick) {
		mMenuView.setOnClickListener(itemsOnClick);
	}
	
	private void selectedCallback(int id) {
		if (mRenvoRiaMsgListClickListener != null)
			mRenvoRiaMsgListClickListener.onRenvoRiaMsgListClick(id, obj, currentItem);
	}
	
	public void setOnRenvoRiaMsgListPopupWindow(OnRenvoRiaMsgListPopupWindow listener) {
		this.mRenvoRiaMsgListClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismiss and gets the tapped view's id; with no listener set the
		// popup just closes.
		selectedCallback(v.getId());
		dismiss();
	}
}
