/*
 * Robolectric tests of reading: ReadBookActivity finds or downloads a book and then starts the
 * reader activity. The tests check download progress, the progress and shelf row saved on leaving
 * the reader, and how book lists open and share. They also check closing when offline or for id 0,
 * and the course screen's buttons. start() opens ReadBookActivity from a plain host activity, so
 * it gets the intent ReadBookActivity.open builds. opened() checks and removes the next started
 * intent, and reader() waits for the screen to start the reader and builds it from that intent.
 */
package com.renviza.fhfy;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.ixleria.android.kooreader.ReaderActivity;
import com.renviza.fhfy.biz.PrajnaBookService;
import com.renviza.fhfy.dao.DbManager;
import com.renviza.fhfy.model.ShareModel;
import com.renviza.fhfy.preferences.PreferencesRead;
import com.renviza.fhfy.service.ShareService;
import com.renviza.fhfy.ui.album.AlbumDetailActivity;
import com.renviza.fhfy.ui.book.ReadBookActivity;
import com.renviza.fhfy.ui.cxk.CxkDetailActivity;
import com.renviza.fhfy.util.DownInfoHelper;
import com.renviza.fhfy.util.FileHelper;
import com.renviza.greendao.PrajnaBookshelf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReadingTest extends AppTestBase {

    /**
     * Compares the full class name, and removes the intent so each start is checked once.
     */
    private Intent opened(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns the controller rather than the activity, so a test can drive the rest of the
     * lifecycle.
     */
    private ActivityController<ReadBookActivity> start(int id, int type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReadBookActivity.open(host, id, type, "");
        return Robolectric.buildActivity(ReadBookActivity.class, opened(host, ReadBookActivity.class)).setup();
    }

    private Activity reader(final ReadBookActivity screen) {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ReaderActivity.class, opened(screen, ReaderActivity.class)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the reader's share button, then the given choice in the latest dialog.
     */
    private void share(Activity reader, int choice) {
        reader.findViewById(R.id.reader_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    private String clip() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns an empty string when nothing is on the clipboard, so a wait for a non-empty clip
        // works after the clipboard is cleared.
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : "";
    }

    @Test // a book not on the device downloads with progress, then opens in the reader
    public void downloadsBookWithProgressThenReads() {
        ReadBookActivity screen = start(1, 0).get();
        Activity reader = reader(screen);
        String chant = server.url() + "/attach/audio/a1.wav"; // another download then leaves the screen alone
        // A chant download of type 0 runs while the screen is still up, and the wait is for its
        // file to exist.
        DownInfoHelper.detectDownByType(app, chant, 0);
        waitFor(() -> new File(FileHelper.getFileAbsolutelyName(app, 0, chant)).exists());
        settle();
        assertFalse(screen.isFinishing());
        // The downloaded book file's length must equal the progress bar's private mProgress, read
        // by reflection, so the bar reached the full byte count.
        long size = new File(app.getExternalFilesDir(null), "book/b1.txt").length();
        assertTrue(size > 0);
        assertEquals(size, (int) ReflectionHelpers.<Integer>getField(screen.findViewById(R.id.progressBar), "mProgress"));
        assertTrue(text(screen, R.id.txtSeed).endsWith("KB/s"));
        assertTrue(text(reader, R.id.reader_text).startsWith("晨钟小记"));
    }

    @Test // leaving the reader saves its progress and one shelf row; a second read reuses the row
    public void leavingReaderSavesProgressAndOneShelfRow() {
        for (int read = 1; read <= 2; read++) {
            ReadBookActivity screen = start(1, 0).get();
            Activity reader = reader(screen);
            // On the second read the reader is scrolled far past its end, so the saved progress
            // must be 100.00%.
            if (read == 2) reader.findViewById(R.id.reader_scroll).scrollTo(0, 100000);
            reader.finish();
            assertTrue(screen.isFinishing());
            String progress = PreferencesRead.readBookProgress(app, "1");
            // Progress is saved as a percentage with two decimals, such as 37.50%, and must not be
            // 0.00%.
            assertTrue(progress, progress.matches("\\d+\\.\\d\\d%") && !progress.equals("0.00%"));
            if (read == 2) assertEquals("100.00%", progress);
            List<PrajnaBookshelf> shelf = DbManager.getSession(app).getPrajnaBookshelfDao().loadAll();
            // Both reads leave exactly one shelf row, for book 1.
            assertEquals(1, shelf.size());
            assertEquals(1, shelf.get(0).getBookId());
        }
    }

    @Test // a book list opens its own file and shares as a chapter of its book, also when opened again
    public void bookListOpensThroughItsBook() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int open = 1; open <= 2; open++) {
            // Type 1 opens 100 as a book list, and its reader starts at the chapter's text.
            Activity reader = reader(start(100, 1).get());
            assertTrue(text(reader, R.id.reader_text).startsWith("第一章 晨钟"));
            // Clearing the clipboard first lets the wait below see the new share text.
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
            share(reader, R.id.dialog_share_url);
            waitFor(() -> clip().length() > 0);
            // The share text names the chapter and links to chapter 1 of book 1 with type
            // echapter, not to book list 100.
            assertEquals("【佛慧法语】「第一章 晨钟」" + server.url() + "/app/share/index.html?bookId=1&chapterId=1&type=echapter", clip());
            reader.finish();
        }
        // a book list the server holds without a file is asked for once, not again and again
        int before = server.calls("GetPrajnaBookListOne");
        start(100, 2);
        waitFor(() -> server.calls("GetPrajnaBookListOne") > before);
        settle();
        // After settling, the count must have grown by exactly one.
        assertEquals(before + 1, server.calls("GetPrajnaBookListOne"));
    }

    @Test // copy link puts the share URL on the clipboard; another platform goes through ShareService
    public void sharesByCopyLinkAndThroughShareService() {
        Activity reader = reader(start(1, 0).get());
        // The whole book shares as chapter 0 with type ebook.
        String url = server.url() + "/app/share/index.html?bookId=1&chapterId=0&type=ebook";
        share(reader, R.id.dialog_share_url);
        assertTrue(clip().endsWith(url));
        share(reader, R.id.dialog_share_weixin);
        // The weixin choice starts ShareService with a ShareModel in the "value" extra. The
        // service is then built from that intent and must show its toast and stop itself.
        Intent intent = shadowOf(app).getNextStartedService();
        ShareModel model = intent.getParcelableExtra("value");
        assertEquals("晨钟小记", model.getTitle());
        assertEquals(url, model.getUrl());
        ShareService service = Robolectric.buildService(ShareService.class, intent).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test // without network and without the file (stored record or not) the screen closes
    public void noNetworkNoFileCloses() {
        // Runs while the network is still up, before it is cut for both ids below.
        new PrajnaBookService(app).getPrajnaBookOne(1);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int id : new int[]{1, 2}) {
            ReadBookActivity screen = start(id, 0).get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
            // No reader is started, and each closing shows the network toast.
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test // book id 0 says so, closes and is destroyed cleanly
    public void bookIdZeroClosesCleanly() {
        ActivityController<ReadBookActivity> screen = start(0, 0);
        // The toast has already been shown when setup returns, with no wait. The lifecycle then
        // runs through to destroy, where any exception fails the test.
        assertEquals("书籍不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test // a course shows its book and opens the book and the album's lessons; no course closes
    public void courseOpensItsBookAndLessons() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CxkDetailActivity.open(host, 60);
        final CxkDetailActivity course = Robolectric.buildActivity(CxkDetailActivity.class, opened(host, CxkDetailActivity.class)).setup().get();
        waitFor(() -> "禅修课".equals(text(course, R.id.cxk_name)));
        course.findViewById(R.id.cxk_btn_read).performClick();
        // The read button opens book 2, and the course button opens the album with the course's
        // own id, 60.
        assertEquals(2, opened(course, ReadBookActivity.class).getIntExtra("server_id", 0));
        course.findViewById(R.id.cxk_btn_course).performClick();
        assertEquals(60, opened(course, AlbumDetailActivity.class).getIntExtra("server_id", 0));

        CxkDetailActivity.open(host, 10);
        final CxkDetailActivity none = Robolectric.buildActivity(CxkDetailActivity.class, opened(host, CxkDetailActivity.class)).setup().get();
        // Course 10 does not exist, so the screen finishes and shows a toast.
        waitFor(none::isFinishing);
        assertEquals("课程不存在", ShadowToast.getTextOfLatestToast());
    }
}
