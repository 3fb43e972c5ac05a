/*
 * Shares the ShareModel given under "value": platform -100 opens the system share sheet; 0 shares
 * to WeChat and 2 to WeChat Moments (the reader's ShareDialog codes; 4, copy link, is handled by
 * the caller). The result is toasted on the main thread and the service then stops.
 */
package com.renviza.fhfy.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ixleria.android.kooreader.fhfy.ShareDialog;
import com.renviza.fhfy.model.ShareModel;
import com.renviza.kdmsp.tool.MyToast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Started service, never bound. Each request is stopped by its own startId, so an earlier
 * stopSelf(startId) does not end the service while a later request is still pending.
 */
public class ShareService extends Service {
    /**
     * Main-looper handler that finish uses to move share results onto the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A missing intent or extra ends this request at once, with no toast.
        ShareModel model = intent == null ? null : intent.getParcelableExtra("value");
        if (model == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (model.getPlatform() == -100) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, model.getTitle() + " : " + model.getUrl());
            // FLAG_ACTIVITY_NEW_TASK is needed because a Service has no activity task to launch
            // into.
            startActivity(Intent.createChooser(shareIntent, model.getTitle()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // The chooser is only opened, not awaited, so this request ends here and no result
            // toast is shown.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Any platform code other than the two WeChat codes maps to null and is reported as a
        // failure.
        Platform platform = model.getPlatform() == ShareDialog.TYPE_WX ? ShareSDK.getPlatform(Wechat.NAME)
                : model.getPlatform() == ShareDialog.TYPE_WXFriend ? ShareSDK.getPlatform(WechatMoments.NAME) : null;
        if (platform == null) {
            finish(false, startId);
            return START_NOT_STICKY;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(model.getTitle());
        params.setText(model.getContent());
        params.setImageUrl(model.getImageUrl());
        params.setUrl(model.getUrl());
        // All three outcomes go through finish, so every SDK share path ends with a toast and
        // stopSelf for this startId.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                finish(true, startId);
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                finish(false, startId);
            }

            @Override
            public void onCancel(Platform p, int action) {
                finish(false, startId);
            }
        });
        // share() returns before the outcome is known; this request stays open until a listener
        // callback calls finish.
        platform.share(params);
        return START_NOT_STICKY;
    }

    // Listener calls may come from any thread; the toast and the stop run on the main thread.
    private void finish(final boolean ok, final int startId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MyToast.show(getApplicationContext(), ok ? "分享成功" : "分享失败");
                stopSelf(startId);
            }
        });
    }
}
