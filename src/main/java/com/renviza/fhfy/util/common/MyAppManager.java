package com.renviza.fhfy.util.common;

import android.content.Context;

import com.renviza.kdmsp.AppManager;

/**
 * App exit after a crash: finishes the activities (through AppManager) and ends the process.
 */
public class MyAppManager {
    private static final MyAppManager INSTANCE = new MyAppManager();

    public static MyAppManager getAppManager() {
        return INSTANCE;
    }

    public void init(Context context) {
        AppManager.getAppManager().init(context);
    }

    public void appExitKill(Context context) {
        AppManager.getAppManager().appExit(context);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
