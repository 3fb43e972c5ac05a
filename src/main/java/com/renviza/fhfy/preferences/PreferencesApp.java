/*
 * Static accessors over the private "app" preferences file: the server URL and share base URL,
 * each with a default, and the stored push token.
 */
package com.renviza.fhfy.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesApp {
    private static final String NAME = "app";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The content server, without a trailing slash. */
    public static String readServerUrl(Context context) {
        String url = get(context).getString("server_url", "https://api.main-service.example");
        // Only one trailing slash is removed: "a/" becomes "a", but "a//" becomes "a/".
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static String readShareBaseUrl(Context context) {
        // When no share URL is stored, this falls back to the already trimmed server URL. A stored
        // value is returned as is, slash included.
        return get(context).getString("share_base_url", readServerUrl(context));
    }

    /** The push device token. */
    public static void saveAppTag(Context context, String deviceToken) {
        get(context).edit().putString("app_tag", deviceToken).apply();
    }
}
