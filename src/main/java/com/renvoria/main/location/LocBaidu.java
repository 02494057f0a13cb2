/*
 * Wraps the Baidu location SDK. init builds a LocationClient with a listener that keeps the latest
 * fix in the static loc field, and sets GPS, high-accuracy mode, bd09ll coordinates, address and
 * device direction, with a request every 1000 ms. start and stop then switch requests on and off,
 * so init must run first because both use the client it creates.
 */
package com.renvoria.main.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renvoria.main.App;
import com.renvoria.main.newutils.LogUtils;
import com.renvoria.main.newutils.Setting;

/**
 * 百度定位
 */
public class LocBaidu {

	private static final String TAG = LocBaidu.class.getName();

	private static App mApp;

	public static LocationClient mLocationClient;

	/**
	 * Latest fix from the listener; null until the first non-null callback arrives.
	 */
	public static BDLocation loc = null;

	private static BDLocationListener mLocationListener = null;// 百度地图定位

	public static void init(App application) {
		mApp = application;
		mLocationListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null)
					return;
				loc = location;
				// The SDK time is replaced with the device clock in milliseconds, so getTime() on
				// loc yields a millisecond count as text.
				loc.setTime(String.valueOf(System.currentTimeMillis()));
				StringBuffer sb = new StringBuffer();
				sb.append("Baidu onLocationChanged").append(" -- ");
				sb.append(loc.getProvince()).append(" -- ");
				sb.append(loc.getTime()).append(" TimeMillis=").append(loc.getTime()).append(" -- ");
				sb.append(loc.getLongitude()).append(",").append(loc.getLatitude()).append("\r\n");
			}

		};
		mLocationClient = new LocationClient(Setting.GLOBAL_CONTEXT);

		mLocationClient.registerLocationListener(mLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	public static void stop() {
		try {
			// Any exception is caught and logged, including the NullPointerException thrown when
			// init has not created the client.
			mLocationClient.stop();
			LogUtils.logE(TAG, "stop");
		} catch (Exception e) {
			LogUtils.logE(e);
		}
	}

	/**
	 * 开启定位服务
	 */
	public static void start() {
		try {
			mLocationClient.start();
			LogUtils.logE(TAG, "start");
		} catch (Exception e) {
			LogUtils.logE(e);
		}
	}
}
