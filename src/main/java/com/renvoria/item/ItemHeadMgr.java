/*
 * Displays either one drawable resource or up to five avatar bitmaps drawn together by a
 * CircularImageView, plus an optional sex icon and a name label. setContent splits a comma list of
 * addresses and prunes the map cache to that list. It then starts loads for the first five that
 * lack a bitmap and redraws at once. Each CustomBitmapLoadCallBack stores its result in map and
 * redraws through updateHead. setContent_1 switches to the single-image mode instead.
 */
package com.renvoria.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.drarevan.utils.DipPixesUtil;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.img.circularavatar.CircularImageView;
import com.renvoria.group.act.GroupActivity;
import com.renvoria.main.App;
import com.renvoria.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ItemHeadMgr extends LinearLayout{

	private String tag = ItemHeadMgr.class.getSimpleName();
	private ImageView imageview_1_0;
	/**
	 * Five loader targets, one per avatar slot; setContent sends its i-th address to slot i.
	 */
	private ImageView[] imageview_1s = new ImageView[5];//5宫格图片
	private CircularImageView circularImageView;
	private TextView textview_name_1;
	private ImageView imageview_sex;
	
	private Context context = null;
	
	
	public ItemHeadMgr(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ItemHeadMgr(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		init();
	}

	public ItemHeadMgr(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ItemHeadMgr(GroupActivity context) {
		super(context);
		this.context = context;
		init();
	}
	
	/**
	 * Inflates item_head_mgr with this view as parent so the lookups below find its children;
	 * every constructor calls this after super, before any setter can run.
	 */
	private void init() {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		layoutInflater.inflate(R.layout.item_head_mgr, this);
		
		imageview_1_0 = (ImageView) findViewById(R.id.imageview_1_0);
		imageview_1s[0] = (ImageView) findViewById(R.id.imageview_1_1);
		imageview_1s[1] = (ImageView) findViewById(R.id.imageview_1_2);
		imageview_1s[2] = (ImageView) findViewById(R.id.imageview_1_3);
		imageview_1s[3] = (ImageView) findViewById(R.id.imageview_1_4);
		imageview_1s[4] = (ImageView) findViewById(R.id.imageview_1_5);
		circularImageView = (CircularImageView) findViewById(R.id.circularImageView);
		
		textview_name_1 = (TextView) findViewById(R.id.textview_name_1);
		imageview_sex = (ImageView) findViewById(R.id.imageview_sex);
	}
	
	public void setSex(Integer sex) {
		// Null hides the icon; 1 selects icon_nasjbx and any other number selects icon_nsjbx.
		imageview_sex.setVisibility(sex == null ? View.GONE : View.VISIBLE);
		if(sex != null) {
			imageview_sex.setImageResource(sex == 1 ? R.drawable.icon_nasjbx : R.drawable.icon_nsjbx);
		}
	}
	
	/**
	 * map is left untouched, so a later setContent still reuses bitmaps already cached.
	 */
	public void setContent_1(int R_drawable_id) {
		for(int i = 0 ; i < imageview_1s.length ; i++) {
			imageview_1s[i].setVisibility(View.GONE);
		}
		circularImageView.setVisibility(View.GONE);
		imageview_1_0.setVisibility(View.VISIBLE);
		imageview_1_0.setImageResource(R_drawable_id);
	}
	
	/**
	 * Replaces the name's params outright, dropping any earlier margin or rule; RelativeLayout
	 * params only take effect when the name's parent is a RelativeLayout.
	 */
	public void setTextParams_below(int id)
	{
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = DipPixesUtil.dip2px(context, 14);
		layoutParams.addRule(RelativeLayout.BELOW,id);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		textview_name_1.setLayoutParams(layoutParams);
	}
	
	public void setTextParams_center()
	{
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		textview_name_1.setLayoutParams(layoutParams);
	}
	
	/**
	 * Keys in map are StringUtils.getRenvoRiaUrl of each comma part. Example: "a,b" with keys for
	 * a and c cached: c is removed, a keeps its bitmap and is not reloaded, b is added with null
	 * and a load starts, and updateHead draws a plus the placeholder for b.
	 */
	public void setContent(String sUrl_1) {
		imageview_1_0.setVisibility(View.GONE);
		for(int i = 0 ; i < imageview_1s.length ; i++) {
			imageview_1s[i].setVisibility(View.INVISIBLE);
		}
		circularImageView.setVisibility(View.VISIBLE);
		
		String[] sStrings = StringUtils.getStringValue(sUrl_1).split(",");
		if (null != sStrings) {
			//移除不存在的url
			Iterator<Entry<String, Bitmap>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, Bitmap> entry = it.next();
				String sKey = entry.getKey();
				boolean bExist = false;
				for(int i = 0; i < sStrings.length; i++) {
					if (StringUtils.getStringValueEx(sKey).compareTo(StringUtils.getStringValueEx(StringUtils.getRenvoRiaUrl(sStrings[i]))) == 0) {
						bExist = true;
						break;
					}
				}
				if (!bExist) {
					it.remove();
				}
			}
			circularImageView.setVisibility(View.VISIBLE);
			//设置显示图片
			for(int i = 0; i < sStrings.length && i < 5; i++) {
				//添加进来
				if (!map.containsKey(StringUtils.getRenvoRiaUrl(sStrings[i]))) {
					map.put(StringUtils.getRenvoRiaUrl(sStrings[i]), null);
				}
				//网络加载
				if (null == map.get(StringUtils.getRenvoRiaUrl(sStrings[i]))) {
					App.getInstance().getBitmapUtils()
                    .display(imageview_1s[i], StringUtils.getRenvoRiaUrl(sStrings[i]),new CustomBitmapLoadCallBack(imageview_1s[i]));
				}
			}
			updateHead();
		} else {
			imageview_1_0.setImageResource(R.drawable.dl_icon_mrtx);
			imageview_1_0.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A blank name leaves the current text and visibility unchanged.
	 */
	public void setName(String sName) {
		if(!StringUtils.isBlank(sName)) {
			textview_name_1.setVisibility(View.VISIBLE);
			textview_name_1.setText(sName);
		}
	}
	
	public void setNameFontSize(int iSize)
	{
		textview_name_1.setTextSize(iSize);
	}
	
	public void setNameFontColor(int iColor)
	{
		textview_name_1.setTextColor(iColor);
	}
	
	/**
	 * Shared by setContent, the load callbacks and updateHead, and kept across setContent calls so
	 * an address already loaded is not fetched again.
	 */
	private Map<String,Bitmap> map = new HashMap<String,Bitmap>();
    class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
        private final ImageView holder;
        
        public CustomBitmapLoadCallBack(ImageView _holder) {
            this.holder = _holder;
        }
        
        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                BitmapDisplayConfig config, BitmapLoadFrom from) {
        	// A result is stored only while its uri is still a key, so a load for an address
        	// pruned by a later setContent is dropped, and nothing is stored while map holds more
        	// than five entries.
        	if (map.size() <= 5 && map.containsKey(uri)){
        		map.put(uri, bitmap);
        		updateHead();
            }
        }
        
        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            super.onLoadFailed(container, uri, drawable);
            // Stores null, which updateHead draws as dl_icon_mrtx and the next setContent loads
            // again.
            if (map.size() <= 5 && map.containsKey(uri)){
        		map.put(uri, null);
        		updateHead();
            }
        }
    }
    
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Bitmaps follow HashMap iteration order, which need not match the address order, and stop at
     * five; each null value decodes dl_icon_mrtx again.
     */
    private void updateHead() {
    	bitmaps.clear();
    	Iterator<Entry<String, Bitmap>> it = map.entrySet().iterator();
    	while(it.hasNext()) {
    		Entry<String, Bitmap> entry = it.next();
    		String skey = entry.getKey();
    		Bitmap value = entry.getValue();
    		value = value == null ? BitmapFactory.decodeResource(getResources(), R.drawable.dl_icon_mrtx) : value;
    		bitmaps.add(value);
    		if (bitmaps.size() >= 5) {
    			break;
    		}
    	}
    	circularImageView.setImageBitmaps(bitmaps);
    }
	
}
