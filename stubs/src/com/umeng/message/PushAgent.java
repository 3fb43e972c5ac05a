/*
 * Stand-in for Umeng's PushAgent: keeps the app's handlers; register() answers a device token made
 * from ANDROID_ID and the package name; deliver()/click() hand a message or a notification tap to
 * the handlers as the push service would.
 */
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

import com.umeng.message.entity.UMessage;

import java.security.MessageDigest;

public class PushAgent {
    private static PushAgent sInstance;
    private final Context mContext;
    private int mPlaySound;
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void setNotificationPlaySound(int playSound) {
        // Stored but never read here, so unlike Umeng push it does not change how notifications
        // sound.
        mPlaySound = playSound;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String seed = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + mContext.getPackageName();
                StringBuilder token = new StringBuilder();
                try {
                    for (byte b : MessageDigest.getInstance("SHA-1").digest(seed.getBytes("UTF-8"))) {
                        token.append(String.format("%02x", b));
                    }
                } catch (Exception e) {
                    callback.onFailure("-1", e.toString());
                    return;
                }
                callback.onSuccess(token.toString());
            }
        }).start();
    }

    public void deliver(UMessage msg) {
        mMessageHandler.handleMessage(mContext, msg);
    }

    public void click(UMessage msg) {
        mClickHandler.handleMessage(mContext, msg);
    }
}
