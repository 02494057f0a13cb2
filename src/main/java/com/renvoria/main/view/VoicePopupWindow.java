/*
 * A full-screen popup shown while voice is being recorded, with two ProgressWheels and a cancel
 * panel. showPopupWindow shows the recording view and starts a worker thread that advances both
 * wheels about six times a second. That thread also posts a tick roughly every second to count
 * recordingSeconds. WheelStop ends the thread through the shared volatile fields mPwProgress and
 * mWorker, and dismissing the popup always runs it. When a wheel reports its end, onEnd passes the
 * signal through a Handler to the OnWheelProgressOver callback.
 */
package com.renvoria.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvoria.main.R;
import com.renvoria.main.item.ProgressWheel;
import com.renvoria.main.newutils.VoiceRcordUtil;

public class VoicePopupWindow implements ProgressWheel.ProgressEndListener{

	private PopupWindow window;
	private LayoutInflater mInflater;
	private PopupWindow.OnDismissListener mDismissListener;
	private View anchor;
	private View mVoiceContentView;
	private View mCanCelContentView;
	private LinearLayout mCancel;
	private TextView mCancelTv;
	private ImageView mCancelImage;
	private ProgressWheel mProWheel_1,mProWheel_2;
	private VoiceRcordUtil.OnWheelProgressOver mOnWheelProgressOver;
	/**
	 * 1 while the recording view is shown; any other value means the cancel view is shown.
	 */
	private int mFlag = 0;
	private Context mContent;
	private volatile boolean isRunning = false;
	private volatile int mPwProgress = 0;
	/**
	 * Identifies the current worker thread. The loop checks it so that a thread outlived by a stop
	 * and restart exits instead of driving the wheels too.
	 */
	private volatile Thread mWorker;
	private long recordingSeconds = 0;
	final Runnable Running = new Runnable() {

		@Override
		public void run() {

			isRunning = true;
			// WheelStop sets mPwProgress to 361 and clears mWorker, so the loop exits after the current sleep.
			while (mPwProgress < 361 && mWorker == Thread.currentThread()) {
				mProWheel_1.incrementProgress();
				mProWheel_2.incrementProgress();
				mPwProgress++;
				try {
					// 361 steps of 166 ms give roughly 60 seconds before the loop ends by itself.
					Thread.sleep(166);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Every 6 steps is about 996 ms, so recordingSeconds grows by about one per
				// second.
				if(mPwProgress%6 ==0){
					Message msg = mHandler_Recording.obtainMessage();
					msg.arg1 = 0;
					msg.obj = 0;
					mHandler_Recording.sendMessage(msg);
				}
			}
			// Only the current worker clears isRunning, so an old thread finishing late cannot
			// mark a newly started one as stopped.
			if (mWorker == Thread.currentThread()) {
				isRunning = false;
			}
			
			Message msg = mHandler_Recording.obtainMessage();
			msg.arg1 = 1;
			msg.obj = 0;
			mHandler_Recording.sendMessage(msg);
		}
		// Created with the no-argument Handler constructor when the instance is built, so it uses
		// that thread's Looper and recordingSeconds changes on that thread.
		private  Handler mHandler_Recording = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 0) {
					recordingSeconds++;
				} else {
					int state = msg.arg1;
				}
			}
		};
	};
	

	private void initPopupWindow() {
		View mainContent = mInflater.inflate(R.layout.pop_voice_item, null);
		mVoiceContentView = mainContent
				.findViewById(R.id.voice_content_view_1);
		mCanCelContentView = mainContent.findViewById(R.id.voice_content_view_2);
		mProWheel_1 = (ProgressWheel) mainContent.findViewById(R.id.progressBarTwo_1);
		mCancel  = (LinearLayout)mainContent.findViewById(R.id.voice_cancle);
		mCancelTv = (TextView) mainContent.findViewById(R.id.voice_cancel_tv);
		mCancelImage = (ImageView) mainContent.findViewById(R.id.voice_cancel_iv);
		mProWheel_2 = (ProgressWheel) mainContent.findViewById(R.id.progressBarTwo_2);
		
		// With no anchor given, the Activity's decor view is used, so the context must be an
		// Activity.
		if (anchor == null) {
			anchor = ((Activity) mContent).getWindow().getDecorView();
		}
		
		mProWheel_1.setProgressEndListener(this);
		mProWheel_2.setProgressEndListener(this);
		
		window = new PopupWindow(mainContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setClippingEnabled(true);
		// Every dismissal, including outside touches, stops the wheel thread before forwarding to
		// the caller's listener.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WheelStop();
				if(mDismissListener != null){
					mDismissListener.onDismiss();
				}
			}
		});
		
	}

	private void WheelStart() {
		// A second call while the worker runs does nothing. Otherwise the counters are reset
		// before a new thread starts.
		if (!isRunning) {
			mPwProgress = 0;
			mProWheel_1.resetCount();
			mProWheel_2.resetCount();
			mWorker = new Thread(Running);
			mWorker.start();
		}
	}
	
	private void WheelStop(){
		isRunning = false;
		// 361 fails the loop's bound and the null worker fails its identity check, so the thread
		// exits after its current sleep.
		mPwProgress = 361;
		mWorker = null;
		mProWheel_1.stopSpinning();
		mProWheel_1.resetCount();
		mProWheel_1.setText("");
		mProWheel_2.stopSpinning();
		mProWheel_2.resetCount();
		mProWheel_2.setText("");
	}

	public VoicePopupWindow(Context context, View anchor) {
		mInflater = LayoutInflater.from(context);
		this.anchor = anchor;
		this.mContent = context;
		initPopupWindow();
	}

	public void showPopupWindow(VoiceRcordUtil.OnWheelProgressOver mWheelProgressOver) {
		this.mOnWheelProgressOver = mWheelProgressOver;
		mVoiceContentView.setVisibility(View.VISIBLE);
		mCanCelContentView.setVisibility(View.INVISIBLE);
		mFlag = 1;
		window.showAtLocation(anchor, Gravity.CENTER,  0, 0);
		// The popup is shown before the worker starts, and mFlag is 1 so callers read the
		// recording state.
		WheelStart();
	}
	public boolean isPopShowing() {
		return window.isShowing();
	}
	public void switchContentView(int Flag) {
		if (Flag == 1) {
			mFlag = Flag;
			mVoiceContentView.setVisibility(View.VISIBLE);
			mCanCelContentView.setVisibility(View.INVISIBLE);
		}else {
			mFlag = Flag;
			mVoiceContentView.setVisibility(View.INVISIBLE);
			mCanCelContentView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * mCancel's bounds are relative to its parent, so x and y must be in that parent's
	 * coordinates.
	 */
	public boolean isContains(int x,int y){
		Rect rect = new Rect(mCancel.getLeft(), mCancel.getTop(), mCancel.getRight(), mCancel.getBottom());
		return rect.contains(x, y);
	}
	public final synchronized int getmFlag() {
		return mFlag;
	}
	
	public void disMissPop(){
		if(window != null && window.isShowing()){
			// dismiss fires the listener set in initPopupWindow, which already calls WheelStop.
			// The call after it repeats the reset.
			window.dismiss();
			WheelStop();
		}
	}

	public final synchronized LinearLayout getmCancel() {
		return mCancel;
	}

	public final synchronized TextView getmCancelTv() {
		return mCancelTv;
	}
	
	public final synchronized PopupWindow.OnDismissListener getmDismissListener() {
		return mDismissListener;
	}

	public final synchronized void setmDismissListener(PopupWindow.OnDismissListener mDismissListener) {
		this.mDismissListener = mDismissListener;
	}

	@Override
	public void onEnd() {
		hand.sendEmptyMessage(0);
	}
	
	Handler hand = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mOnWheelProgressOver != null){
				mOnWheelProgressOver.onOver();
			}
		}
		
	};

	public VoiceRcordUtil.OnWheelProgressOver getmOnWheelProgressOver() {
		return mOnWheelProgressOver;
	}

	public void setmOnWheelProgressOver(VoiceRcordUtil.OnWheelProgressOver mOnWheelProgressOver) {
		this.mOnWheelProgressOver = mOnWheelProgressOver;
	}

}
