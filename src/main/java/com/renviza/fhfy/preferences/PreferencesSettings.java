package com.renviza.fhfy.preferences;

import android.content.Context;

public class PreferencesSettings {
    private static final String NAME = "settings";

    /** Resume audio from the saved progress; on by default. */
    public static boolean readBreakListen(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("break_listen", true);
    }
}
