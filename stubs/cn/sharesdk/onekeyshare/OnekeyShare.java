// Stand-in for ShareSDK's OnekeyShare (the one-tap share page): keeps what it is given and, on show(),
// reports the share as completed (to the callback when one is set, else with a toast), sending nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private String platform;
	private boolean silent;
	private boolean dialogMode;
	private boolean disableSSO;
	private boolean shareFromQQAuthSupport;
	private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
	private View editPageBackground;
	private PlatformActionListener callback;

	public OnekeyShare() {
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setComment(String comment) {
		params.setComment(comment);
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	public void setVenueName(String venueName) {
		params.setVenueName(venueName);
	}

	public void setVenueDescription(String venueDescription) {
		params.setVenueDescription(venueDescription);
	}

	public void setLatitude(float latitude) {
		params.setLatitude(latitude);
	}

	public void setLongitude(float longitude) {
		params.setLongitude(longitude);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setEditPageBackground(View view) {
		editPageBackground = view;
	}

	public void setShareFromQQAuthSupport(boolean support) {
		shareFromQQAuthSupport = support;
	}

	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Opens no share page: the silent, dialog-mode, SSO, theme and background settings kept above
	 * are never read, while ShareSDK's OnekeyShare uses them for the page it shows.
	 */
	public void show(final Context context) {
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// With no platform set, the callback receives a null platform, whereas ShareSDK
				// passes the platform the user picked.
				if (callback != null)
					callback.onComplete(ShareSDK.getPlatform(platform), Platform.ACTION_SHARE, new HashMap<String, Object>());
				else
					Toast.makeText(app, "分享成功", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
