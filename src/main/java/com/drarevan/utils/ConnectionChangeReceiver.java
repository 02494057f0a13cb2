package com.drarevan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChangeReceiver {

	/**
	 * 判断网络状态. Despite its name this answers "is the device offline?": it returns true when
	 * there is no connected network, false when one is connected. Callers send their request only
	 * when it returns false.
	 */
	@SuppressWarnings("deprecation")
	public static boolean checkNetOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return true;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null || !info.isConnected();
	}
}
