package com.drarevan.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts seconds: after delay ms and then every period ms it sends the handler a message with
 * arg1 0 and obj the number of ticks so far as text ("1", "2", ...).
 */
public class MyTimer {

	private Handler mHandler;

	private Timer mTimer;

	private int mDelay = 0;

	private int mPeriod = 1000;

	private int mCount = 0;

	public MyTimer(Handler handler) {
		mHandler = handler;
	}

	public void setDelay(int delay) {
		mDelay = delay;
	}

	public void setPeriod(int period) {
		mPeriod = period;
	}

	/**
	 * Restarts the count from 0; a running timer is stopped first.
	 */
	public void startTimer() {
		stopTimer();
		mCount = 0;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mCount++;
				Message msg = mHandler.obtainMessage();
				msg.arg1 = 0;
				msg.obj = String.valueOf(mCount);
				mHandler.sendMessage(msg);
			}
		}, mDelay, mPeriod);
	}

	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
