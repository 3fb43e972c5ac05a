/*
 * Shows toasts from any thread and skips a null context; the short overloads use LENGTH_SHORT, and
 * a resource id is resolved to its string first.
 */
package com.renviza.kdmsp.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class MyToast {

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        if (context != null) show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /** Shows on the calling thread when it has a Looper, otherwise on the main thread. */
    public static void show(final Context context, final String text, final int duration) {
        if (context == null) return;
        // Toast needs a Looper on the calling thread; a worker thread without one would throw, so
        // the toast is posted to the main Looper instead.
        if (Looper.myLooper() != null) {
            Toast.makeText(context, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }
}
