package com.renviza.fhfy.dao;

import android.content.Context;

import com.renviza.greendao.DaoMaster;
import com.renviza.greendao.DaoSession;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Holds the one DaoSession of the local store "fhfy.db".
 */
public class DbManager {
    private static DaoSession mSession;
    private static Context mAppContext;

    public static synchronized DaoSession getSession(Context context) {
        Context app = context.getApplicationContext();
        // A new application (as in a fresh test run) gets its own database. No identity scope:
        // greenDAO's numeric scope takes Long keys only, and most tables have int keys.
        if (mSession == null || app != mAppContext) {
            mAppContext = app;
            mSession = new DaoMaster(new DaoMaster.DevOpenHelper(app, "fhfy.db").getWritableDatabase())
                    .newSession(IdentityScopeType.None);
        }
        return mSession;
    }
}
