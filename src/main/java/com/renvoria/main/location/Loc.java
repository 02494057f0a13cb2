package com.renvoria.main.location;

import android.location.Location;

import com.baidu.location.BDLocation;

/**
 * 当前位置: the latest fix of the Baidu location client that LocBaidu runs (App starts it).
 */
public class Loc {

	private static volatile Loc mInstance;

	private LocInfo mLocInfo = new LocInfo();

	private Loc() {
	}

	public static Loc getInstance() {
		if (mInstance == null) {
			synchronized (Loc.class) {
				if (mInstance == null) {
					mInstance = new Loc();
				}
			}
		}
		return mInstance;
	}

	/**
	 * The current position, refreshed from LocBaidu.loc on every call. Before the first fix
	 * getBdLoc() is an empty BDLocation and getLoc() a Location at 0, 0.
	 */
	public LocInfo getLoc() {
		BDLocation bdLoc = LocBaidu.loc;
		Location loc = new Location("baidu");
		if (bdLoc != null) {
			loc.setLatitude(bdLoc.getLatitude());
			loc.setLongitude(bdLoc.getLongitude());
			mLocInfo.setInfo(bdLoc.getAddrStr());
		}
		mLocInfo.setBdLoc(bdLoc);
		mLocInfo.setLoc(loc);
		return mLocInfo;
	}
}
