/*
 * Stand-in for ShareSDK's Platform: the client counts as valid when the platform's app is installed;
 * authorize() completes on a background thread with an account id made from the platform name and
 * the device's ANDROID_ID; share() reports success.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.mob.MobSDK;

import java.security.MessageDigest;
import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public boolean isClientValid() {
        String pkg = mName.startsWith("Wechat") ? "com.tencent.mm"
                : "QQ".equals(mName) ? "com.tencent.mobileqq"
                : "SinaWeibo".equals(mName) ? "com.sina.weibo" : null;
        try {
            return pkg != null && MobSDK.getContext().getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void authorize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context ctx = MobSDK.getContext();
                String id = sha1(mName + ":" + Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
                // The name is the platform name, an underscore and the id's first six hex digits.
                // This PlatformDb lives only in memory in this Platform object, and
                // ShareSDK.getPlatform returns a new object each call. ShareSDK's PlatformDb keeps
                // the account between runs.
                mDb.set(id, mName + "_" + id.substring(0, 6));
                HashMap<String, Object> res = new HashMap<>();
                res.put("id", mDb.getUserId());
                res.put("nickname", mDb.getUserName());
                if (mListener != null) {
                    mListener.onComplete(Platform.this, ACTION_AUTHORIZING, res);
                }
            }
        }).start();
    }

    public void share(ShareParams params) {
        // Nothing is sent, and onError and onCancel are never called. onComplete comes at once on
        // the caller's thread with a null result.
        if (mListener != null) {
            mListener.onComplete(this, ACTION_SHARE, null);
        }
    }

    private static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** What is shared; the stand-in only keeps it. */
    public static class ShareParams {
        public String title, text, url, imageUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
