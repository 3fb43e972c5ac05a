package com.renviza.fhfy.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesApp {
    public static final String DEFAULT_SERVER_URL = "https://api.main-service.example";
    private static final String NAME = "app";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveServerUrl(Context context, String url) {
        get(context).edit().putString("server_url", url).apply();
    }

    /** The content server, without a trailing slash. */
    public static String readServerUrl(Context context) {
        String url = get(context).getString("server_url", DEFAULT_SERVER_URL);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static String readShareBaseUrl(Context context) {
        return get(context).getString("share_base_url", readServerUrl(context));
    }

    /** The push device token. */
    public static void saveAppTag(Context context, String deviceToken) {
        get(context).edit().putString("app_tag", deviceToken).apply();
    }

    public static String readAppTag(Context context) {
        return get(context).getString("app_tag", "");
    }
}
