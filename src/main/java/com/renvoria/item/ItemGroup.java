/*
 * A row in GroupActivity's group list showing one NoteUserDialog: its avatar through an
 * ItemHeadMgr, its name, and the time elapsed since it was created. Passing null to setContent
 * leaves the row as it was.
 */
package com.renvoria.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.drarevan.utils.DateUtil;
import com.drarevan.utils.StringUtils;
import com.renvoria.entity.NoteUserDialog;
import com.renvoria.group.act.GroupActivity;
import com.renvoria.main.R;

public class ItemGroup extends LinearLayout {
	private String tag=ItemGroup.class.getSimpleName();
 	/**
 	 * Typed as GroupActivity, so only that activity can build this row.
 	 */
 	private GroupActivity  context=null;
	@ViewInject(R.id.relativelayout_head_1)
	private RelativeLayout  relativelayout_head_1;
	@ViewInject(R.id.itemheadmgr_head_1)
	private ItemHeadMgr itemheadmgr_head_1;
	@ViewInject(R.id.textview_name_1)
	private TextView textview_name_1;
	@ViewInject(R.id.textview_name_2)
	private TextView textview_name_2;	
	@ViewInject(R.id.textview_des)
	private TextView textview_des;
	
	private NoteUserDialog content=null;
	
	
	public ItemGroup(GroupActivity context) {
		super(context);
		this.context=context;
		init();
	}
	
	private void init() {
		LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.item_group, this);
		ViewUtils.inject(this);
	}
	public void setContent(NoteUserDialog content) {
		this.content=content;
		if(content!=null){
			// The avatar block is made visible only once there is content to show in it.
			relativelayout_head_1.setVisibility(View.VISIBLE);
			itemheadmgr_head_1.setContent(content.getAvatar());
			
			textview_name_2.setText(StringUtils.getStringValueEx(content.getName()));
			// The interval runs from the dialog's creation to now.
			textview_des.setText(""+DateUtil.getInterval(content.getCreateTime()));
		}
	}
}
