// Stand-in for Umeng social's UMSocialService (a sign-in service): doOauthVerify signs in as the account
// of the system properties share.account.id and share.account.name, and without share.account.id it
// reports onCancel; getFriends lists, for a signed-in account (usid), the friends of share.friends
// ("id:name,id:name"). The listeners are called on the main looper.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UMFriend;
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

	public void getFriends(Context context, final SocializeListeners.FetchFriendsListener listener,
			SHARE_MEDIA platform, final String usid) {
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (usid == null) {
					listener.onComplete(-101, null);
					return;
				}
				List<UMFriend> friends = new ArrayList<UMFriend>();
				for (String entry : System.getProperty("share.friends", "").split(",")) {
					if (entry.trim().length() == 0) {
						continue;
					}
					int colon = entry.indexOf(':');
					UMFriend friend = new UMFriend();
					friend.setFid((colon < 0 ? entry : entry.substring(0, colon)).trim());
					friend.setName(entry.substring(colon + 1).trim());
					friend.setLinkName(friend.getName());
					friends.add(friend);
				}
				listener.onComplete(200, friends);
			}
		});
	}
}
