/*
 * Builds a RelativeLayout list item for a NoteUserDialog by inflating the shared layout and
 * binding the head view and camera image. setContent fills the avatar and name and clears the sex
 * indicator. A tap on the head view reaches MainActivity.onPaiZhao_2_Click only when the item was
 * built with a MainActivity context; with any other context the tap does nothing.
 */
package com.renvoria.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.entity.NoteUserDialog;
import com.renvoria.main.R;

import net.sourceforge.ralsario.MainActivity;

/**
 * Inflates the same item_renvoria_horizontal layout as ItemRenvoRiaHorizontal. Here the click listener
 * sits on the head view itself, and the camera image can be toggled.
 */
public class ItemRenvoRiaHorizontalItem extends RelativeLayout {
	private String tag=ItemRenvoRiaHorizontalItem.class.getSimpleName();
	private Context context=null;
	private NoteUserDialog content=null;
	@ViewInject(R.id.itemheadmgr_head_1)
	private ItemHeadMgr itemheadmgr_head_1;
	@ViewInject(R.id.imageview_1)
	private ImageView imageview_1;
	/**
	 * Every constructor stores the context and runs init. Only the MainActivity overloads
	 * guarantee that a click is forwarded.
	 */
	public ItemRenvoRiaHorizontalItem(Context context) {
		super(context);
		this.context=context;
		init();
	}

	public ItemRenvoRiaHorizontalItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}

	public ItemRenvoRiaHorizontalItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}
	
	public ItemRenvoRiaHorizontalItem(MainActivity context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	public ItemRenvoRiaHorizontalItem(MainActivity context) {
		super(context);
		this.context=context;
		init();
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_renvoria_horizontal, this);
		ViewUtils.inject(this);

        itemheadmgr_head_1.setOnClickListener(new PaiZhao_2_ClickListener());
	}
	
	public void setContent(NoteUserDialog content,int visibility){
		// Visibility is set before the null check, so passing null only hides or shows the item
		// and keeps the old content.
		this.setVisibility(visibility);
		if(content!=null){
			this.content=content;
			itemheadmgr_head_1.setContent(content.getAvatar());
			itemheadmgr_head_1.setName(content.getName());
			// The sex indicator is always cleared with null here. ItemTjgz passes the user's sex
			// instead.
			itemheadmgr_head_1.setSex(null);
		}
	}
	

	public ItemHeadMgr getItemheadmgr_head_1() {
		return itemheadmgr_head_1;
	}

	/**
	 * Replacing the field does not move the click listener set in init, and it does not add the
	 * new view to the layout. Later setContent calls write to the replacement.
	 */
	public void setItemheadmgr_head_1(ItemHeadMgr itemheadmgr_head_1) {
		this.itemheadmgr_head_1 = itemheadmgr_head_1;
	}

	/**
	 * Toggles only the camera ImageView bound from imageview_1. The head view and name are
	 * untouched.
	 */
	public void setCameraImgVisibility(int visibility){
		imageview_1.setVisibility(visibility);
	}

	class PaiZhao_2_ClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
            // A Context that is not a MainActivity, such as one from a different activity
            // inflating this view, makes the click a no-op.
            if(context instanceof MainActivity){
                ((MainActivity)context).onPaiZhao_2_Click(content, ItemRenvoRiaHorizontalItem.this);
            }

			
		}
		
	}

}
