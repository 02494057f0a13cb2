/*
 * Shows a full-screen, transparent confirmation popup with finish and cancel buttons. Tapping
 * either button reports that button's view id to the registered OnBlackListPopupWindow and then
 * closes the popup. By default, any touch on the root view also closes it. Calling
 * setMyOnClickListener removes that touch handler, so root clicks go to the caller's listener
 * before dismissing.
 */
package com.renvoria.main.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renvoria.main.R;

public class BlacklistConfirmPopupWindow extends PopupWindow implements View.OnClickListener {
	private Button button_finish;
	private Button button_cancel;
	private ImageView imageview_split_line;
	
	private View mMenuView;
	private Activity context;
	
	public BlacklistConfirmPopupWindow(Activity context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.blacklistconfirm_popupmenu, null);
		
		imageview_split_line = (ImageView) mMenuView.findViewById(R.id.imageview_split_line);
		button_finish = (Button) mMenuView.findViewById(R.id.button_finish);
		button_cancel = (Button) mMenuView.findViewById(R.id.button_cancel);
		// Clicks on the root view go to this class's onClick, but only once the touch listener
		// below has been cleared.
		mMenuView.setOnClickListener(this);
		button_finish.setOnClickListener(this);
		button_cancel.setOnClickListener(this);
		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x0000000);
		setBackgroundDrawable(dw);
		// Returning true consumes every touch, so the popup closes on the first touch event and
		// the root view's click listeners never fire while this listener is set.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
			
		});

	}
	
	public void setMyOnClickListener(final View.OnClickListener itemsOnClick) {
		// The touch listener must be removed here; otherwise it would consume the touch and the
		// click listener set below would never run.
		mMenuView.setOnTouchListener(null);
		mMenuView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (itemsOnClick != null) {
					itemsOnClick.onClick(v);
				}
				dismiss();
			}
		});
		
	}
	
	public interface OnBlackListPopupWindow {
		public void onBlackListClick(int id);
	}
	
	private OnBlackListPopupWindow mPicPopupWindow = null;
	public void setOnBlackListPopupWindow(OnBlackListPopupWindow listener) {
		mPicPopupWindow = listener;
	}

	@Override
	public void onClick(View v) {
		// The id lets the caller tell R.id.button_finish from R.id.button_cancel.
		if(mPicPopupWindow != null) {
			mPicPopupWindow.onBlackListClick(v.getId());
		}
		// Dismisses whether or not a listener is registered.
		dismiss();
	}
}
