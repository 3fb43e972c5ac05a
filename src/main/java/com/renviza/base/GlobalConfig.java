/*
 * Holds app-wide state in static fields, so every caller shares one copy and nothing is saved by
 * this class. The user id and login flag are read from PreferencesLogin on first use, but only
 * once BaseApplication has a context. The setters mark that load as done, so a stored value never
 * overwrites a value set in code. The numbered codes and key strings are constants that screens
 * and events share.
 */
package com.renviza.base;

import android.content.Context;

import com.renviza.fhfy.preferences.PreferencesApp;
import com.renviza.fhfy.preferences.PreferencesLogin;

/**
 * App-wide state: screen width, login, the playing item, event codes and keys.
 */
public class GlobalConfig {
    // 收藏状态
    public static final int STATE_DEFAULT = 0;
    /**
     * Collection states written to stored albums: PRAISED when a collection is added, UN_PRAISE
     * when one is cancelled, and DEFAULT after all collections are cleared.
     */
    public static final int STATE_PRAISED = 1;
    public static final int STATE_UN_PRAISE = 2;

    private static int mScreenWidth;
    private static boolean mUserLoaded;
    private static int mUserId;
    private static boolean mIsLogin;
    private static int mCurrentPlayingId = -1;

    /** The cached width (set by ApplicationUtil.initConfig); the Context may be null. */
    public static int getScreenWidth(Context context) {
        return mScreenWidth;
    }

    public static void setScreenInfo(int width, int height) {
        mScreenWidth = width;
    }

    /** Restores the user from PreferencesLogin once the application exists. */
    private static void loadUser() {
        Context context = BaseApplication.getAppContext();
        // With no application context yet, nothing is marked as loaded, so a later call tries
        // again; until then the id reads as 0 and the user counts as logged out.
        if (!mUserLoaded && context != null) {
            mUserLoaded = true;
            mUserId = PreferencesLogin.readUserId(context);
            // Any stored id of 0 or less means logged out.
            mIsLogin = mUserId > 0;
        }
    }

    public static int getUserId() {
        loadUser();
        return mUserId;
    }

    /** Called by PreferencesLogin.saveUserId so both stay in step. */
    public static void setUserId(int userId) {
        // Marking the user as loaded stops a later loadUser from replacing this id; mIsLogin is
        // left unchanged here.
        mUserLoaded = true;
        mUserId = userId;
    }

    public static boolean getIsLogin() {
        loadUser();
        // Both the flag and a positive id are needed, so setIsLogin(true) with an id of 0 still
        // reads as logged out.
        return mIsLogin && mUserId > 0;
    }

    public static void setIsLogin(boolean isLogin) {
        // Loading first means a later first load cannot replace this flag with the stored value,
        // as long as the context already exists.
        loadUser();
        mIsLogin = isLogin;
    }

    public static String getSwitchUrl(Context context) {
        return PreferencesApp.readServerUrl(context);
    }

    public static void setCurrentPlaying(int id, int specialId) {
        // Only id is kept; -1, the starting value, means nothing has been set.
        mCurrentPlayingId = id;
    }

    // 消息代码（EventBus / setResult）
    public static int getCodeBackFromTextItemProvider() {
        // The codes 1001 to 1009 are all different, so a receiver can tell them apart with a
        // single equality test.
        return 1001;
    }

    public static int getCodeBackFromDownload() {
        return 1002;
    }

    public static int getCodeBackFromSetting() {
        return 1003;
    }

    public static int getCodeBackFromLogin() {
        return 1004;
    }

    public static int getCodeBackFromPauseLive() {
        return 1005;
    }

    public static int getCodeBackFromReadBook() {
        return 1006;
    }

    public static int getCodeBackFromAlbumDetail() {
        return 1007;
    }

    public static int getCodeBackFromCollect() {
        return 1008;
    }

    public static int getCodeBackFromRefreshMusic() {
        return 1009;
    }

    public static String getKeySoundType() {
        return "sound_type";
    }

    /** Marks a path that is not a record of the store. */
    public static String getDefaultMusic() {
        return "default_music";
    }

    public static String getKeyIsNeedNotice() {
        return "is_need_notice";
    }
}
