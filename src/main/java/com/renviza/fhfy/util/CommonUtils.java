/*
 * Reads the app's own version from its package info and helps install a downloaded apk: one method
 * checks whether installs are allowed, another opens the installer.
 */
package com.renviza.fhfy.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class CommonUtils {

    public static String getVersionName(Context context) {
        try {
            // Any failure reading the package info gives "" instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // Same lookup; gives 0 on failure.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whether the app may install packages (always on before Android 8). */
    public static boolean checkNonMarketAppsPermStatus(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
    }

    /** Opens the package installer on a downloaded apk. */
    public static void openApk(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        // Needed because the context may not be an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
