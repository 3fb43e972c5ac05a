/*
 * Passes network checks straight to NetWorkHelper, with showToast unchanged.
 */
package com.renviza.fhfy.util;

import android.content.Context;

import com.renviza.kdmsp.tool.NetWorkHelper;

public class EXNetWorkHelper {

    public static boolean isNetworkAvailable(Context context, boolean showToast) {
        return NetWorkHelper.isNetworkAvailable(context, showToast);
    }
}
