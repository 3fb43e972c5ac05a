package com.renviza.fhfy.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileHelper {
    private static final String[] FOLDERS = {"media", "image", "", "", "download", "book"};

    /** The app's folder of a kind (0 media, 1 image, 4 download, 5 book), with a trailing "/". */
    public static String getSdCardCachePath(Context context, int kind) {
        File root = context.getExternalFilesDir(null);
        if (root == null) root = context.getFilesDir();
        File dir = new File(root, kind >= 0 && kind < FOLDERS.length ? FOLDERS[kind] : "");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** Where a URL's file of a kind lies: the kind's folder + the URL's last path segment. */
    public static String getFileAbsolutelyName(Context context, int kind, String url) {
        String name = Uri.parse(url == null ? "" : url).getLastPathSegment();
        return getSdCardCachePath(context, kind) + (name == null ? "" : name);
    }

    public static String getMediaFileAbsolutelyName(Context context, int kind, String url) {
        return getFileAbsolutelyName(context, kind, url);
    }

    /** Deletes everything inside a folder, keeping the folder. */
    public static void delAllFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) delAllFile(file.getAbsolutePath());
            file.delete();
        }
    }
}
