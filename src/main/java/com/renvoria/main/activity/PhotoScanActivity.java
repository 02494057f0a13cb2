/*
 * Shows the scene photos whose paths are in Globe.mScenePicturePath as pages of a ViewPager, with
 * a "current/total" counter kept in step with swipes. The bottom button has two modes chosen by an
 * intent flag. For a fresh scene it deletes the current photo from the shared path lists and from
 * storage, then rebuilds every page. For a draft it queues the selected upload task and starts the
 * upload service. mPhotoCurrentIndex, updated by the page listener, tells the delete which photo
 * to drop.
 */
package com.renvoria.main.activity;

import Bean.UploadDTO;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.adapter.GuidePagerAdapter;
import com.renvoria.main.newutils.DialogUtils;
import com.renvoria.main.newutils.Setting;
import com.renvoria.main.newutils.UploadUtils;
import com.renvoria.main.service.UploadSenceService;
import com.renvoria.main.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoScanActivity extends BaseActivity {

	@ViewInject(R.id.photo_viewpager)
	private ViewPager photo_viewpager;
	@ViewInject(R.id.pageSize)
	private TextView pageSize;
	@ViewInject(R.id.photo_delete)
	private TextView deleteTv;
	
	private LayoutInflater mInflater;

	private List<View> mPhotoViews;
	private GuidePagerAdapter mPhotoVpAdapter;

	private int mPhotoCurrentIndex = 0;
	/**
	 * Set once in onCreate from the intent extras; decides whether photoDelete deletes or submits.
	 */
	private boolean isFromDraughtBox = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_scan_activity);
		ViewUtils.inject(this);

		mInflater = LayoutInflater.from(this);
		mPhotoViews = new ArrayList<View>();
		// Gap of 30dp between pages, converted to pixels for the current screen density.
		photo_viewpager.setPageMargin(Utils.dip2px(this, 30));
		
		Bundle bundle = getIntent().getExtras();
		isFromDraughtBox = bundle.getBoolean(Setting.BUNDLE_COME_FROM_DRAUGHT, false);
		if (isFromDraughtBox) {
			// The same button is labelled as send for draft scenes and as delete otherwise;
			// photoDelete branches on this flag.
			deleteTv.setText("发送");
		}else{
			deleteTv.setText("删除");
		}
		
		initPhotos();
	}

	@OnClick(R.id.navBtnReturn)
	public void back(View view) {
		finish();
		moveTaskToFront();
	}
	
	@OnClick(R.id.photo_delete)
	public void photoDelete(View view) {
		if (!isFromDraughtBox) {
			// Empties the page list so it can be rebuilt from the paths left after removal.
			mPhotoViews.removeAll(mPhotoViews);
			// An index past the end of the path list removes nothing and the method returns.
			if (mPhotoCurrentIndex < Globe.mScenePicturePath.size()) {
				// Removes the same index from mSceneSavedPath and mScenePicturePath so entries in
				// the two lists stay aligned.
				Globe.mSceneSavedPath.remove(mPhotoCurrentIndex);
				
				String path = Globe.mScenePicturePath.remove(mPhotoCurrentIndex);
				Utils.deleteFile(path);
				
				File file = new File(path);
				Utils.broadcastFile(this, file, true, false);
			}else {
				return;
			}
			// When the last photo is gone, the screen closes and the previous task is brought
			// forward.
			if (Globe.mScenePicturePath.size() < 1) {
				finish();
				moveTaskToFront();
			}

			for (int i = 0; i <= Globe.mScenePicturePath.size() - 1; i++) {
				View view2 = mInflater.inflate(R.layout.scene_photo_item,(RelativeLayout) findViewById(R.id.photo_layout), false);
				App.getInstance().getCustomBitmapUtils(R.drawable.dialogue_placeholder_fail).display(view2.findViewById(R.id.scene_photo),Globe.mScenePicturePath.get(i));
				mPhotoViews.add(view2);
			}
			// Moves the selection one page back, or keeps it at 0: deleting index 2 of 4 photos
			// leaves 3, selects index 1 and shows "2/3"; deleting index 0 keeps page 0 and shows
			// "1/3".
			if (mPhotoCurrentIndex == 0) {
				mPhotoCurrentIndex = 0;
			} else if (mPhotoCurrentIndex >= 1) {
				mPhotoCurrentIndex = mPhotoCurrentIndex - 1;
			}

			// A new adapter is set rather than notifying the old one, so the pager rebuilds every
			// page from mPhotoViews.
			mPhotoVpAdapter = new GuidePagerAdapter(mPhotoViews, this);
			photo_viewpager.setAdapter(mPhotoVpAdapter);
			photo_viewpager.setCurrentItem(mPhotoCurrentIndex);
			setCurrentIndex(mPhotoCurrentIndex + 1);
		}else {//草稿箱传过来的 删除其实就是提交的功能
			if (!Globe.mSelectUpDto.getAction().equals(UploadDTO.DOING_FLAG)) {//如果正在上传 就不再执行了
				// Otherwise the selected draft is added to the UploadUtils queue and
				// UploadSenceService is started to process it; either way the screen closes.
				UploadUtils.getInstance().addTask(Globe.mSelectUpDto);
				UploadSenceService.actionStart(this);
			}else {
				DialogUtils.showToastShort(this, "该场景已经处于上传状态");
			}
			finish();
		}
	}

	/**
	 * Builds one inflated page per picture path, loading each image through the app's bitmap
	 * loader with a failure placeholder, then attaches the adapter and the page listener.
	 */
	private void initPhotos() {
		for (int i = 0; i <= Globe.mScenePicturePath.size() - 1; i++) {
			if (i < Globe.mScenePicturePath.size()) {
				View view = mInflater.inflate(R.layout.scene_photo_item,(RelativeLayout) findViewById(R.id.photo_layout), false);
				App.getInstance().getCustomBitmapUtils(R.drawable.dialogue_placeholder_fail).display(view.findViewById(R.id.scene_photo),Globe.mScenePicturePath.get(i));
				mPhotoViews.add(view);
			}
		}

		mPhotoVpAdapter = new GuidePagerAdapter(mPhotoViews, this);
		photo_viewpager.setAdapter(mPhotoVpAdapter);
		photo_viewpager.setCurrentItem(mPhotoCurrentIndex);
		setCurrentIndex(mPhotoCurrentIndex + 1);
		// Keeps mPhotoCurrentIndex equal to the visible page so photoDelete removes the photo
		// being shown.
		photo_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mPhotoCurrentIndex = position;
				setCurrentIndex(position + 1);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Takes a 1-based position: with 5 paths, position 3 shows "3/5"; with no paths the counter is
	 * blank.
	 */
	private void setCurrentIndex(int position) {
		if (Globe.mScenePicturePath.size() <= 0) {
			pageSize.setText("");
		} else {
			pageSize.setText(position + "/" + Globe.mScenePicturePath.size());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
