/* App start services: push, crash reports, and the main-page adapters that have no screen. */
package com.renviza.fhfy;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renviza.fhfy.biz.BuddhaChantAlbumService;
import com.renviza.fhfy.biz.BuddhaChantService;
import com.renviza.fhfy.model.SectionBook;
import com.renviza.fhfy.model.SectionBuddhaChant;
import com.renviza.fhfy.ui.WebActivity;
import com.renviza.fhfy.ui.album.adapter.AlbumCustomAdapter;
import com.renviza.fhfy.ui.main.adapter.AlbumListAdapter;
import com.renviza.fhfy.ui.main.adapter.SectionBookAdapter;
import com.renviza.fhfy.ui.main.adapter.SectionTextAdapter;
import com.renviza.fhfy.ui.main.adapter.ToolsAdapter;
import com.renviza.fhfy.util.common.MyCrashHandler;
import com.renviza.greendao.BuddhaChantAlbum;
import com.renviza.greendao.RecommendFile;
import com.renviza.kdmsp.tool.SdCardAndFileHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks three start-up paths against the shared content server. Push messages go through
 * PushAgent's deliver and click. The default uncaught-exception handler reports either to the
 * server or to a log file. Main-page adapters are bound into a bare Activity. Crash tests raise
 * their failure on a separate thread and wait for it, and adapter tests share one clicks list that
 * records item and child clicks in order.
 */
public class StartServicesTest extends AppTestBase {

    /**
     * Casts the found view to TextView. A missing id gives a NullPointerException and a non-text
     * view gives a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pushRegistersNotifiesAndOpensUrl() {
        // Push steps start only once the "app" preferences hold an app_tag exactly 40 characters
        // long. While the tag is absent it reads as empty, so the wait continues.
        waitFor(() -> app.getSharedPreferences("app", 0).getString("app_tag", "").length() == 40);
        UMessage msg = new UMessage();
        msg.builder_id = 1;
        msg.title = "法会通知";
        msg.text = "周六上午";
        PushAgent.getInstance(app).deliver(msg);
        // deliver must post exactly one notification, and its contentView must be built from
        // notification_view.
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        // The RemoteViews are inflated into a throwaway FrameLayout parent so their title and text
        // views can be read.
        View custom = shown.get(0).contentView.apply(app, new FrameLayout(app));
        assertEquals(R.layout.notification_view, shown.get(0).contentView.getLayoutId());
        assertEquals("法会通知", text(custom, R.id.notification_title));
        assertEquals("周六上午", text(custom, R.id.notification_text));

        msg.after_open = "go_url";
        // The URL is given a trailing space. The extra expected below has none, so the click path
        // must trim it.
        msg.url = server.url() + "/NoticeDetail.aspx?id=1 ";
        PushAgent.getInstance(app).click(msg);
        // Takes the next started intent off the shadow's queue. If click started nothing this is
        // null and the next line fails.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(server.url() + "/NoticeDetail.aspx?id=1", intent.getStringExtra("url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.notice_detail_title), text(web.getWindow().getDecorView(), R.id.txt_title));
    }

    /**
     * Calls the default handler directly instead of throwing, so the handler sees the new thread
     * as the failing one. The thread is returned so callers can wait for it to finish.
     */
    private static Thread crash(String message) {
        Thread t = new Thread(() -> Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException(message)));
        t.start();
        return t;
    }

    @Test
    public void uncaughtExceptionReportsToServerAndEndsApp() {
        // The app's start must have installed MyCrashHandler as the default handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyCrashHandler);
        Thread t = crash("boom-server");
        // The message must arrive among the server's crash reports, and the toast must show the
        // same text after its prefix.
        waitFor(() -> server.crashReports().contains("boom-server"));
        assertEquals("程序出错啦:boom-server", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !t.isAlive());
        // ShadowProcess records the kill of the app's own pid instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void uncaughtExceptionWithServerDownGoesToLogFile() throws Exception {
        // The socket binds a free port and closes when the try ends, so the handler's web service
        // address points at a port with nothing listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            MyCrashHandler.WEB_SERVICE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/KDMSP/webservice/logservice.asmx";
        }
        File log = new File(SdCardAndFileHelper.getSDPath(MyCrashHandler.FOLDER_NAME), "LOG.TXT");
        Thread t = crash("boom-file");
        // The log is read as UTF-8 and polled until the message appears, so the test does not
        // depend on when the file is written.
        waitFor(() -> log.isFile() && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("boom-file"));
        waitFor(() -> !t.isAlive());
        // The message must not also have reached the real server's crash reports.
        assertFalse(server.crashReports().contains("boom-file"));
    }

    /**
     * The row listener records the clicked item, and the child listener records "viewId@position"
     * in the same list. The exact 1080x6000 px layout creates child views for every row that fits.
     * getChildAt(i) therefore matches adapter position i only while all rows fit within that
     * height.
     */
    private static RecyclerView show(Activity activity, BaseQuickAdapter<?, ?> adapter, List<Object> clicks) {
        adapter.setOnItemClickListener((a, v, p) -> clicks.add(a.getItem(p)));
        adapter.setOnItemChildClickListener((a, v, p) -> clicks.add(v.getId() + "@" + p));
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    @Test
    public void fiveAdaptersRenderServerRowsAndReportClicks() {
        BuddhaChantAlbumService albumService = new BuddhaChantAlbumService(app);
        BuddhaChantService chantService = new BuddhaChantService(app);
        bg(() -> albumService.downEntityList(1) + chantService.downRecommendFile(0));
        List<BuddhaChantAlbum> albums = albumService.getSubAlbumList(10, 1);
        // The first album gets the current time as its update time. Below, AlbumListAdapter is
        // expected to show a right-hand drawable on that row only.
        albums.get(0).setUpdateTime(System.currentTimeMillis());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> clicks = new ArrayList<>();

        ToolsAdapter tools = new ToolsAdapter();
        tools.setNewData(albums);
        RecyclerView rv = show(activity, tools, clicks);
        // With the same albums, ToolsAdapter renders two rows. Clicking row 1 records
        // albums.get(1).
        assertEquals(2, rv.getChildCount());
        assertEquals("讲堂第二讲", text(rv.getChildAt(1), R.id.tv));
        rv.getChildAt(1).performClick();

        AlbumListAdapter list = new AlbumListAdapter();
        list.setNewData(albums);
        rv = show(activity, list, clicks);
        // The description is format_count_1 filled with 2, checked against the same format call
        // rather than fixed text.
        assertEquals(String.format(app.getString(R.string.format_count_1), 2), text(rv.getChildAt(0), R.id.item_hdfy_des));
        assertTrue(((TextView) rv.getChildAt(0).findViewById(R.id.item_hdfy_title)).getCompoundDrawables()[2] != null);
        assertTrue(((TextView) rv.getChildAt(1).findViewById(R.id.item_hdfy_title)).getCompoundDrawables()[2] == null);
        rv.getChildAt(0).performClick();

        AlbumCustomAdapter custom = new AlbumCustomAdapter();
        custom.setNewData(albums);
        rv = show(activity, custom, clicks);
        assertEquals("讲堂第一讲", text(rv.getChildAt(0), R.id.tv));
        rv.getChildAt(1).performClick();
        // The three row clicks are recorded in order: ToolsAdapter row 1, AlbumListAdapter row 0,
        // AlbumCustomAdapter row 1.
        assertEquals(Arrays.asList(albums.get(1), albums.get(0), albums.get(1)), clicks);

        // Each section list starts with one header entry. Module 0's recommend files are then
        // split: entries with id 0 are skipped, typeId 6 goes to books, and typeId 2 or 5 goes to
        // texts.
        List<SectionBook> books = new ArrayList<>(Arrays.asList(new SectionBook(true, "图书", true)));
        List<SectionBuddhaChant> texts = new ArrayList<>(Arrays.asList(new SectionBuddhaChant(true, 2, "问道", false, true)));
        for (RecommendFile f : chantService.getRecommendFileDaoHelper().getRecommendFileListByModule(0)) {
            if (f.getId() != 0 && f.getTypeId() == 6) books.add(new SectionBook(f));
            if (f.getId() != 0 && (f.getTypeId() == 2 || f.getTypeId() == 5)) texts.add(new SectionBuddhaChant(f));
        }
        // Cleared so that only the two section adapters' child clicks are compared at the end.
        clicks.clear();
        rv = show(activity, new SectionBookAdapter(R.layout.item_section_book, R.layout.item_section_head, books), clicks);
        assertEquals("图书", text(rv.getChildAt(0), R.id.header));
        assertEquals("晨钟小记", text(rv.getChildAt(1), R.id.item_title));
        // A child click on the listen button of row 1 records as R.id.item_btn_listen + "@1".
        rv.getChildAt(1).findViewById(R.id.item_btn_listen).performClick();

        rv = show(activity, new SectionTextAdapter(R.layout.item_section_text, R.layout.item_section_head_more, texts), clicks);
        // Three rows means the header plus two text entries.
        assertEquals(3, rv.getChildCount());
        assertEquals("2", text(rv.getChildAt(2), R.id.item_fg_num));
        SectionTextAdapter sectionText = (SectionTextAdapter) rv.getAdapter();
        // A fresh holder of position 2's view type is bound to position 2 on its own. It must show
        // the same number "2" as the holder created during layout.
        BaseViewHolder again = sectionText.createViewHolder(rv, sectionText.getItemViewType(2));
        sectionText.bindViewHolder(again, 2); // bound again without its header, as after scrolling back
        assertEquals("2", ((TextView) again.getView(R.id.item_fg_num)).getText().toString());
        assertEquals("问答一则", text(rv.getChildAt(2), R.id.item_fg_title));
        assertTrue(text(rv.getChildAt(2), R.id.item_fg_date).matches("2023-08-0[34]"));
        // The "more" button sits in the header at position 0. The expected list holds only these
        // two child clicks, in click order.
        rv.getChildAt(0).findViewById(R.id.more).performClick();
        assertEquals(Arrays.asList(R.id.item_btn_listen + "@1", R.id.more + "@0"), clicks);
    }
}
