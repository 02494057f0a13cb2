/*
 * Lets the user pick a camera flash mode from up to three rows (auto, on, off). Only the modes
 * whose strings appear in the supplied list are made visible. Two index spaces are kept.
 * autoIndex, onIndex and offIndex are positions in the supplied list and are what
 * OnCameraFlashListener receives. mAutoIndex, mOnIndex and mOffIndex are positions in the compact
 * layouts array and drive the selected highlight. A tap moves the highlight, reports the list
 * position and dismisses the popup.
 */
package com.renvoria.main.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renvoria.main.R;
import com.renvoria.main.utils.Utils;

import java.util.List;

public class CameraFlashPopup extends PopupWindow implements View.OnClickListener{
	private View mRootView;
	private Activity context;
	
	private RelativeLayout flash_auto_layout;
	private RelativeLayout flash_on_layout;
	private RelativeLayout flash_off_layout;
	
	private RelativeLayout [] layouts;
	
	/**
	 * Defaults kept when the matching mode string is absent from the supplied list.
	 */
	private int autoIndex = 0;
	private int onIndex = 1;
	private int offIndex = 2;
	private int currentIndex= -1;
	
	private List<String> supported_flash_values = null;
	
	private int mAutoIndex = 0;
	private int mOnIndex = 1;
	private int mOffIndex = 2;
	
	/**
	 * selection is used as a position in the compact layouts array, not in flash_values.
	 */
	public CameraFlashPopup(final Activity context, int selection, List<String> flash_values){
		super(context);
		currentIndex = selection;
		this.context = context;
		this.supported_flash_values = flash_values;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = inflater.inflate(R.layout.camera_flash_popup_layout, null);
		initView();
		setContentView(mRootView);
		// Fixed popup size of 140 by 173 dp, converted to pixels for the device density.
		setWidth(Utils.dip2px(context, 140f));
		setHeight(Utils.dip2px(context, 173f));
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x0000000);
		setBackgroundDrawable(dw);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		updateSelectionIndex(currentIndex);
	}
	/**
	 * Fills layouts in the fixed order auto, on, off, skipping absent modes. For example,
	 * flash_values ["flash_off","flash_auto"] gives layouts [auto, off, null], with mAutoIndex 0
	 * and mOffIndex 1, while autoIndex is 1 and offIndex is 0.
	 */
	private void initView(){
		layouts = new RelativeLayout[3];
		flash_auto_layout = (RelativeLayout)mRootView.findViewById(R.id.flash_auto_layout);
		flash_on_layout = (RelativeLayout)mRootView.findViewById(R.id.flash_on_layout);
		flash_off_layout = (RelativeLayout)mRootView.findViewById(R.id.flash_off_layout);
		// i counts the filled slots, so each mode's layout position is i-1 right after it is
		// added.
		int i=0;
		if(supported_flash_values.contains("flash_auto")){
			autoIndex = supported_flash_values.indexOf("flash_auto");
			flash_auto_layout.setVisibility(View.VISIBLE);
			layouts[i++] = flash_auto_layout;
			mAutoIndex = i-1;
		}
		if(supported_flash_values.contains("flash_on")){
			onIndex = supported_flash_values.indexOf("flash_on");
			flash_on_layout.setVisibility(View.VISIBLE);
			layouts[i++] = flash_on_layout;
			mOnIndex = i-1;
		}
		if(supported_flash_values.contains("flash_off")){
			offIndex = supported_flash_values.indexOf("flash_off");
			flash_off_layout.setVisibility(View.VISIBLE);
			layouts[i++] = flash_off_layout;
			mOffIndex = i-1;
		}
		// All three rows get the listener, whichever of them were made visible above.
		flash_auto_layout.setOnClickListener(this);
		flash_on_layout.setOnClickListener(this);
		flash_off_layout.setOnClickListener(this);
	}
	
	/**
	 * Clears the previous highlight before setting the new one; -1 means nothing is highlighted
	 * yet. In the constructor, currentIndex already equals selection, so the first call deselects
	 * and then reselects the same row.
	 */
	private void updateSelectionIndex(int index){
		if(currentIndex != -1){
			layouts[currentIndex].setSelected(false);
		}
		layouts[index].setSelected(true);
		currentIndex = index;
	}
	@Override
	public void onClick(View v) {
		// Compares by identity against the stored row views to pick the mode.
		if(v == flash_auto_layout){
			updateSelectionIndex(mAutoIndex);
			mOnCameraFlashListener.onFlashClicked(autoIndex);
		}else if(v == flash_on_layout){
			updateSelectionIndex(mOnIndex);
			mOnCameraFlashListener.onFlashClicked(onIndex);
		}else if(v == flash_off_layout){
			updateSelectionIndex(mOffIndex);
			mOnCameraFlashListener.onFlashClicked(offIndex);
		}
		// Any click closes the popup, even one that matches no row.
		this.dismiss();
	}
	
	public interface OnCameraFlashListener{
		public void onFlashClicked(int index);
	}
	
	private OnCameraFlashListener mOnCameraFlashListener;
	
	public void setOnCameraFlashListener(OnCameraFlashListener mOnCameraFlashListener){
		this.mOnCameraFlashListener = mOnCameraFlashListener;
	}

}
