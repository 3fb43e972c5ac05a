/*
 * Checks that external storage is mounted and builds a folder path under its root, without
 * creating the folder.
 */
package com.renviza.kdmsp.tool;

import android.os.Environment;

import java.io.File;

public class SdCardAndFileHelper {

    public static boolean sdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDPath(String folderName) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + folderName;
    }
}
