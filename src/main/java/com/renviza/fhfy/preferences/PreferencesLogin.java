/*
 * Keeps the user id in the private "login" preferences file; readUserId returns 0 when nothing has
 * been saved.
 */
package com.renviza.fhfy.preferences;

import android.content.Context;

import com.renviza.base.GlobalConfig;

public class PreferencesLogin {
    private static final String NAME = "login";

    /** Stores the user id (0 = logged out) and updates GlobalConfig. */
    public static void saveUserId(Context context, int userId) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt("user_id", userId).apply();
        // GlobalConfig receives the same value in the same call, so the two copies change
        // together.
        GlobalConfig.setUserId(userId);
    }

    public static int readUserId(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt("user_id", 0);
    }
}
