/*
 * Shows a swipeable pager of picture cards built from a fixed in-memory list of LocaleDialog
 * records, with a round avatar above it. onCreate injects the views, wires the title's back
 * button, creates the pager adapter and calls initView. initView loads the list, creates the
 * main-thread Handler and schedules a refresh. The refresh hops to a background thread that only
 * posts work back to the Handler, where mViews is cleared and refilled with one id per record
 * before the adapter is told to redraw. A zoom-out transformer shrinks and fades pages as they
 * slide, and a gesture-driven touch listener lets a single view be dragged vertically and flung
 * away.
 */
package com.renvoria.main.activity;

import Bean.LocaleDialog;
import Bean.UserInfo;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.R;
import com.renvoria.main.item.SolitareItem;
import com.renvoria.main.newutils.ConvertUtils;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.view.CircularImageView;
import com.renvoria.main.widget.Title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SolitairePicActivity extends BaseActivity {
	@ViewInject(R.id.solitare_user_head_pic)
	private CircularImageView headImage;
	@ViewInject(R.id.solitare_name)
	private TextView nameTv;
	@ViewInject(R.id.solitare_send_pic)
	private RelativeLayout mSendLayout;
	@ViewInject(R.id.reviewed_image)
	private ViewPager mViewPager;
    @ViewInject(R.id.solitare_main_top) 
    private Title main_top;
	
	private ImageListAdapter mImagesListAdapter;
	private Handler mHandler;
	
	/**
	 * Guards mViews so that each clear and each front insert happens as one step with respect to
	 * other holders of the lock.
	 */
	private final Object mViewLock = new Object();
	/**
	 * Page ids in pager order, so its size is the page count. Because addImage inserts at index 0,
	 * the ids end up in reverse order of mLocaleDto.
	 */
	private List<String> mViews = new ArrayList<String>();
	/**
	 * Vertical translation in pixels below which a sideways drift aborts a drag in onScroll. Once
	 * the view has moved further than this, the drag continues even if the finger wanders
	 * sideways.
	 */
	private static final float MIN_REMOVE_THRESHOLD = 10.0f;
	/**
	 * Records backing the pages; instantiateItem reads each page's content from here by position.
	 */
	private List<LocaleDialog> mLocaleDto = new ArrayList<LocaleDialog>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solitaire_pic_layout);
		// Must follow setContentView so the annotated fields are found in the inflated layout, and
		// must precede every use of main_top and the pager below.
		ViewUtils.inject(this);
        main_top.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            	moveTaskToFront();
            }
        });
		// The adapter has to exist before initView, which attaches it to the pager and queues ids
		// into it.
		mImagesListAdapter = new ImageListAdapter();
		initView();
	}
	
	/**
	 * Builds five fixed records, each with its own UserInfo and the current date as create time.
	 * Every record carries the id "1", so after a refresh mViews holds five equal strings.
	 */
	public List<LocaleDialog> sampleLocaleDialogs()
	{
		List<LocaleDialog> mList = new ArrayList<LocaleDialog>();
		
		LocaleDialog d1 = new LocaleDialog();
		d1.setAudioPath("xxxxxx");
		d1.setContent("xxxxxxxxx");
		d1.setCreateTime(DateUtil.getDate());
		d1.setDistance("100");
		d1.setId("1");
		d1.setName("小兔");
		d1.setPicPath("http://b.zol-img.com.cn/sjbizhi/images/1/480x800/1350961968565.jpg");

		UserInfo info = new UserInfo();
		info.setAvatar("http://m.tuniucdn.com/filebroker/cdn/prd/81/8f/818f830e0212ef2a5a0c6719b10253dc_w90_h90_c1_t0.jpg");
		info.setSex(1);
		info.setNickname("sssss");
		d1.setUserInfo(info);
		
		d1.setLocationAddr("湖北宜昌");
		
		mList.add(d1);
		
		
		
		
		
		
		LocaleDialog d11 = new LocaleDialog();
		d11.setAudioPath("xxxxxx");
		d11.setContent("xxxxxxxxx");
		d11.setCreateTime(DateUtil.getDate());
		d11.setDistance("100");
		d11.setId("1");
		d11.setName("小兔a");
		d11.setPicPath("http://b.zol-img.com.cn/sjbizhi/images/1/480x800/1350961975442.jpg");

		UserInfo info1 = new UserInfo();
		info1.setAvatar("http://m.tuniucdn.com/filebroker/cdn/prd/81/8f/818f830e0212ef2a5a0c6719b10253dc_w90_h90_c1_t0.jpg");
		info1.setSex(1);
		info1.setNickname("bbbbb");
		d11.setUserInfo(info1);
		
		d11.setLocationAddr("湖北宜昌sss");
		
		mList.add(d11);
		
		
		
		
		
		LocaleDialog d12 = new LocaleDialog();
		d12.setAudioPath("xxxxxx");
		d12.setContent("xxxxxxxxx");
		d12.setCreateTime(DateUtil.getDate());
		d12.setDistance("100");
		d12.setId("1");
		d12.setName("小兔a");
		d12.setPicPath("http://b.zol-img.com.cn/sjbizhi/images/1/480x800/1350961975442.jpg");

		UserInfo info2 = new UserInfo();
		info2.setAvatar("http://m.tuniucdn.com/filebroker/cdn/prd/81/8f/818f830e0212ef2a5a0c6719b10253dc_w90_h90_c1_t0.jpg");
		info2.setSex(1);
		info2.setNickname("bbbbb");
		d12.setUserInfo(info2);
		
		d12.setLocationAddr("湖北宜昌ssssss");
		
		mList.add(d12);
		
		
		
		LocaleDialog d13 = new LocaleDialog();
		d13.setAudioPath("xxxxxx");
		d13.setContent("xxxxxxxxx");
		d13.setCreateTime(DateUtil.getDate());
		d13.setDistance("100");
		d13.setId("1");
		d13.setName("小兔a");
		d13.setPicPath("http://b.zol-img.com.cn/sjbizhi/images/1/480x800/1350961981317.jpg");

		UserInfo info3 = new UserInfo();
		info3.setAvatar("http://m.tuniucdn.com/filebroker/cdn/prd/81/8f/818f830e0212ef2a5a0c6719b10253dc_w90_h90_c1_t0.jpg");
		info3.setSex(1);
		info3.setNickname("bbbbb");
		d13.setUserInfo(info3);
		
		d13.setLocationAddr("湖北宜昌sssssssss");
		
		mList.add(d13);
		
		
		
		LocaleDialog d14 = new LocaleDialog();
		d14.setAudioPath("xxxxxx");
		d14.setContent("xxxxxxxxx");
		d14.setCreateTime(DateUtil.getDate());
		d14.setDistance("100");
		d14.setId("1");
		d14.setName("小兔a");
		d14.setPicPath("http://m.tuniucdn.com/filebroker/cdn/res/6f/c9/6fc9ec5a5923a827d1d7e2207cdc96ae_w500_h280_c1_t0.jpg");

		UserInfo info4 = new UserInfo();
		info4.setAvatar("http://m.tuniucdn.com/filebroker/cdn/prd/81/8f/818f830e0212ef2a5a0c6719b10253dc_w90_h90_c1_t0.jpg");
		info4.setSex(1);
		info4.setNickname("bbbbb");
		d14.setUserInfo(info4);
		
		d14.setLocationAddr("湖北宜昌ssssssssssss");
		
		mList.add(d14);
		return mList;
	}

	/**
	 * Loads the avatar through the app's shared bitmap loader with the male head-picture display
	 * config, then loads the records and sets up the pager.
	 */
	public void initView()
	{
		// 头像
		App.getInstance().getBitmapUtils().display(headImage, "http://m.tuniucdn.com/filebroker/cdn/prd/81/8f/818f830e0212ef2a5a0c6719b10253dc_w90_h90_c1_t0.jpg",
				App.getInstance().getHeadPicDisplayConfig_man());
		
		// Must run before updateFromGallery, because the posted refresh iterates mLocaleDto.
		mLocaleDto = sampleLocaleDialogs();
		
		// Created on the main thread, so posted work runs on the main looper; the refresh
		// scheduled below needs it to exist already.
		mHandler = new Handler();
		
        // The posted refresh can only run after onCreate returns, so the pager is first attached
        // with zero pages and then filled by notifyDataSetChanged.
        updateFromGallery(0);
        mViewPager.setAdapter(mImagesListAdapter);
        // Puts an 8dp gap, converted to pixels, between neighbouring pages.
        mViewPager.setPageMargin((int) ConvertUtils.dipToPx(8));
        // The true flag asks the pager to draw pages from last to first while the transformer
        // scales them.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
	}
	
	/**
	 * Starts a thread whose only job is to post the refresh back to the main Handler, so the list
	 * itself is still changed on the UI thread.
	 */
	public void updateFromGallery(final int scrollPos) {
		new Thread() {
			@Override
			public void run() {
				updateFromGallerySynchronous(scrollPos);
			};
		}.start();
	}
	
	/**
	 * Inserts the id at the front of mViews. The pager only notices the change after
	 * notifyDataSetChanged.
	 */
	public void addImageToList(String id) {
		mImagesListAdapter.addImage(id);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	/**
	 * Despite its name, this only posts. The Runnable runs on the main looper, where PagerAdapter
	 * data must change before notifyDataSetChanged is called.
	 */
	public void updateFromGallerySynchronous(final int scrollPos) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
		        // 清除所有的Item
				synchronized (mViewLock) {
					// Clearing first keeps repeated refreshes from piling up duplicate ids.
					mViews.clear();
				}

				// 添加Item
		        for(int i = 0; i < mLocaleDto.size();i++)
		        {
		        	// Each call inserts at index 0, so with five records the fifth record's id
		        	// ends up first.
		        	addImageToList(mLocaleDto.get(i).getId());
		        }
				// Makes the pager re-query getCount and call getItemPosition for each live page.
				mImagesListAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Creates one SolitareItem view per page and remembers which id each view was built for, so
	 * getItemPosition can map a view back to its current index.
	 */
	private class ImageListAdapter extends PagerAdapter {
        /**
         * Keys are the page views returned by instantiateItem.
         */
        private Map<SolitareItem, String> mViewsToId = new HashMap<SolitareItem, String>();
        
        public ImageListAdapter() {
        }
		
        public void addImage(String id) {
            synchronized (mViewLock) {
               mViews.add(0, id);
            }
		}

		@Override
		public int getItemPosition(Object object) {
			SolitareItem img = (SolitareItem) object;
			// Returns the first index of the view's id, or POSITION_NONE so the pager destroys a
			// page whose id is gone. Because indexOf finds the first match, ids ["1","1"] map
			// every view to 0.
			return mViews.indexOf(mViewsToId.get(img)) >= 0 ? mViews.indexOf(mViewsToId.get(img)) : POSITION_NONE;
		}
		
		@Override
		public int getCount() {
            return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			SolitareItem convertView = new SolitareItem(SolitairePicActivity.this);
			// The id comes from mViews at this position, and the card content comes from
			// mLocaleDto at the same position.
			String ViewId = mViews.get(position);
            mViewsToId.put(convertView, ViewId);
            convertView.setContent(mLocaleDto.get(position));
            container.addView(convertView);
            return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; its mViewsToId entry stays in the map.
			container.removeView((SolitareItem) object);
		}
	}

	/**
	 * Drag-to-dismiss for one view. A vertical drag moves and fades it. A fast vertical fling, or
	 * a release more than half its height down, slides it off upward. A shorter release springs it
	 * back.
	 */
	public class ThumbnailTouchListener implements View.OnTouchListener {
		private GestureDetector.SimpleOnGestureListener mListener = new GestureDetector.SimpleOnGestureListener() {

			private final float DRIFT_THRESHOLD = 80;
			private final int SWIPE_THRESHOLD_VELOCITY = 800;

			@Override
			public boolean onDown(MotionEvent motionEvent) {
				// GestureDetector delivers the later scroll and fling callbacks only if onDown
				// returns true.
				return true;
			}

			@Override
			public void onShowPress(MotionEvent motionEvent) { }

			@Override
			public boolean onSingleTapUp(MotionEvent motionEvent) {
				return false;
			}

			// Alpha example: with a height of 400 and a 100px drag, alpha = max(0, 1 - 0.25*2) =
			// 0.5. At 200px or more it reaches 0.
			@Override
			public boolean onScroll(MotionEvent ev1, MotionEvent ev2,float v, float v1) {
				// Ignore the gesture if the user drifted horizontally
				if (Math.abs(ev2.getX() - ev1.getX()) > DRIFT_THRESHOLD && Math.abs(mImageView.getTranslationY()) < MIN_REMOVE_THRESHOLD) {
					return false;
				}

				// Raw screen coordinates are used so the view's own movement does not feed back
				// into the delta.
				mImageView.setTranslationY(ev2.getRawY() - ev1.getRawY());

				// Fade the image out
				float alpha = Math.max(0, 1f - Math.abs(mImageView.getTranslationY() / (float) mImageView.getMeasuredHeight()) * 2);
				mImageView.setAlpha(alpha);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent motionEvent) { }

			// velocityY is in pixels per second and its sign is ignored, so a fast downward fling
			// also sends the view up and out.
			@Override
			public boolean onFling(MotionEvent ev1, MotionEvent ev2, float velocityX, float velocityY) {
				// Ignore the gesture if the user drifted horizontally
				if (Math.abs(ev2.getX() - ev1.getX()) > DRIFT_THRESHOLD) {
					return false;
				}

				// Trigger the remove flow if the velocity is sufficient
				if (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					mImageView.animate().translationY(-mImageView.getHeight()).alpha(0.0f).setDuration(300).start();
					return true;
				}

				return false;
			}
		};

		private final GestureDetector mGestureDetector;
		private View mImageView;
		public ThumbnailTouchListener(View iv) {
			mImageView = iv;
			mGestureDetector = new GestureDetector(SolitairePicActivity.this, mListener);
		}

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Release is handled here, before the detector, because the detector has no callback
			// for a slow drag ending.
			if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
				// Only downward translation counts. For example, a height of 400 needs more than
				// 200px down.
				if (mImageView.getTranslationY() > mImageView.getMeasuredHeight() * 0.5f) {
					mImageView.animate().translationY(-mImageView.getHeight()).alpha(0.0f).setDuration(300).start();
					// After 400ms, just past the 300ms exit animation, the view is reset and
					// slides back in from its right edge at full opacity.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mImageView.setTranslationY(0.0f);
							mImageView.setTranslationX(mImageView.getWidth());
							mImageView.animate().translationX(0.0f).alpha(1.0f).start();
						}
					}, 400);
				} else {
					mImageView.animate().translationY(0.0f).alpha(1.0f).setDuration(300).start();
				}
			}
			// The detector's result is returned as the listener's result, so the true from onDown
			// keeps the gesture stream coming.
			return mGestureDetector.onTouchEvent(motionEvent);
		}
	}
	/**
	 * Scales pages between 0.85 and 1 by their distance from centre and fades them between 0.5 and
	 * 1 opacity. Pages more than one page width away are hidden.
	 */
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private final float MIN_SCALE = 0.85f;
        private final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Example: position 0.1 gives scale 0.9 and alpha 0.5 + 0.05/0.15*0.5 ≈ 0.67. Any
                // position beyond 0.15 stays at the floor of 0.85 scale and 0.5 alpha.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Shifts the shrunken page toward the centre by the horizontal margin minus half
                // the vertical margin, partly closing the gap that scaling opens.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                        (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}
