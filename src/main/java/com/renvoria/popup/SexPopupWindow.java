/*
 * Popup for choosing a sex filter: all, man or woman, each pickable by its row or its button, plus
 * a cancel button. A click on a choice is turned into a code passed to the OnSexPopupWindow
 * listener. Every click, cancel included, then closes the popup.
 */
package com.renvoria.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renvoria.main.R;

/**
 *
 * @Description 自定义性别选择PopupWindow
 *
 */
public class SexPopupWindow extends PopupWindow implements View.OnClickListener {
  private LinearLayout linearlayout_all;
  private Button buttonAll;
  private ImageView imageview_all_split;
  private LinearLayout linearlayout_man;
  private Button buttonMan;
  private LinearLayout linearlayout_women;
  private Button buttonWoman;
  private Button buttonCancel;

  private View mMenuView;
  private OnSexPopupWindow mSexClickListener = null;

  /**
   * Both the row and the button of each choice share this listener, so either one selects it.
   */
  public SexPopupWindow(Activity context) {
    super(context);
    LayoutInflater inflater =
        (LayoutInflater)
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mMenuView = inflater.inflate(R.layout.sex_popupmenu, null);
    linearlayout_all = (LinearLayout) mMenuView.findViewById(R.id.sex_popupmenu_linearlayout_all);
    buttonAll = (Button) mMenuView.findViewById(R.id.sex_popupmenu_button_all);
    imageview_all_split =
        (ImageView) mMenuView.findViewById(R.id.imageview_all_split);

    linearlayout_man = (LinearLayout) mMenuView.findViewById(R.id.sex_popupmenu_linearlayout_man);
    buttonMan = (Button) mMenuView.findViewById(R.id.sex_popupmenu_button_man);
    linearlayout_women =
        (LinearLayout)
            mMenuView.findViewById(R.id.sex_popupmenu_linearlayout_woman);
    buttonWoman = (Button) mMenuView.findViewById(R.id.sex_popupmenu_button_woman);
    buttonCancel = (Button) mMenuView.findViewById(R.id.sex_popupmenu_button_cancel);

    linearlayout_all.setOnClickListener(this);
    buttonAll.setOnClickListener(this);
    linearlayout_man.setOnClickListener(this);
    buttonMan.setOnClickListener(this);
    linearlayout_women.setOnClickListener(this);
    buttonWoman.setOnClickListener(this);
    buttonCancel.setOnClickListener(this);
    mMenuView.setOnClickListener(this);

    this.setContentView(mMenuView);
    this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    this.setFocusable(true);
    ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
    this.setBackgroundDrawable(dw);
    // Any touch on the root view closes the popup and is reported as consumed.
    mMenuView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        dismiss();
        return true;
      }
    });

  }

  /**
   * Makes the "all" row and its divider visible.
   */
  public void showAllButtons() {
    linearlayout_all.setVisibility(View.VISIBLE);
    imageview_all_split.setVisibility(View.VISIBLE);
  }

  /**
   * Replaces the listener this class set on mMenuView in the constructor, so root-view clicks no
   * longer reach onClick.
   */
  public void setMyOnClickListener(View.OnClickListener itemsOnClick) {
    mMenuView.setOnClickListener(itemsOnClick);
  }

  /**
   * Does nothing until a listener has been registered.
   */
  private void selectedCallback(int sex) {
    if (mSexClickListener != null) {
      mSexClickListener.onSexClick(sex);
    }
  }

  public void setOnSexPopupWindow(OnSexPopupWindow listener) {
    mSexClickListener = listener;
  }

  public interface OnSexPopupWindow {
    // sex==0为女 sex==1为男 sex==2为全部
    void onSexClick(int sex);
  }

  @Override
  public void onClick(View v) {
    // The row or the button for all gives 2, man gives 1, woman gives 0; cancel and other views
    // give no callback.
    if (buttonAll == v || linearlayout_all == v) {
      selectedCallback(2);
    } else if (buttonMan == v || linearlayout_man == v) {
      selectedCallback(1);
    } else if (buttonWoman == v || linearlayout_women == v) {
      selectedCallback(0);
    }
    // Runs after any clicked view, so the popup closes whether or not a choice was reported.
    dismiss();
  }

}
