/*
 * Wraps android.util.Log under the tag FHFY, customLogging at debug level and errorLogging at
 * error level; a null tag falls back to FHFY and a null message logs as the text null.
 */
package com.renviza.kdmsp.tool;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "FHFY";

    public static void customLogging(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void customLogging(Object tag, String msg) {
        Log.d(tag == null ? TAG : tag.toString(), String.valueOf(msg));
    }

    /** Logs an error with the caller's stack. */
    public static void errorLogging() {
        Log.e(TAG, "error", new Throwable());
    }

    public static void errorLogging(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
