package com.renviza.fhfy.util;

import android.content.Context;

import com.renviza.kdmsp.tool.MyToast;

import org.wlf.filedownloader.FileDownloader;

import java.io.File;

public class DownInfoHelper {

    /** True (with a toast) when the download folder has less free space than size bytes. */
    public static boolean downOverSize(Context context, long size) {
        if (new File(FileHelper.getSdCardCachePath(context, 4)).getUsableSpace() < size) {
            MyToast.show(context, "存储空间不足，无法下载");
            return true;
        }
        return false;
    }

    /** Downloads a URL to the place FileHelper names for that kind. */
    public static void detectDownByType(Context context, String url, int kind) {
        String name = new File(FileHelper.getFileAbsolutelyName(context, kind, url)).getName();
        FileDownloader.createAndStart(url, FileHelper.getSdCardCachePath(context, kind), name);
    }
}
