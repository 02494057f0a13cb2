/*
 * A list row view that shows a date heading over a three-column grid of dialogue tiles taken from
 * a LocalDialoguePagerVo. The constructor inflates the layout, injects the annotated views and
 * installs the grid adapter, and setContent then hands the dialogue list to that adapter. Tapping
 * a grid tile, or one of three fixed image views, opens SceneListActivity with the chosen
 * LocaleDialog as a serializable extra. Only the fixed-image path first attaches a UserInfo from
 * the optional createUserInfo callback.
 */
package com.renvoria.main.item;

import Bean.LocalDialoguePagerVo;
import Bean.LocaleDialog;
import Bean.UserInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.main.App;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.activity.SceneListActivity;
import com.renvoria.main.utils.Utils;
import com.renvoria.main.view.BaseViewHolder;
import com.renvoria.main.view.MyGridView;

import constants.MACRO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeDialogueListItem extends LinearLayout{
	
	private Context context = null;
	
	/**
	 * Fields marked with ViewInject are filled by ViewUtils.inject in init, so they are null until
	 * the constructor has run init.
	 */
	@ViewInject(R.id.show_time)
	private TextView show_time;
	
	@ViewInject(R.id.scene_item)
	private MyGridView scene_item;
	
	@ViewInject(R.id.item)
	private LinearLayout item;
	
	@ViewInject(R.id.divider)
	private TextView divider;
	
	private MyGridSourceAdapter source_adapter;
	
	/**
	 * Kept so onSceneClick can find the dialogue behind a tapped image; it stays null until
	 * setContent is called.
	 */
	private LocalDialoguePagerVo pagerVo;
	
	public interface createUserInfo{
		public UserInfo getUserInfo();
	}
	
	/**
	 * Optional; when unset, getUserInfo yields null.
	 */
	private createUserInfo mCreateUserInfo;
	
	public void setmCreateUserInfo(createUserInfo mCreateUserInfo) {
		this.mCreateUserInfo = mCreateUserInfo;
	}

	public HomeDialogueListItem(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init(){
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.home_dialogue_list_item, this);
		// Injection must come before any use of item, scene_item, show_time or divider below.
		ViewUtils.inject(this,view);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)item.getLayoutParams();
		// The row is the screen width less 20 dp. For example, with fullScreenWidth 1080 and
		// dip2px returning 60, the width is 1020.
		params.width = Globe.fullScreenWidth - Utils.dip2px(context,20);
		item.setLayoutParams(params);

		source_adapter = new MyGridSourceAdapter(context);
		scene_item.setAdapter(source_adapter);
		// Three columns match the divide-by-three used for tile height in getView.
		scene_item.setNumColumns(3);
	}
	
	public void setBg(Drawable background){
		// A null drawable falls back to a plain white background.
		if(background!=null)
			item.setBackground(background);
		else
			item.setBackgroundColor(Color.WHITE);
	}
	
	public void setDividerVisible(boolean visible){
		divider.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	public void setContent(LocalDialoguePagerVo pagerVo){
		this.pagerVo = pagerVo;
		// With a null value or a null list, the previous date and tiles stay on screen.
		if((pagerVo!=null)&&(pagerVo.getLocaleDialogList()!=null)){
			show_time.setText(pagerVo.getDate().toString());
			source_adapter.setData(pagerVo.getLocaleDialogList());
		}
	}
	
	public class MyGridSourceAdapter extends BaseAdapter {
		private List<LocaleDialog> list = new ArrayList<LocaleDialog>();
		private Context mContext;

		public MyGridSourceAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void addItem(LocaleDialog obj) {
			list.add(obj);
		}
		
		public void setData(List<LocaleDialog> l){
			// The caller's list object itself becomes the adapter's list, and notifyDataSetChanged
			// redraws the grid from it.
			list = l;
			notifyDataSetChanged();
		}

		public void clear() {
			list.removeAll(list);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// A recycled row is reused as is and only its image, size and listener are reset
			// below.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
			}
			// 获取ImageView
			ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
			// 使图片为正方形
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
			// Square tiles: the screen width less 64 dp, split three ways with integer division.
			// With 1080 and a dip2px of 192, each height is 888 / 3 = 296.
			params.height = (Globe.fullScreenWidth-Utils.dip2px(mContext,64))/3;
			iv.setLayoutParams(params);
			// BitmapUtils loads the picture at this path into the tile.
			App.getInstance().getBitmapUtils().display(iv, list.get(position).getPicPath());
			final int index = position;
			// A fresh listener is set on every bind, so a recycled row always opens the dialogue
			// at its current position.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(context,SceneListActivity.class);
					Bundle bundle = new Bundle();
					// Reads the adapter's own list, so grid positions match the shown tiles.
					bundle.putSerializable(MACRO.NORMAL_OBJ, (Serializable)list.get(index));
					myIntent.putExtras(bundle);
					context.startActivity(myIntent);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * ViewUtils.inject in init binds this handler to the three image views.
	 */
	@OnClick(value={R.id.imageview_1,
			R.id.imageview_2,
			R.id.imageview_3})
	public void onSceneClick(View v){
		if((pagerVo != null)&&(pagerVo.getLocaleDialogList() !=null )){
			// A list too short for the tapped image starts nothing. Each image maps to a fixed index: 0, 1 or 2.
			int idx = v.getId() == R.id.imageview_2 ? 1 : (v.getId() == R.id.imageview_3 ? 2 : 0);
			if(pagerVo.getLocaleDialogList().size()<=idx) return;
			
			Intent myIntent = new Intent(context,SceneListActivity.class);
			Bundle bundle = new Bundle();
			if(v.getId() == R.id.imageview_1){
				// The user info is set on the dialogue before serialization, so the extra carries
				// it; it may be null when no callback is set.
				pagerVo.getLocaleDialogList().get(0).setUserInfo(getUserInfo());
				bundle.putSerializable(MACRO.NORMAL_OBJ, (Serializable)pagerVo.getLocaleDialogList().get(0));
			}else if(v.getId() == R.id.imageview_2){
				pagerVo.getLocaleDialogList().get(1).setUserInfo(getUserInfo());
				bundle.putSerializable(MACRO.NORMAL_OBJ, (Serializable)pagerVo.getLocaleDialogList().get(1));
			}else if(v.getId() == R.id.imageview_3){
				pagerVo.getLocaleDialogList().get(2).setUserInfo(getUserInfo());
				bundle.putSerializable(MACRO.NORMAL_OBJ, (Serializable)pagerVo.getLocaleDialogList().get(2));
			}
			myIntent.putExtras(bundle);
			context.startActivity(myIntent);
		}
	}

	/**
	 * Asks the callback on each call rather than caching, so the value is current when a scene is
	 * opened.
	 */
	private UserInfo getUserInfo(){
		return mCreateUserInfo!=null?mCreateUserInfo.getUserInfo():null;
	}
}
