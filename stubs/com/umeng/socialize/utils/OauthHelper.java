// Stand-in for Umeng social's OauthHelper: the sign-ins that UMSocialService made, kept in the app's preferences.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {
	private static final String PREFS = "umeng_socialize_oauth";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void save(Context context, SHARE_MEDIA platform, String usid, String token) {
		prefs(context).edit().putString(platform.name() + ".usid", usid)
				.putString(platform.name() + ".token", token).commit();
	}

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return getUsid(context, platform) != null && prefs(context).getString(platform.name() + ".token", null) != null;
	}

	public static void remove(Context context, SHARE_MEDIA platform) {
		prefs(context).edit().remove(platform.name() + ".usid").remove(platform.name() + ".token").commit();
	}

	public static String getUsid(Context context, SHARE_MEDIA platform) {
		return prefs(context).getString(platform.name() + ".usid", null);
	}

	public static String[] getAccessToken(Context context, SHARE_MEDIA platform) {
		String token = prefs(context).getString(platform.name() + ".token", null);
		return token == null ? null : new String[] { token };
	}
}
