/*
 * Start-up helpers: one sets up the app manager and installs the crash handler, and another caches
 * the screen size in GlobalConfig and in preferences.
 */
package com.renviza.fhfy.util.common;

import android.content.Context;
import android.util.DisplayMetrics;

import com.renviza.base.GlobalConfig;
import com.renviza.fhfy.preferences.PreferencesCommon;

public class ApplicationUtil {
	
	public static void initFirst(Context context){
	}
	
	public static void initCrash(Context context){
		MyAppManager.getAppManager().init(context);
		MyCrashHandler.getInstance().init(context, "YOUR_CRASH_APP_ID", "YOUR_CRASH_APP_SECRET");
	}
	
	public static void initConfig(Context context){
		
		// The screen is measured only while GlobalConfig still reports a width of 0, so later
		// calls keep the cached values.
		if(GlobalConfig.getScreenWidth(context)==0){
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			GlobalConfig.setScreenInfo(dm.widthPixels, dm.heightPixels);
			PreferencesCommon.saveScreenInfo(context, dm.widthPixels, dm.heightPixels);
		}
	}
}
