/*
 * Classifies the active network: a connected wifi network is 1, any other connected type, not only
 * mobile, is 3, and none is 0; isNetworkAvailable treats anything but 0 as available and can toast
 * the no-network message.
 */
package com.renviza.kdmsp.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkHelper {

    /** 0 = no network, 1 = wifi, 3 = mobile. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 3;
    }

    public static boolean isNetworkAvailable(Context context, boolean showToast) {
        boolean available = getNetworkType(context) != 0;
        if (!available && showToast) {
            MyToast.show(context, "网络不可用，请检查网络设置");
        }
        return available;
    }
}
