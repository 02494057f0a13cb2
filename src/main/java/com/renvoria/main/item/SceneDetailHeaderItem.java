/*
 * The header of a scene detail screen: a square, swipeable picture pager, a description text and
 * an optional audio button. setSceneDetailData rebuilds one pager page per non-null LocaleContent.
 * setLocalDialog supplies the text and audio path that onAudioClick later plays, so it must be
 * called before the audio icon can be tapped. A page-change listener records the selected page in
 * curPosition, which getCurPosition exposes.
 */
package com.renvoria.main.item;

import Bean.LocaleContent;
import Bean.LocaleContent_getNotesVOResult;
import Bean.LocaleDialog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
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
import com.renvoria.main.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneDetailHeaderItem extends LinearLayout {
	
	/** 图片的集合 */
	private ArrayList<View> pageViews = null;
	
	private MyAdapter adapter = null;

	private List<LocaleContent> localContentList = null;
	
	private ImageView[] imageViews;
	/** 放多少个位置dot的容器 */
	@ViewInject(R.id.viewpoints) 
	private LinearLayout viewpoints = null;
	/** 图片的界面 */
	@ViewInject(R.id.viewpagers)
	private ViewPager viewpagers = null;
	
	@ViewInject(R.id.viewpagers_layout)
	public RelativeLayout viewpagers_layout = null;
	/** 图片的描述 */
	@ViewInject(R.id.textview_content)
	public TextView textview_content = null;	
	
	/** 音频的图标 */
	@ViewInject(R.id.imageview_audio)
	public ImageView imageview_audio = null;
	
	private Context context = null;
	
	/**
	 * Updated only by onPageSelected and not reset when new data replaces the pages.
	 */
	private int curPosition = 0;
	
	private LocaleDialog mlocalDialog = null;
	
	public SceneDetailHeaderItem(Context context) {
		super(context);
		this.context = context;
		
		init();
	}
	
	public void setLocalDialog(LocaleDialog localDialog){
		this.mlocalDialog = localDialog;
		
		// Only a null path hides the icon; an empty string still shows it.
		if(mlocalDialog.getAudioPath() == null){
			imageview_audio.setVisibility(View.GONE);
		}else{
			imageview_audio.setVisibility(View.VISIBLE);
		}
		// The path, passed through getStringValueEx, is stored as the icon's tag.
		imageview_audio.setTag(StringUtils.getStringValueEx(mlocalDialog.getAudioPath()));
		textview_content.setText(StringUtils.getStringValueEx(mlocalDialog.getContent()));
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View item = inflater.inflate(R.layout.scene_detail_head_item, this);
		
		ViewUtils.inject(this, item);
		
		pageViews = new ArrayList<View>();
		adapter = new MyAdapter();
		
		// Height is set to the full screen width, so the picture area is square on any device.
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)this.viewpagers_layout.getLayoutParams();
		params.height = Globe.fullScreenWidth;
		viewpagers_layout.setLayoutParams(params);
		
		viewpagers.setAdapter(adapter);
		// Must be registered for curPosition to track swipes.
		viewpagers.setOnPageChangeListener(new NavigationPageChangeListener());
		
	}
	
	public void setSceneDetailData(LocaleContent_getNotesVOResult getNotesVoResult){
		if(getNotesVoResult == null || getNotesVoResult.getResult() == null){
			return;
		}
		
		// Removing a collection from itself empties the list before it is refilled.
		pageViews.removeAll(pageViews);
		viewpoints.removeAllViews();
		
		localContentList  = getNotesVoResult.getResult().getLocaleContentList();
		
		if(localContentList.size() > 0){
			// This cast means the header only works when created from a SceneListActivity; any
			// other context throws ClassCastException here.
			LayoutInflater inflater = ((SceneListActivity)context).getLayoutInflater();			
			for(int i=0; i<localContentList.size(); i++){
				LocaleContent obj = localContentList.get(i);
				// Null entries are skipped, so page indices can differ from list indices. With
				// contents [A, null, B], getPageSize is 2 and page 1 shows B, which is index 2 in
				// localContentList.
				if(obj == null){
					continue;
				}
				// Inflated without a parent; the adapter adds it to the pager in instantiateItem.
				View temp = inflater.inflate(R.layout.scenelist_item, null);
				pageViews.add(temp);
				
				ImageView imageview = (ImageView)temp.findViewById(R.id.imageview);
				App.getInstance().getBitmapUtils().display(imageview, StringUtils.getRenvoRiaUrl(obj.getPicPath()), App.getInstance().getBigPicDisplayConfig());
			}
		}
		// Combined with POSITION_NONE in the adapter, this makes the pager drop every existing
		// page and re-instantiate from the new list.
		adapter.notifyDataSetChanged();
	}
	
	
	
	/**
	 * 音频图标的点击事件：停止当前播放，再播放该场景的音频
	 * @param v
	 */
	@OnClick(R.id.imageview_audio)
	public void onAudioClick(View v) {
		App.getInstance().stopPlayUtils();
		// Any current playback is stopped first, then this scene's audio plays, with the icon and
		// the dialog id handed to the player. mlocalDialog must already be set.
		App.getInstance().startPlayUtils(StringUtils.getStringValueEx(mlocalDialog.getAudioPath()), imageview_audio, mlocalDialog.getId());
	}
	
	public int getPageSize(){
		return pageViews.size();
	}
	
	public int getCurPosition(){
		return curPosition;
	}
	
	class MyAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone forces a full rebuild on notifyDataSetChanged, rather
			// than reusing stale pages.
			return POSITION_NONE;
		}
	}
	


	class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 记录当前选中的页面
		@Override
		public void onPageSelected(int position) {
			curPosition = position;
		}
	}
	
}
