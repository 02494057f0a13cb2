/*
 * Builds a header view by inflating a layout into itself and binding two text views through
 * annotation injection, then hands them out through getters so the owner can set their text.
 */
package com.renvoria.main.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.R;

public class AddFriendsNewActivityHead extends LinearLayout {
	private String tag = AddFriendsNewActivityHead.class.getSimpleName();
	private Context context = null;
	@ViewInject(R.id.textview_contacts)
	private TextView textview_contacts;

	public TextView getTextview_contacts() {
		return textview_contacts;
	}

	public TextView getTextview_searchkey() {
		return textview_searchkey;
	}

	@ViewInject(R.id.textview_searchkey)
	private TextView textview_searchkey;
	public AddFriendsNewActivityHead(Context context) {
		super(context);
		this.context = context;
		init();
	}
	private void init() {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
		final View view = mInflater.inflate(R.layout.addfriends_new_activity_head, this);
		// Injection has to follow inflation, because the annotated fields are looked up among the
		// views just inflated into this layout.
		ViewUtils.inject(this, view);
	}
}
