// Stand-in for the Baidu location SDK's LocationClient (the device's position service): after start(),
// and on requestLocation(), it reports on the main looper the fix that system properties give:
// location.latitude, location.longitude, location.address, location.province, location.city, location.street.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		public void run() {
			if (!mStarted) {
				return;
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(currentFix());
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option != null ? option : new LocationClientOption();
	}

	public void start() {
		mStarted = true;
		mHandler.post(mReport);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	private BDLocation currentFix() {
		BDLocation loc = new BDLocation();
		loc.setLatitude(number("location.latitude", 39.9087));
		loc.setLongitude(number("location.longitude", 116.3975));
		String city = System.getProperty("location.city", "北京市");
		loc.setProvince(System.getProperty("location.province", city));
		loc.setCity(city);
		loc.setStreet(System.getProperty("location.street", "东长安街"));
		if (mOption.isNeedAddress || "all".equals(mOption.addrType)) {
			loc.setAddrStr(System.getProperty("location.address", "北京市东城区"));
		}
		loc.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
				.format(new java.util.Date()));
		return loc;
	}

	private static double number(String property, double fallback) {
		String value = System.getProperty(property);
		if (value == null || value.trim().length() == 0) {
			return fallback;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
