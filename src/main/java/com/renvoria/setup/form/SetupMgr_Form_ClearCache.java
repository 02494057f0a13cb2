/*
 * Shows size figures for two caches, the RequestCacheManager request cache and the image loader's
 * provider cache, each in its own section with a clear button. createLayoutView builds each
 * section as a column of title/value rows, fills them once, and refreshes them after each clear.
 * The figures are read from the cache objects on every update, so the form keeps no copies of its
 * own.
 */
package com.renvoria.setup.form;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.drarevan.base.ActivityBase;
import com.drarevan.base.IformBase;
import com.drarevan.utils.DipPixesUtil;
import com.renvoria.main.R;
import com.renvoria.main.view.TitleAndValue;
import com.renvoria.setup.act.SetupMgrActivity;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.request.RequestCacheManager;

public class SetupMgr_Form_ClearCache extends IformBase {

	private String tag = SetupMgr_Form_ClearCache.class.getSimpleName();
	private LinearLayout mRList;
	private LinearLayout mIList;
	/**
	 * Rows of the request-cache section, in display order: file cache path, file max, file used,
	 * memory max, memory used.
	 */
	private TitleAndValue mRFileCachePath, mRFileCacheMax, mRFileCacheUsed, mRMemoryCacheMax, mRMemoryCacheUsed;
	/**
	 * Rows of the image section, in the same order as the request-cache rows.
	 */
	private TitleAndValue mIFileCachePath, mIFileCacheMax, mIFileCacheUsed, mIMemoryCacheMax, mIMemoryCacheUsed;
	/**
	 * Created once in createLayoutView and used by both updateI and the image clear button.
	 */
	private ImageLoader mIImageLoader;
	
	public SetupMgr_Form_ClearCache(ActivityBase active,int mdtype){
		activity		= active;
		mModuleType		= mdtype;
		createLayoutView();
	}
	
	@Override
	public View getLayoutView() {
		return mView;
	}

	@Override
	public void InitForm() {
		
	}

	@Override
	public void UnInitForm() {
	
	}

	@Override
	public void createLayoutMenu(Menu menu) {
		
	}
	
	@Override
	public void createLayoutView() {
		mView = LayoutInflater.from(activity).inflate(
				R.layout.setupmanager_form_clearcache, null);
		ViewUtils.inject(this, mView);
		setTopMenu("清除缓存");
		
		// mRList must be set before any addTitleAndValueR call, since each new row is added to it.
		mRList = (LinearLayout)mView.findViewById(R.id.ly_btn_request_cache_management);
		mRFileCachePath = addTitleAndValueR("网络访问缓存路径:");
		mRFileCacheMax = addTitleAndValueR("允许最大文件缓存值:");
		mRFileCacheUsed = addTitleAndValueR("已使用文件缓存值:");
		mRMemoryCacheMax = addTitleAndValueR("允许最大内存缓存值:");
		mRMemoryCacheUsed = addTitleAndValueR("已使用内存缓存值:");
		mView.findViewById(R.id.btn_request_cache_management_clear_cache).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Only the request cache's disk cache is cleared here; its memory figures are
				// re-read but not cleared.
				RequestCacheManager.getInstance().clearDiskCache();
				updateR();
				activity.showToast("清除成功!");
			}
		});
		updateR();
		
		mIList = (LinearLayout)mView.findViewById(R.id.ly_btn_image_loader_management);
		mIFileCachePath = addTitleAndValueI("图片访问缓存路径:");
		mIFileCacheMax = addTitleAndValueI("允许最大文件缓存值:");
		mIFileCacheUsed = addTitleAndValueI("已使用文件缓存值:");
		mIMemoryCacheMax = addTitleAndValueI("允许最大内存缓存值:");
		mIMemoryCacheUsed = addTitleAndValueI("已使用内存缓存值:");
		
		// Must be created before updateI runs below, since that method reads every figure through
		// it.
		mIImageLoader = ImageLoaderFactory.create(this.activity);
		mView.findViewById(R.id.btn_image_loader_management_clear_cache).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mIImageLoader.getImageProvider().clearDiskCache();
				mIImageLoader.getImageProvider().clearMemoryCache();
				updateI();
				activity.showToast("清除成功!");
			}
		});
		updateI();
	}

	/**
	 * Both bar buttons close the hosting SetupMgrActivity; the right one is given a background but
	 * left empty and invisible.
	 */
	private void setTopMenu(String title) {
		LinearLayout m_top_menu = (LinearLayout) mView
				.findViewById(R.id.menu_main_top);
		TextView topmenu_tv_left = (TextView) mView
				.findViewById(R.id.topmenu_tv_left);
		TextView topmenu_tv_title = (TextView) mView
				.findViewById(R.id.topmenu_tv_title);
		TextView topmenu_tv_right = (TextView) mView
				.findViewById(R.id.topmenu_tv_right);
		topmenu_tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.topmenu_tv_left:
					((SetupMgrActivity) activity).finish();
					break;
				}
			}

		});

		topmenu_tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.topmenu_tv_right:
					((SetupMgrActivity) activity).finish();
					break;
				}
			}

		});

		topmenu_tv_left.setText("返回");
		topmenu_tv_title.setText(new StringBuilder().append(title).toString());
		topmenu_tv_right.setText("");

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = DipPixesUtil.dip2px(activity, 5.0f);
		topmenu_tv_right.setLayoutParams(layoutParams);
		topmenu_tv_right.setBackgroundResource(R.drawable.zy_buttion_ftp);
		topmenu_tv_right.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}


	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
		
	}
	
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	public void onClick(View view) {
		
	}

    @Override
    public void onOrientedChanged(int norient) {

    }

    public void setPhotoImaged(Bitmap bitmap) {

    }
	
	/**
	 * Creates a row with the given title and appends it to the request section, so rows appear in
	 * call order.
	 */
	private TitleAndValue addTitleAndValueR(String title){
		TitleAndValue tv=new TitleAndValue(activity);
		tv.title(title);
		mRList.addView(tv);
		return tv;
	}
	
	private void updateR(){
		mRFileCachePath.value(RequestCacheManager.getInstance().getFileCachePath());
		// The raw size is divided by 1024 twice as a float and labelled MB, so 5242880 gives
		// "5.0MB" and 1572864 gives "1.5MB".
		mRFileCacheMax.value(RequestCacheManager.getInstance().getFileCacheMaxSpace() / 1024f / 1024f + "MB");
		mRFileCacheUsed.value(RequestCacheManager.getInstance().getFileCacheUsedSpace() / 1024f / 1024f + "MB");
		mRMemoryCacheMax.value(RequestCacheManager.getInstance().getMemoryCacheMaxSpace() / 1024f / 1024f + "MB");
		mRMemoryCacheUsed.value(RequestCacheManager.getInstance().getMemoryCacheUsedSpace() / 1024f / 1024f + "MB");
	}
	
	/**
	 * Same as addTitleAndValueR, but appends to the image section, so mIList must be set first.
	 */
	private TitleAndValue addTitleAndValueI(String title){
		TitleAndValue tv=new TitleAndValue(activity);
		tv.title(title);
		mIList.addView(tv);
		return tv;
	}
	
	/**
	 * Reads each figure from the image provider on every call, so the values reflect the state
	 * just after a clear.
	 */
	private void updateI(){
		mIFileCachePath.value(mIImageLoader.getImageProvider().getFileCachePath());
		mIFileCacheMax.value(mIImageLoader.getImageProvider().getFileCacheMaxSpace() / 1024f / 1024f + "MB");
		mIFileCacheUsed.value(mIImageLoader.getImageProvider().getFileCacheUsedSpace() / 1024f / 1024f + "MB");
		mIMemoryCacheMax.value(mIImageLoader.getImageProvider().getMemoryCacheMaxSpace() / 1024f / 1024f + "MB");
		mIMemoryCacheUsed.value(mIImageLoader.getImageProvider().getMemoryCacheUsedSpace() / 1024f / 1024f + "MB");
	}

}
