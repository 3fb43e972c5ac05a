package com.renviza.fhfy.util;

import android.content.Context;
import android.text.TextUtils;

import com.renviza.base.GlobalConfig;

public class EXStringHelper {

    /** A full URL stays as it is; a relative attachment path goes under the server's /attach/. */
    public static String getAttachServeUrl(Context context, String path) {
        if (TextUtils.isEmpty(path)) return "";
        if (path.startsWith("http")) return path;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return GlobalConfig.getSwitchUrl(context) + "/attach/" + path;
    }

    public static String getShareImgUrl(Context context, String path) {
        return getAttachServeUrl(context, path);
    }

    public static String getWebServiceUrl(String host, String virtualDir, String virtualDirMobile) {
        return host + "/" + virtualDir + "/" + virtualDirMobile;
    }

    /** Seconds as "mm:ss". */
    public static String parseTimeToString(int seconds) {
        return EXDateHelper.showTime(seconds);
    }
}
