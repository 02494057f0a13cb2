/*
 * Holds one shared HttpUtils client for the app. init attaches a PreferencesCookieStore, seeded
 * with one fixed cookie, to that client. The cookie store is attached only to the client held when
 * init runs.
 */
package com.renvoria.main.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.PreferencesCookieStore;

import org.apache.http.impl.cookie.BasicClientCookie;

public class NetworkManager {

    private static final String TAG = "NetworkManager";
    private static final boolean DBG = true;

    private static Context mContext;
    private static HttpUtils instance = new HttpUtils();
    private static PreferencesCookieStore preferencesCookieStore;

    public static void init(Context context) {
        preferencesCookieStore = new PreferencesCookieStore(context);
        // The cookie is bound to one fixed host at path "/".
        BasicClientCookie cookie = new BasicClientCookie("test", "hello");
        cookie.setDomain("192.168.10.102");
        cookie.setPath("/");
        preferencesCookieStore.addCookie(cookie);
        instance.configCookieStore(preferencesCookieStore);

    }

    public static HttpUtils getInstance() {
        return instance;
    }

    /**
     * A replacement client does not receive the cookie store unless init is called after it.
     */
    public static void setInstance(HttpUtils instance) {
        NetworkManager.instance = instance;
    }
}
