/*
 * Robolectric tests of login, logout, account log-off and the version check, driven through the
 * app's real screens with helpers inherited from AppTestBase. next turns the most recently started
 * intent into a built activity after checking its class, so each screen change is asserted before
 * it is used. Tests that change the server's offered version rely on restoreVersion to reset it
 * after each run.
 */
package com.renviza.fhfy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renviza.base.GlobalConfig;
import com.renviza.fhfy.biz.BuddhaChantAlbumService;
import com.renviza.fhfy.biz.BuddhaChantService;
import com.renviza.fhfy.biz.PrajnaBookService;
import com.renviza.fhfy.biz.UserInfoService;
import com.renviza.fhfy.dao.OPLogDaoHelper;
import com.renviza.fhfy.preferences.PreferencesLogin;
import com.renviza.fhfy.task.CollectionTask;
import com.renviza.fhfy.ui.WebActivity;
import com.renviza.fhfy.ui.album.AlbumDetailActivity;
import com.renviza.fhfy.ui.main.MainActivity;
import com.renviza.fhfy.ui.user.AboutUsActivity;
import com.renviza.fhfy.ui.user.LogOffActivity;
import com.renviza.fhfy.ui.user.LoginActivity;
import com.renviza.fhfy.ui.user.SettingActivity;
import com.renviza.fhfy.util.FileHelper;
import com.renviza.fhfy.util.version.NewVersionDialog;
import com.renviza.greendao.BuddhaChant;
import com.renviza.greendao.PrajnaBook;
import com.renviza.greendao.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    @After
    public void restoreVersion() {
        // Resets the offer to version code 2, not enforced, after every test so a changed offer
        // cannot leak into the next test.
        server.setVersion(2, false);
    }

    /**
     * Builds a set-up LoginActivity and sets the consent box directly, without clicking it.
     */
    private LoginActivity loginScreen(boolean consent) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.login_check_box)).setChecked(consent);
        return a;
    }

    private static void clickRow(SettingActivity s, String title) {
        // Settings rows are found by tag, which holds the row's title text.
        click(((LinearLayout) s.findViewById(R.id.layoutContent)).findViewWithTag(title));
    }

    /** Starts the screen the app asked for last (waiting for it), or fails. */
    private <T extends Activity> T next(Class<T> type) {
        // Peeking leaves the intent queued for getNextStartedActivity, so the wait ends only once
        // a screen has been requested.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent i = shadowOf(app).getNextStartedActivity();
        // Only the component class is compared; the intent, extras included, is handed unchanged
        // to the built activity.
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    @Test // no consent: a tap only asks for it
    public void loginNeedsConsent() {
        LoginActivity a = loginScreen(false);
        click(a.findViewById(R.id.login_btn_wb));
        settle();
        // The exact consent toast text is compared, so changing that message in the app means
        // changing it here too.
        assertEquals("请先勾选同意《隐私政策及用户协议》", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(GlobalConfig.getIsLogin());
    }

    @Test // WeChat and QQ say their client is missing until its app is installed
    public void wechatAndQqNeedTheirClient() {
        LoginActivity a = loginScreen(true);
        click(a.findViewById(R.id.login_btn_wx));
        click(a.findViewById(R.id.login_btn_qq));
        // Neither tap starts a login; each only adds a toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.client_not_valid), ShadowToast.getTextOfLatestToast());
        // Registering a package with this name in the shadow package manager makes the app see the
        // QQ client as installed; the wx button still has no client.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        click(a.findViewById(R.id.login_btn_qq));
        waitFor(a::isFinishing);
        assertEquals("QQ", new UserInfoService(app).getMyInfoLogined().getPlatform());
    }

    @Test // Weibo (no client) logs in, stores the user, closes; the album screen rechecks its collection
    public void weiboLoginStoresUserAndAlbumRechecks() {
        BuddhaChantAlbumService albums = new BuddhaChantAlbumService(app);
        // Loads albums so that getEntity(11) has a row to read.
        albums.downEntityList(1);
        // The album screen stays alive while the login runs; its recheck is what changes the state
        // of album 11 below.
        Robolectric.buildActivity(AlbumDetailActivity.class, new Intent(app, AlbumDetailActivity.class).putExtra("server_id", 11)).setup();
        settle();
        assertEquals(GlobalConfig.STATE_DEFAULT, albums.getEntity(11).getCollectionState());
        LoginActivity a = loginScreen(true);
        click(a.findViewById(R.id.login_btn_wb));
        waitFor(a::isFinishing);
        assertTrue(GlobalConfig.getIsLogin());
        UserInfo user = new UserInfoService(app).getMyInfoLogined();
        // The user id in login preferences and the stored user's ID must agree.
        assertEquals(PreferencesLogin.readUserId(app), user.getID());
        assertTrue(user.getNickName().startsWith("SinaWeibo_"));
        // The state changes only after the login screen has closed, so it is waited for rather
        // than asserted at once.
        waitFor(() -> albums.getEntity(11).getCollectionState() == GlobalConfig.STATE_UN_PRAISE);
    }

    @Test // a failed server login cancels: screen stays, nobody logged in, progress hidden
    public void failedLoginCancels() {
        // Points the app at port 1 on the loopback host, so the login call cannot reach the usual
        // server.
        setServer("http://127.0.0.1:1");
        LoginActivity a = loginScreen(true);
        click(a.findViewById(R.id.login_btn_wb));
        // The progress dialog closing marks the end of the failed attempt.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        assertFalse(GlobalConfig.getIsLogin());
        assertNull(new UserInfoService(app).getMyInfoLogined());
    }

    @Test // the privacy link opens its page and ticks the box
    public void privacyLinkOpensPageAndTicks() {
        LoginActivity a = loginScreen(false);
        click(a.findViewById(R.id.login_btn_privacy));
        assertTrue(((CheckBox) a.findViewById(R.id.login_check_box)).isChecked());
        // Read without waiting, so the privacy link must start WebActivity within the click
        // itself.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("url").endsWith("/privacy.html"));
    }

    @Test // settings: exit hidden when logged out; logged in, exit logs out after confirming
    public void settingsExitLogsOutAfterConfirm() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, s.findViewById(R.id.btn_exit).getVisibility());
        // Logged out, the log-off row is missing as well as the exit button.
        assertNull(s.findViewById(R.id.layoutContent).findViewWithTag("注销账号"));
        login(7001);
        // A new settings screen is built after login so it is set up in the logged-in state.
        s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(s.findViewById(R.id.btn_exit));
        // The first tap only opens the confirmation dialog; logout waits for its right button.
        assertTrue(GlobalConfig.getIsLogin());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right));
        assertFalse(GlobalConfig.getIsLogin());
        assertEquals(0, PreferencesLogin.readUserId(app));
        assertTrue(s.isFinishing());
        // The closing screen reports getCodeBackFromSetting as its result code.
        assertEquals(GlobalConfig.getCodeBackFromSetting(), shadowOf(s).getResultCode());
    }

    @Test // a newer version opens the dialog, downloads with progress and opens the installer
    public void newVersionDownloadsAndInstalls() {
        // Lets the shadow package manager report that package installs are allowed before the
        // download begins.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        clickRow(Robolectric.buildActivity(SettingActivity.class).setup().get(), "版本更新");
        NewVersionDialog d = next(NewVersionDialog.class);
        assertTrue(((TextView) d.findViewById(R.id.txtMsg)).getText().toString().contains("1.1"));
        click(d.findViewById(R.id.btnRight));
        // The installer intent being queued marks the end of the download, so progress is checked
        // only then.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Size in bytes of the served apk; a complete download leaves the bar's max and progress
        // both equal to it.
        long size = new File("stubs/server/data/attach/apk/app.apk").length();
        ProgressBar bar = d.findViewById(R.id.progressBar);
        assertEquals(size, bar.getMax());
        assertEquals(size, bar.getProgress());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's data URI names the downloaded file, which must have the served file's
        // full length.
        assertEquals(size, new File(install.getData().getPath()).length());
        assertTrue(d.isFinishing());
    }

    @Test // an enforced update's cancel exits the app
    public void enforcedUpdateExitsOnCancel() {
        server.setVersion(2, true);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickRow(s, "版本更新");
        NewVersionDialog d = next(NewVersionDialog.class);
        click(d.findViewById(R.id.btnLeft));
        assertTrue(d.isFinishing());
        // Cancelling an enforced update closes the settings screen beneath the dialog as well.
        assertTrue(s.isFinishing());
    }

    @Test // the server's version is the app's: it says so
    public void upToDateSaysSo() {
        // Version code 1 equals the installed one, so VersionUpdateUtil's strict greater-than
        // check takes the up-to-date branch.
        server.setVersion(1, false);
        clickRow(Robolectric.buildActivity(SettingActivity.class).setup().get(), "版本更新");
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test // about shows the version
    public void aboutShowsVersion() {
        clickRow(Robolectric.buildActivity(SettingActivity.class).setup().get(), "关于");
        AboutUsActivity a = next(AboutUsActivity.class);
        // The text is compared whole, prefix included, against the installed version name 1.0.
        assertEquals("版本 1.0", ((TextView) a.findViewById(R.id.txt_version)).getText().toString());
    }

    @Test // home shows 登录 while logged out; consent and a sign-in bring it back logged in, exit shows it again
    public void homeLoginEntryFollowsLoginState() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TextView entry = home.get().findViewById(R.id.txt_title_login);
        // entry is kept across the whole test, so later checks see how the same view was updated.
        assertEquals(View.VISIBLE, entry.getVisibility());
        click(entry);
        LoginActivity a = next(LoginActivity.class);
        // Consent is given by clicking the box, unlike loginScreen, which sets it directly.
        click(a.findViewById(R.id.login_check_box));
        click(a.findViewById(R.id.login_btn_wb));
        waitFor(a::isFinishing);
        // The home screen goes through pause and resume before the checks so it can pick up the
        // new login state on resume.
        home.pause().resume();
        assertTrue(GlobalConfig.getIsLogin());
        assertEquals(View.GONE, entry.getVisibility());
        // txt_title_icon_3 leads to settings, as next checks.
        click(home.get().findViewById(R.id.txt_title_icon_3));
        SettingActivity s = next(SettingActivity.class);
        click(s.findViewById(R.id.btn_exit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right));
        home.pause().resume();
        assertEquals(View.VISIBLE, entry.getVisibility());
    }

    /**
     * Opens settings, taps the log-off row, taps btn_exit on the log-off screen and waits for its
     * progress dialog to close before returning that screen.
     */
    private LogOffActivity logOff() {
        clickRow(Robolectric.buildActivity(SettingActivity.class).setup().get(), "注销账号");
        LogOffActivity a = next(LogOffActivity.class);
        click(a.findViewById(R.id.btn_exit));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    @Test // a signed-in user without collections logs off; an id the server does not know stays logged in
    public void logOffWithoutCollectionsAndUnknownUser() {
        signIn("logoff-none");
        LogOffActivity a = logOff();
        // A successful log-off shows user_log_off_msg_4 and leaves nobody logged in.
        assertEquals(a.getString(R.string.user_log_off_msg_4), ((TextView) a.findViewById(R.id.txtName)).getText().toString());
        assertFalse(GlobalConfig.getIsLogin());
        login(7003);
        a = logOff();
        assertTrue(GlobalConfig.getIsLogin());
        // A failed log-off leaves the button reading user_log_off_btn_2 instead.
        assertEquals(a.getString(R.string.user_log_off_btn_2), ((TextView) a.findViewById(R.id.btn_exit)).getText().toString());
    }

    @Test // log-off deletes downloads and cache flags, the log and server collections; a second tap leaves
    public void logOffClearsEverythingThenLeaves() throws Exception {
        // signIn returns the user id, used for the collection and the server count.
        int user = signIn("logoff-collected");
        BuddhaChantService chants = new BuddhaChantService(app);
        chants.downChantList(11);
        BuddhaChant chant = chants.getBuddhaChant(111);
        // The downloaded flags on a chant and a book are set so log-off has them to reset.
        chant.setIsDownCompeleted(true);
        chants.insertObj(chant);
        PrajnaBook book = new PrajnaBookService(app).getPrajnaBookOne(1);
        book.setIsDownCompeleted(true);
        new PrajnaBookService(app).getPrajnaBookHelper().addOrReplaceData(book);
        // A log entry that getProgress(1, 111) finds; after log-off that call reports 0.
        new OPLogDaoHelper(app).save(1, 111, "n", "d", 5);
        File[] files = new File[3];
        // One empty file in each of cache kinds 0, 1 and 5, named f0 to f2.
        int[] kinds = {0, 1, 5};
        for (int k = 0; k < 3; k++) {
            files[k] = new File(FileHelper.getSdCardCachePath(app, kinds[k]), "f" + k);
            new FileOutputStream(files[k]).close();
        }
        // A one-slot array lets the anonymous task hand its result back; the wait holds until it
        // is positive, meaning the collection was recorded.
        final int[] added = {0};
        new CollectionTask(app, 2, user, 4, 11, 0) {
            @Override
            public void onExecuteFinished(int result) {
                added[0] = result;
            }
        }.execute();
        waitFor(() -> added[0] > 0);

        LogOffActivity a = logOff();
        TextView btn = a.findViewById(R.id.btn_exit);
        // A successful log-off shows user_log_off_btn_3 and keeps the screen open.
        assertEquals(a.getString(R.string.user_log_off_btn_3), btn.getText().toString());
        assertEquals(a.getString(R.string.user_log_off_msg_4), ((TextView) a.findViewById(R.id.txtName)).getText().toString());
        for (File f : files) assertFalse(f.exists());
        assertFalse(chants.getBuddhaChant(111).getIsDownCompeleted());
        assertFalse(new PrajnaBookService(app).getPrajnaBookHelper().getEntityById(1).getIsDownCompeleted());
        assertEquals(0, new OPLogDaoHelper(app).getProgress(1, 111));
        // Collections are cleared on the server as well, not only on the device.
        assertEquals(0, server.collectionCount(user));
        assertFalse(GlobalConfig.getIsLogin());
        assertFalse(a.isFinishing());
        // The second tap on the same button closes the screen with the settings result code.
        click(btn);
        assertTrue(a.isFinishing());
        assertEquals(GlobalConfig.getCodeBackFromSetting(), shadowOf(a).getResultCode());
    }
}
