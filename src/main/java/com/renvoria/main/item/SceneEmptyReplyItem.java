/*
 * A static placeholder that inflates the scene_detail_empty_reply layout into itself and has no
 * data or behaviour.
 */
package com.renvoria.main.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.renvoria.main.R;

public class SceneEmptyReplyItem extends LinearLayout {
	
	private Context context = null;
	
	public SceneEmptyReplyItem(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	private void init(){
		// Passing this as root attaches the inflated layout directly as this view's content.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.scene_detail_empty_reply, this);
	}

}
