/*
 * Keeps a list of live activities by registering for the application's lifecycle callbacks, adding
 * each created activity and removing each destroyed one, so only activities created after init are
 * listed. appExit finishes a snapshot of that list. getAppManager lazily makes the one shared
 * instance, and every list access is synchronized on it.
 */
package com.renviza.kdmsp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities (once init has run) and finishes them all on exit.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    private static AppManager instance;
    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** Starts tracking the activities of the context's application. */
    public synchronized void init(Context context) {
        Application application = (Application) context.getApplicationContext();
        // Registers only when the application differs from the one already held, so repeated init
        // calls neither add the callbacks twice nor record each activity twice.
        if (application != mApplication) {
            mApplication = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /** Finishes every live activity. */
    public void appExit(Context context) {
        List<Activity> activities;
        synchronized (this) {
            // The copy is iterated outside the lock, so destroy callbacks removing entries during
            // the loop cannot disturb it.
            activities = new ArrayList<>(mActivities);
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) activity.finish();
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
