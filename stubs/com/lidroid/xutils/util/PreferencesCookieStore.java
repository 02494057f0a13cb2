// Stand-in for xUtils 2's PreferencesCookieStore: a cookie store kept in SharedPreferences, so cookies outlive the process.
package com.lidroid.xutils.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesCookieStore implements CookieStore {

	private static final String PREFS_NAME = "CookiePrefsFile";
	private static final String COOKIE_PREFIX = "cookie_";

	private final SharedPreferences prefs;
	private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

	public PreferencesCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
			if (!e.getKey().startsWith(COOKIE_PREFIX) || !(e.getValue() instanceof String))
				continue;
			Cookie c = decode((String) e.getValue());
			if (c != null)
				cookies.put(e.getKey().substring(COOKIE_PREFIX.length()), c);
		}
		clearExpired(new Date());
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		String key = cookie.getName() + "@" + cookie.getDomain();
		SharedPreferences.Editor editor = prefs.edit();
		if (cookie.isExpired(new Date())) {
			cookies.remove(key);
			editor.remove(COOKIE_PREFIX + key);
		} else {
			cookies.put(key, cookie);
			editor.putString(COOKIE_PREFIX + key, encode(cookie));
		}
		editor.apply();
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean cleared = false;
		SharedPreferences.Editor editor = prefs.edit();
		for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Cookie> e = it.next();
			if (e.getValue().isExpired(date)) {
				it.remove();
				editor.remove(COOKIE_PREFIX + e.getKey());
				cleared = true;
			}
		}
		if (cleared)
			editor.apply();
		return cleared;
	}

	@Override
	public synchronized void clear() {
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : cookies.keySet())
			editor.remove(COOKIE_PREFIX + key);
		editor.apply();
		cookies.clear();
	}

	/**
	 * Cookies are saved here as JSON, while xUtils saves serialized cookie objects as hex strings,
	 * which decode cannot parse and so skips.
	 */
	private static String encode(Cookie cookie) {
		try {
			JSONObject o = new JSONObject();
			o.put("name", cookie.getName());
			o.put("value", cookie.getValue());
			o.put("domain", cookie.getDomain());
			o.put("path", cookie.getPath());
			o.put("version", cookie.getVersion());
			o.put("secure", cookie.isSecure());
			if (cookie.getExpiryDate() != null)
				o.put("expiry", cookie.getExpiryDate().getTime());
			return o.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Cookie decode(String s) {
		try {
			JSONObject o = new JSONObject(s);
			BasicClientCookie c = new BasicClientCookie(o.getString("name"), o.optString("value", null));
			c.setDomain(o.optString("domain", null));
			c.setPath(o.optString("path", null));
			c.setVersion(o.optInt("version"));
			c.setSecure(o.optBoolean("secure"));
			if (o.has("expiry"))
				c.setExpiryDate(new Date(o.getLong("expiry")));
			return c;
		} catch (JSONException e) {
			return null;
		}
	}
}
