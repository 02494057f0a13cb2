/*
 * Builds a horizontal list item for a NoteUserDialog by inflating item_renvoria_horizontal into
 * this LinearLayout and binding the annotated views with ViewUtils.inject. setContent fills the
 * head view with the dialog's avatar and name. A tap on the surrounding RelativeLayout passes the
 * stored content and this view to MainActivity.onPaiZhao_2_Click, which is why the constructors
 * accept only a MainActivity.
 */
package com.renvoria.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.entity.NoteUserDialog;
import com.renvoria.main.R;

import net.sourceforge.ralsario.MainActivity;

public class ItemRenvoRiaHorizontal extends LinearLayout{
	private String tag=ItemRenvoRiaHorizontal.class.getSimpleName();
	private MainActivity context=null;
	private NoteUserDialog content=null;
	@ViewInject(R.id.relativelayout_head_1)
	private RelativeLayout relativelayout_head_1;
	@ViewInject(R.id.itemheadmgr_head_1)
	private ItemHeadMgr itemheadmgr_head_1;
	@ViewInject(R.id.textview_name_1)
	private TextView textview_name_1;
	public ItemRenvoRiaHorizontal(MainActivity context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	public ItemRenvoRiaHorizontal(MainActivity context) {
		super(context);
		this.context=context;
		init();
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_renvoria_horizontal, this);
		ViewUtils.inject(this);
		
		PaiZhao_2_ClickListener paiZhao_2_ClickListener=new PaiZhao_2_ClickListener();
		relativelayout_head_1.setOnClickListener(paiZhao_2_ClickListener);
	}
	
	/**
	 * Visibility is applied even when content is null. A null content keeps the previous content
	 * and leaves the head view untouched.
	 */
	public void setContent(NoteUserDialog content,int visibility){
		this.setVisibility(visibility);
		if(content!=null){
			this.content=content;
			itemheadmgr_head_1.setContent(content.getAvatar());
			itemheadmgr_head_1.setName(content.getName());
		}
	}
	
	public NoteUserDialog getContent() {
		return content;
	}
	
	

	class PaiZhao_2_ClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Passes whatever setContent last stored, which is null if setContent was never given
			// a non-null value.
			context.onPaiZhao_2_Click(content, ItemRenvoRiaHorizontal.this);
		}
		
	}
}
