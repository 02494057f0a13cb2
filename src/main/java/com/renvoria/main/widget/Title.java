/*
 * Builds a reusable top bar. The constructor reads text, drawables, colors and a right-side mode
 * from the titlelayout attributes. initWidget then inflates the topmenu layout, finds its child
 * views through initViews and applies those values. rightMode (normal, image-plus-text or hidden)
 * decides which right-side views get the text and which become visible, and showRightViews and
 * setRightText branch on it again later. The attribute title stays in mTitle so recoverTitle can
 * undo setTitle.
 */
package com.renvoria.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvoria.main.R;

public class Title extends LinearLayout {

	private LayoutInflater mInflater;
	private ImageButton mLeftBtn;
	private ImageButton mRightBtn;
	private LinearLayout mLeftLayout;
	private LinearLayout mRightLayout;
	private TextView mTitleView;
	private TextView mLeftTxt;
	private TextView mRightTxt;
	private TextView mRightTextView;
	private View mRoot;
	private ImageButton mRightTextBtn;
	private Context application;

	private Drawable mLeftDrawable;
	private String mLeftText;
	private String mTitle;
	private String mRightText;
	private Drawable mRightDrawable;

	/**
	 * Mode values match the integers read from index 5. Any other value reaches the default
	 * branches, so no right-side view is configured.
	 */
	private int rightMode = 0;
	private final static int normal = 0;
	private final static int imgTxt = 1;
	private final static int hide = 2;

	/**
	 * Zero means unset because each color is applied only when nonzero. As a result, fully
	 * transparent black (0x00000000) can't be chosen through attributes.
	 */
	private int bgColor, titleColor, rightTxtColor;

	public Title(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Kept only to obtain the styled attributes below.
		application = context;
		TypedArray a = application.obtainStyledAttributes(attrs,
				R.styleable.titlelayout);
		// indices into R.styleable.titlelayout
		mLeftDrawable = a.getDrawable(2);
		// Strings and drawables are null when the attribute is absent. The checks in initWidget
		// rely on that.
		mLeftText = a.getString(4);
		mTitle = a.getString(0);
		mRightText = a.getString(1);
		mRightDrawable = a.getDrawable(3);
		rightMode = a.getInt(5, normal);
		// Colors are read as plain ints with default 0, which later code treats as "not set".
		bgColor = a.getInt(6, 0);
		titleColor = a.getInt(7, 0);
		rightTxtColor = a.getInt(8, 0);
		// Every value is copied out before recycling; the TypedArray must not be touched
		// afterwards.
		a.recycle();
		// Runs last because it reads every field filled in above.
		initWidget();
	}

	public Title(Context context) {
		// With null attrs the values come back unset, so the bar starts empty in normal mode with
		// no colors applied.
		this(context, null);
	}

	private void initWidget() {
		mInflater = LayoutInflater.from(getContext());

		// The view is inflated without a parent, so the layout root's own params are dropped.
		// Full-width, wrap-height params are set explicitly instead.
		View mView = mInflater.inflate(R.layout.topmenu, null);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mView.setLayoutParams(mlp);
		this.addView(mView);
		// Fills the view fields that every statement below dereferences.
		initViews(mView);
		if (bgColor != 0) {
			mRoot.setBackgroundColor(bgColor);
		}
		if (!TextUtils.isEmpty(mLeftText)) {
			mLeftTxt.setText(mLeftText);
		}

		switch (rightMode) {
		case normal:
			if (mRightDrawable != null) {
				mRightBtn.setImageDrawable(mRightDrawable);
			}
			if (!TextUtils.isEmpty(mRightText)) {
				mRightTxt.setText(mRightText);
				// The right text view is shown only when text exists; otherwise it keeps the
				// visibility from the layout.
				mRightTxt.setVisibility(View.VISIBLE);
				if (rightTxtColor != 0) {
					mRightTxt.setTextColor(rightTxtColor);
				}
			}
			if (mLeftDrawable != null) {
				mLeftBtn.setImageDrawable(mLeftDrawable);
			}
			break;
		case imgTxt:
			// In image-plus-text mode the text goes to mRightTextView inside the container, not to
			// mRightTxt.
			mRightLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mRightText)) {
				mRightTextView.setText(mRightText);
			}

			if (mRightDrawable != null) {
				mRightBtn.setImageDrawable(mRightDrawable);
			}
			break;
		case hide:
			// The right side is hidden at construction; showRightViews can show it again.
			hideRightViews();
			break;
		default:
			break;
		}
		if (mLeftDrawable != null) {
			mLeftBtn.setImageDrawable(mLeftDrawable);
		}
		
		// A null mTitle shows as empty text.
		mTitleView.setText(mTitle);
		if (titleColor != 0) {
			mTitleView.setTextColor(titleColor);
		}

	}

	/**
	 * Every lookup searches the inflated topmenu tree. mRightBtn and mRightTextBtn use the same
	 * id, so they refer to one ImageButton.
	 */
	private void initViews(View root) {
		mLeftBtn = (ImageButton) root
				.findViewById(R.id.common_topmenu_button_left);
		mLeftTxt = (TextView) root
				.findViewById(R.id.common_topmenu_textView_left);
		mRightBtn = (ImageButton) root
				.findViewById(R.id.common_topmenu_viewbutton_right);
		mTitleView = (TextView) root
				.findViewById(R.id.common_topmenu_textview_title);
		mLeftLayout = (LinearLayout) root
				.findViewById(R.id.common_topmenu_view_left);
		mRightLayout = (LinearLayout) root
				.findViewById(R.id.common_topmenu_view_right);
		mRightTxt = (TextView) root
				.findViewById(R.id.common_topmenu_textview_right);
		mRightTextView = (TextView) root
				.findViewById(R.id.common_topmenu_viewtext_right);
		mRightTextBtn = (ImageButton) root
				.findViewById(R.id.common_topmenu_viewbutton_right);
		mRoot = root.findViewById(R.id.top_title);
	}

	/**
	 * The same listener goes on the container, the text and the button, so a tap anywhere on the
	 * left side reaches one handler.
	 */
	public void setLeftOnClickListener(android.view.View.OnClickListener l) {
		mLeftLayout.setOnClickListener(l);
		mLeftTxt.setOnClickListener(l);
		mLeftBtn.setOnClickListener(l);
	}

	/**
	 * All right-side views share the listener, so the handler fires whichever mode is showing.
	 */
	public void setRightOnClickListener(android.view.View.OnClickListener l) {
		mRightBtn.setOnClickListener(l);
		mRightTxt.setOnClickListener(l);
		mRightTextBtn.setOnClickListener(l);
		mRightTextView.setOnClickListener(l);
		mRightLayout.setOnClickListener(l);
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	/**
	 * Restores the title read from attributes, which setTitle never overwrites.
	 */
	public void recoverTitle() {
		mTitleView.setText(mTitle);
	}

	/**
	 * The int is passed to setBackgroundResource, so it is used as a resource id rather than a
	 * color value.
	 */
	public void setTitleBackground(int color) {
		mRoot.setBackgroundResource(color);
	}

	/**
	 * mRightLayout is reshown only in image-plus-text mode. In the other modes only the button and
	 * the plain text view appear, even when the text is empty.
	 */
	public void showRightViews() {
		mRightTxt.setVisibility(View.VISIBLE);
		mRightBtn.setVisibility(View.VISIBLE);
		if (rightMode == imgTxt) {
			mRightLayout.setVisibility(View.VISIBLE);
		}
	}

	public void hideRightViews() {
		mRightBtn.setVisibility(View.GONE);
		mRightTxt.setVisibility(View.GONE);
		mRightLayout.setVisibility(View.GONE);
	}

	/**
	 * In hide mode or an unknown mode the text is dropped.
	 */
	public void setRightText(String text) {
		switch (rightMode) {
		case normal:
			mRightTxt.setText(text);
			break;
		case imgTxt:
			mRightTextView.setText(text);
			break;
		default:
			break;
		}
	}
}
