// Stand-in for ShareSDK's Platform (a sign-in and share service): it signs in as the account that the
// system properties share.account.id, share.account.name, share.account.icon and share.account.gender
// name (without share.account.id it reports onCancel), lists the friends of share.friends
// ("id:name,id:name"), and reports a share as completed without sending anything.
// Listeners are called on the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public ShareParams() {
		}

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setComment(String comment) {
			params.put("comment", comment);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setVenueName(String venueName) {
			params.put("venueName", venueName);
		}

		public void setVenueDescription(String venueDescription) {
			params.put("venueDescription", venueDescription);
		}

		public void setLatitude(float latitude) {
			params.put("latitude", latitude);
		}

		public void setLongitude(float longitude) {
			params.put("longitude", longitude);
		}
	}

	private final PlatformDb db = new PlatformDb();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return db.isValid();
	}

	public void SSOSetting(boolean disable) {
		// Single sign-on through an installed client makes no difference here.
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void removeAccount() {
		db.removeAccount();
	}

	/**
	 * Ignores account and signs in afresh from the system properties on every call, even when
	 * already authorised, so it reports whichever account share.account.id names now; ShareSDK's
	 * showUser fetches the profile of the account it is given.
	 */
	public void showUser(String account) {
		if (!signIn()) {
			cancel(ACTION_USER_INFOR);
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("name", db.getUserName());
		res.put("screen_name", db.getUserName());
		res.put("avatar_large", db.getUserIcon());
		res.put("gender", db.getUserGender());
		complete(ACTION_USER_INFOR, res);
	}

	public void listFriend(int count, int page, String account) {
		if (!isAuthValid() && !signIn()) {
			cancel(ACTION_GETTING_FRIEND_LIST);
			return;
		}
		ArrayList<HashMap<String, Object>> users = new ArrayList<HashMap<String, Object>>();
		String[] friends = System.getProperty("share.friends", "").split(",");
		int from = Math.max(0, page) * Math.max(0, count);
		for (int i = from; i < friends.length && users.size() < count; i++) {
			String entry = friends[i].trim();
			if (entry.length() == 0) {
				continue;
			}
			int colon = entry.indexOf(':');
			String id = colon < 0 ? entry : entry.substring(0, colon).trim();
			String name = colon < 0 ? entry : entry.substring(colon + 1).trim();
			HashMap<String, Object> user = new HashMap<String, Object>();
			user.put("id", id);
			user.put("name", name);
			user.put("screen_name", name);
			user.put("favourites_count", 0);
			user.put("avatar_large", "");
			user.put("avatar_hd", "");
			user.put("description", "");
			user.put("verified_reason", "");
			user.put("verified", false);
			user.put("gender", "n");
			user.put("location", "");
			user.put("follow_me", false);
			users.add(user);
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("users", users);
		complete(ACTION_GETTING_FRIEND_LIST, res);
	}

	public void share(ShareParams params) {
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	private boolean signIn() {
		String id = System.getProperty("share.account.id");
		if (id == null || id.trim().length() == 0) {
			return false;
		}
		id = id.trim();
		db.signIn(id, System.getProperty("share.account.name", id),
				System.getProperty("share.account.icon", ""),
				System.getProperty("share.account.gender", "m"),
				getName() + "-token-" + id);
		return true;
	}

	/**
	 * Nothing in this stub ever calls onError, whereas ShareSDK's Platform reports failed actions
	 * through it.
	 */
	private void complete(final int action, final HashMap<String, Object> res) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	private void cancel(final int action) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onCancel(Platform.this, action);
				}
			}
		});
	}
}
