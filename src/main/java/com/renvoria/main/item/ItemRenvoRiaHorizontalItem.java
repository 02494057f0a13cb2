/*
 * A contact tile for a horizontal strip: it inflates its own layout, shows a contact's avatar and
 * nickname, and reports taps on the avatar back to the hosting MainActivity. The three-argument
 * setContent stores the contact in info, which both the click listener and the two-argument
 * overload later read. The two-argument overload therefore needs a prior three-argument call.
 * Until then, info is null and reading its nickname throws.
 */
package com.renvoria.main.item;

import Bean.UserContactsVo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvoria.main.App;
import com.renvoria.main.R;

import net.sourceforge.ralsario.MainActivity;

/**
 * 截取图片后，顶部 滚动的view
 * 
 *
 */
public class ItemRenvoRiaHorizontalItem extends RelativeLayout {
	
	/** 标签 */
	private String tag = ItemRenvoRiaHorizontalItem.class.getSimpleName();
	
	/**
	 * Kept for two uses: getting the inflater in init, and the instanceof MainActivity check that
	 * decides whether a tap is forwarded.
	 */
	private Context context = null;	
	
	private ImageView contactsPortrait = null;
	private TextView contactName = null;
	
	/**
	 * Set only by the three-argument setContent, and read again on later calls and on taps.
	 */
	private UserContactsVo info = null;
	
	public ItemRenvoRiaHorizontalItem(Context context) {
		super(context);		
		this.context = context;
		init();
	}

	public ItemRenvoRiaHorizontalItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ItemRenvoRiaHorizontalItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ItemRenvoRiaHorizontalItem(MainActivity context) {
		super(context);
		this.context = context;
		init();
	}

	public ItemRenvoRiaHorizontalItem(MainActivity context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/** 初始化 */
	private void init(){
		// Inflating with this as root attaches the layout's views directly under this
		// RelativeLayout, so the lookups below find them inside it.
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = mInflater.inflate(R.layout.item_renvoria_horizontal, this);
        
        this.contactsPortrait = (ImageView)item.findViewById(R.id.contacts_portrait);
        this.contactName = (TextView)item.findViewById(R.id.contacts_name);
	}
	
	/**
	 * 设置页面内容
	 * @param portrait 头像id
	 * @param status 当前显示状态 View.VISIBLE // View.GONE
	 * @param object 当前的内容对象
	 */
	public void setContent(int portrait, int status, UserContactsVo object){
		setVisibility(status);
		
		this.info = object;
		
		// A null or empty avatar string falls back to the local resource id passed in. Otherwise
		// the image is loaded from the avatar string by the app-wide bitmap loader.
		if(TextUtils.isEmpty(info.getAvatar())){
			this.contactsPortrait.setImageResource(portrait);
		}else{
			 App.getInstance().getBitmapUtils().display(this.contactsPortrait, info.getAvatar());
		}
		
		// A new listener replaces any earlier one on each call. It reads info at tap time, not at
		// the time of this call.
		this.contactsPortrait.setOnClickListener(new PaiZhao_2_ClickListener());
        this.contactName.setText(info.getNickname());
	}
	
	/**
	 * 设置页面内容
	 * @param portrait 头像id
	 * @param status 当前显示状态 View.VISIBLE // View.GONE
	 */
	public void setContent(int portrait, int status){
		// Always shows the given resource image and ignores any avatar, but still takes the
		// nickname from the previously stored info.
		setVisibility(status);
		
		this.contactsPortrait.setImageResource(portrait);		
		this.contactsPortrait.setOnClickListener(new PaiZhao_2_ClickListener());
        this.contactName.setText(info.getNickname());
	}
	
	class PaiZhao_2_ClickListener implements OnClickListener
    {
        public void onClick(View view)
        {
            // A tap does nothing unless the view was built with a MainActivity and a contact has
            // been stored.
            if(context instanceof MainActivity && info != null){
            	((MainActivity)context).onClickedContactsPortrait(info);
            }
        }
    }
	
}
