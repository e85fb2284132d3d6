package com.melrovel.app.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persists the app's settings, such as the server URL, in SharedPreferences.
 */
public final class SessionStore {
    public static final Companion Companion = new Companion();
    public final SharedPreferences prefs;

    public SessionStore(Context context) {
        this.prefs = context.getSharedPreferences("melrovel", Context.MODE_PRIVATE);
    }

    public final String getServerUrl() {
        String url = prefs.getString("server_url", null);
        // A missing key falls back to a fixed default URL. A stored empty string is returned
        // unchanged and does not trigger the fallback.
        return url != null ? url : "http://203.0.113.10";
    }

    public static final class Companion {}
}
