/* Shared set-up for the Robolectric tests: one content server (stubs/server) for the run, the app's
 * server setting pointed at it, mounted storage, and the statics that outlive one Application reset. */
package com.renviza.fhfy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.renviza.base.BaseApplication;
import com.renviza.base.GlobalConfig;
import com.renviza.fhfy.biz.UserInfoService;
import com.renviza.fhfy.preferences.PreferencesLogin;
import com.renviza.fhfy.service.MusicService;
import com.renviza.fhfy.ui.dialog.MsgDialog;
import com.renviza.fhfy.util.common.MyCrashHandler;
import com.renviza.fhfy.util.media.MusicPlayList;
import com.renviza.fhfy.util.media.MusicState;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.ContentServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ContentServer server;
    protected Application app;

    @Before
    public void setUpApp() {
        if (server == null) server = ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        BaseApplication.mInstance = (BaseApplication) app;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setServer(server.url());
        MyCrashHandler.WEB_SERVICE_URL = server.url() + "/KDMSP/webservice/logservice.asmx";
    }

    protected void setServer(String url) {
        app.getSharedPreferences("app", 0).edit().putString("server_url", url).apply();
    }

    @After
    public void resetStatics() throws Exception {
        GlobalConfig.setIsLogin(false);
        PreferencesLogin.saveUserId(app, 0);
        MsgDialog.mTipDialog = null;
        MusicService.mIsAlive = false;
        MusicService.mBuddhaChant = null;
        MusicService.mMusicState = MusicState.Default;
        MusicService.mLoopType = 0;
        MusicService.mCurrentProgress = -1;
        MusicService.mAllLen = 0;
        MusicService.mCurrentPlayIndex = -1;
        MusicService.mIsDownOk = false;
        MusicService.sIsExited = false;
        BaseApplication.mInstance = null; // so the next test's Application.onCreate sees itself (AppManager, config)
        Field list = MusicPlayList.class.getDeclaredField("sInstance");
        list.setAccessible(true);
        list.set(null, null);
        Field push = com.umeng.message.PushAgent.class.getDeclaredField("sInstance");
        push.setAccessible(true);
        push.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Logs a user in as LoginApi would leave it. */
    protected void login(int userId) {
        PreferencesLogin.saveUserId(app, userId);
        GlobalConfig.setIsLogin(true);
    }

    /** Signs a new user in on the content server, as LoginApi does, and logs it in; returns its id. */
    protected int signIn(String openId) {
        UserInfoService service = new UserInfoService(app);
        int userId = bg(() -> service.login("SinaWeibo", openId, "n")).getID();
        login(userId);
        return userId;
    }

    /** Clicks a view; ButterKnife's click debouncing (a static flag reset by a main-looper post) is re-armed first. */
    protected static void click(android.view.View view) {
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background work (server calls) goes on meanwhile. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("timed out");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs a blocking service call on a worker thread while the main looper turns. */
    protected static <T> T bg(Callable<T> call) {
        AtomicReference<Object[]> out = new AtomicReference<>();
        new Thread(() -> {
            try {
                out.set(new Object[]{call.call(), null});
            } catch (Exception e) {
                out.set(new Object[]{null, e});
            }
        }).start();
        waitFor(() -> out.get() != null);
        if (out.get()[1] != null) throw new AssertionError(out.get()[1]);
        @SuppressWarnings("unchecked") T t = (T) out.get()[0];
        return t;
    }

    /** Starts, as the system would, the screen last asked for (by any context). */
    @SuppressWarnings("unchecked")
    protected static Activity startNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) fail("no screen started");
        try {
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets background tasks and their main-thread results finish. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
