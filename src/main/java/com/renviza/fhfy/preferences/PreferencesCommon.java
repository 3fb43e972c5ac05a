/*
 * Static readers and writers on the private "common" preferences file: loop mode, the last played
 * chant record, and screen size. Writes use apply(), so the in-memory values change at once while
 * the disk write is queued.
 */
package com.renviza.fhfy.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.renviza.fhfy.service.MusicService;

public class PreferencesCommon {
    private static final String NAME = "common";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** MusicService.LOOP_TYPE_*; sequential play by default. */
    public static int readLoopType(Context context) {
        return get(context).getInt("loop_type", MusicService.LOOP_TYPE_ONE_BY_ONE);
    }

    /** The last played record; (-1, -1, "") clears it. */
    public static void saveMusicInfo(Context context, int id, int listType, String chantFile) {
        get(context).edit().putInt("music_id", id).putInt("music_list_type", listType)
                .putString("music_file", chantFile).apply();
    }

    /**
     * Width and height go in one edit, so both keys are applied together.
     */
    public static void saveScreenInfo(Context context, int width, int height) {
        get(context).edit().putInt("screen_width", width).putInt("screen_height", height).apply();
    }
}
