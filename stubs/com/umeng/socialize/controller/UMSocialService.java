// Stand-in for Umeng social's UMSocialService (a sign-in service): doOauthVerify signs in as the account
// of the system properties share.account.id and share.account.name, and without share.account.id it
// reports onCancel. The listener is called on the main looper.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.OauthHelper;

public class UMSocialService {

	UMSocialService() {
	}

	public void doOauthVerify(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		if (listener != null) {
			listener.onStart(platform);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String id = System.getProperty("share.account.id");
				if (id == null || id.trim().length() == 0) {
					if (listener != null) {
						listener.onCancel(platform);
					}
					return;
				}
				id = id.trim();
				String token = platform.name().toLowerCase() + "-token-" + id;
				OauthHelper.save(context, platform, id, token);
				Bundle value = new Bundle();
				value.putString("uid", id);
				value.putString("access_token", token);
				value.putString("screen_name", System.getProperty("share.account.name", id));
				if (listener != null) {
					listener.onComplete(value, platform);
				}
			}
		});
	}
}
