/*
 * Sets up process-wide services when the application starts and exposes the application as a
 * static context. onCreate stores the instance in mInstance, then initializes configuration, crash
 * handling, image loading, the file downloader and the video player with its HTTP proxy cache. It
 * then starts push registration on a background thread. initUPush registers the vendor push
 * channels, initializes the push and analytics SDK, and installs handlers that build
 * notifications, open message URLs in WebActivity and broadcast UPDATE_STATUS_ACTION after
 * registration. getResources and onConfigurationChanged work together to keep the font scale at
 * 1.0.
 */
package com.renviza.base;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.multidex.MultiDex;

import com.danikula.videocache.HttpProxyCacheServer;
import com.renviza.fhfy.R;
import com.renviza.fhfy.preferences.PreferencesApp;
import com.renviza.fhfy.ui.WebActivity;
import com.renviza.fhfy.util.FileHelper;
import com.renviza.fhfy.util.common.ApplicationUtil;
import com.renviza.fhfy.util.imageloader.GlideImgeLoader;
import com.renviza.kdmsp.tool.LogHelper;
import com.ixleria.klibrary.ui.android.library.ZLAndroidApplication;
import com.mob.MobSDK;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class BaseApplication extends ZLAndroidApplication {
    /**
     * Read by initUPush and initDownloader: when true, SDK logging and downloader debug mode are
     * off.
     */
    public static boolean IS_RELEASE = true;
    private final static String TAG = "com.renviza.base.BaseApplication";
    /**
     * Set in onCreate; getInstance and getAppContext return null, and getAppResources returns
     * null, until then.
     */
    public static BaseApplication mInstance = null;
    /**
     * Broadcast after push registration both on success and on failure, so a receiver hears about
     * either outcome.
     */
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";

    /**
     * Guards the one-time setup in onCreate; push setup runs outside this guard.
     */
    public boolean mIsFirst = true;

    public static BaseApplication getInstance() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after super, so the base context exists before classes from secondary
        // dex files are loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mIsFirst) {
            MobSDK.init(this);
            mIsFirst = false;
            // Assigned before the init calls below because they obtain the context through
            // getAppContext, which returns mInstance.
            if (mInstance == null) {
                mInstance = this;
            }
            // 获取配置，传入当前application上下文
            ApplicationUtil.initConfig(getAppContext());
            ApplicationUtil.initCrash(getAppContext());
            GlideImgeLoader.init(this);
            initDownloader();
            IjkPlayerManager.setLogLevel(tv.danmaku.ijk.media.player.IjkMediaPlayer.IJK_LOG_SILENT);
            // Video URLs are served through the local caching proxy built by newProxy, and the
            // Exo2 manager is chosen as the player implementation.
            ProxyCacheManager.instance().setProxy(newProxy());
            PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        }
        // Runs on every onCreate call, outside the mIsFirst guard; the actual work happens on a
        // new thread.
        initPushSDK();
    }

    /**
     * Caps the cache at 10000 files and 50 GiB. 50*1024*1024 = 52,428,800 still fits in an int,
     * and the trailing 1024L promotes the last product to long, giving 53,687,091,200 bytes, which
     * an int would overflow.
     */
    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheFilesCount(10000)
                .maxCacheSize(50 * 1024 * 1024 * 1024L)
                .build();
    }

    /**
     * 获取Application上下文对象 Context
     */
    public static Context getAppContext() {
        return mInstance;
    }

    /**
     * 获取资源
     */
    public static Resources getAppResources() {
        // Before onCreate has set mInstance there are no resources to return.
        if (null == mInstance) {
            return null;
        }
        return mInstance.getResources();
    }

    /**
     * Push setup runs off the main thread; initUPush builds its own main-looper Handler for the
     * work that must come back to the UI thread.
     */
    private void initPushSDK() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                initUPush();
            }
        }).start();
    }

    private void initUPush() {
        MiPushRegistar.register(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");  //小米推送
        HuaWeiRegister.register(this); //华为推送
        OppoRegister.register(this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET"); //OPPO推送
        VivoRegister.register(this); //Vivo推送
        MeizuRegister.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY"); //魅族推送

        // Verbose SDK logging is on only when IS_RELEASE is false.
        UMConfigure.setLogEnabled(!IS_RELEASE);

        if (IS_RELEASE) {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        } else {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        }
        LogHelper.customLogging("UMConfigure.init");

        // Created on this background thread but bound to the main looper, and assigned before
        // setMessageHandler so the custom-message callback below finds it set.
        handler = new Handler(getMainLooper());

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Custom messages are not displayed; they are recorded as clicked, with the
                // tracking call posted to the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                    }
                });
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // builder_id 1 selects a custom RemoteViews layout filled with the message title,
                // text and both icons; every other id uses the SDK's own notification.
                switch (msg.builder_id) {
                    case 1:
                        Notification.Builder builder = new Notification.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                        // The same small icon id serves both the layout and the status bar;
                        // auto-cancel removes the notification once it is tapped.
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);
                        return builder.build();
                    default:
                        //默认为0，若填写的builder_id并不存在，也使用默认。
                        return super.getNotification(context, msg);
                }
            }
        });
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                // Only a URL that is non-empty after trimming opens WebActivity with the
                // notice-detail title; otherwise the click does nothing, because super is not
                // called here.
                if (msg.url != null && !TextUtils.isEmpty(msg.url.trim())) {
                    WebActivity.open(context, context.getString(R.string.notice_detail_title), msg.url.trim(), -1);
                }
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
            }
        });
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // On success the token is also stored through PreferencesApp and logged.
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
                PreferencesApp.saveAppTag(getApplicationContext(), deviceToken); //标记deviceToken
                LogHelper.customLogging("deviceToken = " + deviceToken);
                Log.i("deviceToken", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogHelper.customLogging("Push onFailure s" + s);
                LogHelper.customLogging("Push onFailure s1 = " + s1);
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
        });
    }

    /**
     * Main-looper handler assigned in initUPush; it stays null until push setup has run on its
     * thread.
     */
    private Handler handler;

    private void initDownloader() {
        // 1.创建Builder
        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(this);

        // 2.配置Builder
        // 配置"文件下载的目录"，注意：需要写权限
        String folderPath = FileHelper.getSdCardCachePath(getApplicationContext(), 4);
        // Collapses doubled separators, e.g. "/sdcard//cache/" becomes "/sdcard/cache/"; a single
        // non-overlapping pass turns "///" into "//", not "/".
        folderPath = folderPath.replace("//", "/");
        builder.configFileDownloadDir(folderPath);
        // 配置同时下载任务的最大数量
        builder.configDownloadTaskSize(2);
        // 配置失败时尝试重试的次数
        builder.configRetryDownloadTimes(5);
        // 配置调试模式
        builder.configDebugMode(!IS_RELEASE);
        // 配置网络连接超时时间，单位：毫秒
        builder.configConnectTimeout(60 * 1000);

        // 3.使用配置文件初始化FileDownloader
        FileDownloadConfiguration configuration = builder.build();
        FileDownloader.init(configuration);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A non-default system font scale calls getResources, which resets the scale before the
        // superclass dispatches the change.
        if (newConfig.fontScale != 1.0f) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 重写 getResources 方法，保证应用的字体不受手机的字体设置的影响
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Example: with a system font scale of 1.3, the configuration is replaced by defaults
        // whose fontScale is 1.0, so later calls see 1.0 and skip this update.
        if (res.getConfiguration().fontScale != 1.0f) { // 非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults(); // 设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
