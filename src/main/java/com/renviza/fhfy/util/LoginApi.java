/*
 * Drives a ShareSDK login: setPlatform gives the platform name, and login looks that platform up
 * and authorizes with this object as its listener. ShareSDK answers through onComplete, onError or
 * onCancel. onComplete reads the platform's user id and name and runs the server login on a new
 * thread. Every path ends in finish, which posts to the main looper, so the listener and the saved
 * login state are always touched on the main thread.
 */
package com.renviza.fhfy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renviza.base.GlobalConfig;
import com.renviza.fhfy.biz.UserInfoService;
import com.renviza.fhfy.interfaces.OnLoginListener;
import com.renviza.fhfy.preferences.PreferencesLogin;
import com.renviza.greendao.UserInfo;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Third-party login: authorizes with the platform, logs in on the server, stores the user and
 * reports onSuccess; anything else reports onCancel. Build it on the main thread.
 */
public class LoginApi implements PlatformActionListener {

    public enum PlatformType {
        WX(1), QQ(2), WB(3);

        private final int mType;

        PlatformType(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    private final Context mContext;
    private final UserInfoService mUserInfoService;
    /**
     * Bound to the main looper, so finish may be called from ShareSDK callbacks or from the worker
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mPlatformName;
    private OnLoginListener mOnLoginListener;

    public LoginApi(Context context) {
        mContext = context;
        mUserInfoService = new UserInfoService(context);
    }

    public void setPlatform(String platformName, int platformType) {
        mPlatformName = platformName;
    }

    public void setOnLoginListener(OnLoginListener listener) {
        mOnLoginListener = listener;
    }

    public void login() {
        Platform platform = ShareSDK.getPlatform(mPlatformName);
        // An unknown or unset name yields no platform and reports onCancel at once.
        if (platform == null) {
            finish(null);
            return;
        }
        platform.setPlatformActionListener(this);
        platform.authorize();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Read on the callback thread, before the worker starts.
        final String openId = platform.getDb().getUserId();
        final String nickName = platform.getDb().getUserName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserInfo user = null;
                // The finally reports even when login throws: user is then null and the listener
                // gets onCancel, while the exception still ends the worker thread.
                try {
                    user = mUserInfoService.login(mPlatformName, openId, nickName);
                } finally {
                    finish(user);
                }
            }
        }).start();
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        finish(null);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        finish(null);
    }

    /** Stores a logged-in user and reports the outcome on the main thread. */
    private void finish(final UserInfo user) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Success needs a user with an ID above 0; a user whose ID is 0 counts as a
                // failure, and nothing is saved.
                boolean ok = user != null && user.getID() > 0;
                if (ok) {
                    // Stored before the listener check, so a login is kept even when no listener
                    // is set.
                    PreferencesLogin.saveUserId(mContext, user.getID());
                    GlobalConfig.setIsLogin(true);
                }
                if (mOnLoginListener == null) return;
                if (ok) {
                    mOnLoginListener.onSuccess();
                } else {
                    mOnLoginListener.onCancel();
                }
            }
        });
    }
}
