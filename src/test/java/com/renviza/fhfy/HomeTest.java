/*
 * Robolectric tests of the main screen's list, whose row 0 holds a page banner and a top menu and
 * whose later rows hold feed entries, and of the list screen and album menu reached from it.
 * home() builds MainActivity and waits until the adapter holds more than five entries. row()
 * scrolls a position into view and forces a layout pass so its view holder exists, and tapBanner()
 * taps the banner page in view. assertOpens checks and removes the next intent an activity
 * started, so a table of taps is checked one intent at a time.
 */
package com.renviza.fhfy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renviza.fhfy.model.SectionAlbum;
import com.renviza.fhfy.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, and the list fills afterwards,
     * so no row is read until the adapter holds more than five entries.
     */
    private MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> adapter(home).getData().size() > 5);
        return home;
    }

    /**
     * The cast assumes the recycler_view's adapter is a BaseQuickAdapter, and any other adapter
     * makes it throw.
     */
    private static BaseQuickAdapter<?, ?> adapter(Activity a) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
    }

    /** The view of a list row (adapter position) once scrolled into sight. */
    private static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // scrollToPosition only asks for a scroll, and the measure and layout of the decor view at
        // its current size are what bind the row; without them findViewHolderForAdapterPosition
        // returns null and reading itemView throws.
        list.scrollToPosition(position);
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ViewPager banner(Activity a) {
        // The ViewPager is taken as the first child of the fg_convenientBanner view inside row 0.
        return (ViewPager) ((ViewGroup) row(a, 0).findViewById(R.id.fg_convenientBanner)).getChildAt(0);
    }

    /** Taps banner page i as shown. */
    private static void tapBanner(Activity a, int i) {
        ViewPager pager = banner(a);
        pager.setCurrentItem(i, false);
        // Lays row 0 out again so the jump made by setCurrentItem has moved the pages before their
        // edges are compared.
        row(a, 0);
        // Only the child whose left edge equals the pager's scroll offset is the page in view, so
        // only that child gets the click.
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) pager.getChildAt(c).performClick();
        }
    }

    /**
     * The regex drops everything up to the last dot, so ".ui.main.XFDHActivity" becomes
     * "XFDHActivity". A negative id skips the server_id check; a missing extra would read as -1
     * and fail it.
     */
    private static void assertOpens(Activity from, String screen, int id) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen, intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        if (id >= 0) assertEquals(id, intent.getIntExtra("server_id", -1));
    }

    @Test
    public void homeShowsServerBannerAndFeed() {
        MainActivity home = home();
        // Seven banner pages and fifteen feed entries, and none of rows 1 to 15 may be an empty
        // Space.
        assertEquals(7, banner(home).getAdapter().getCount());
        assertEquals(15, adapter(home).getData().size());
        for (int p = 1; p <= 15; p++) assertFalse(row(home, p) instanceof Space);
        assertEquals("慧灯讲堂", ((TextView) row(home, 1).findViewById(R.id.item_provider_title)).getText());
        // the feed grows above the chants: their row is numbered from its own section again
        @SuppressWarnings("unchecked") List<Object> data = (List<Object>) adapter(home).getData();
        // Copying entry 0 to the front pushes every entry down one place, so the row at position 2
        // moves to 3 and must still show "1".
        data.add(0, data.get(0));
        adapter(home).notifyDataSetChanged();
        assertEquals("1", ((TextView) row(home, 3).findViewById(R.id.item_provider_num)).getText());
    }

    @Test
    public void feedEntryTapsOpenTheirScreens() {
        MainActivity home = home();
        // Each case is {adapter position, expected short class name, expected server_id or -1 for
        // none}, run in order on one activity.
        Object[][] cases = {{1, "AlbumMenuActivity", 1}, {2, "AudioPlayActivity", 112}, {4, "AudioPlayActivity", 201},
                {6, "VideoPlayActivity", 401}, {8, "AudioPlayActivity", 501}, {10, "CxkDetailActivity", 60},
                {12, "ReadBookActivity", 1}, {14, "AlbumDetailActivity", 20}, {15, "XFDHActivity", -1}};
        for (Object[] c : cases) {
            row(home, (Integer) c[0]).performClick();
            assertOpens(home, (String) c[1], (Integer) c[2]);
        }
    }

    @Test
    public void bannerTapsDoWhatBannerUtilSays() {
        MainActivity home = home();
        // The same layout as the feed cases, with the banner page index first.
        Object[][] cases = {{0, "AudioPlayActivity", 111}, {1, "VideoPlayActivity", 202}, {2, "WebActivity", -1},
                {3, "CxkDetailActivity", 60}, {4, "AlbumDetailActivity", 20}, {5, "AlbumMenuActivity", 2},
                {6, "ReadBookActivity", 100}};
        for (Object[] c : cases) {
            tapBanner(home, (Integer) c[0]);
            if ((Integer) c[0] == 2) {
                // The web intent's extras are read with peek, before assertOpens removes that
                // intent.
                Intent web = shadowOf(home).peekNextStartedActivity();
                assertEquals(server.url() + "/NoticeDetail.aspx?id=1", web.getStringExtra("url"));
                assertEquals("公告详情", web.getStringExtra("title"));
            }
            if ((Integer) c[0] == 6) assertEquals(1, shadowOf(home).peekNextStartedActivity().getIntExtra("type", 0));
            assertOpens(home, (String) c[1], (Integer) c[2]);
        }
    }

    @Test
    public void xfdhShowsSectionsWithBannerMenuAndOneFooter() throws Exception {
        MainActivity home = home();
        // Tapping the top menu in row 0 starts the screen checked below, and its list must reach
        // exactly five entries.
        row(home, 0).findViewById(R.id.fg_main_top_menu).performClick();
        Activity xfdh = startNext(home);
        waitFor(() -> adapter(xfdh).getData().size() == 5);
        assertEquals(2, banner(xfdh).getAdapter().getCount());
        row(xfdh, 0).findViewById(R.id.fg_main_top_menu).performClick();
        assertOpens(xfdh, "AlbumMenuActivity", 253);
        SwipeRefreshLayout refresh = xfdh.findViewById(R.id.easy_refresh_layout);
        // onRefresh is called through the private mListener field, read by reflection, instead of
        // through a swipe gesture. A missing field throws NoSuchFieldException and fails the test.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        for (int i = 0; i < 2; i++) {
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            waitFor(() -> !refresh.isRefreshing());
        }
        // After two refreshes, row 6 follows the header row and the five entries. It must be a
        // layout with a single child, so a refresh does not add a second footer.
        assertEquals(1, ((LinearLayout) row(xfdh, 6)).getChildCount());
    }

    @Test
    public void albumMenuShowsTwoLevelsAndChildOpensAlbum() {
        MainActivity home = home();
        row(home, 1).performClick();
        Activity menu = startNext(home);
        List<?> data = adapter(menu).getData();
        // There are three entries: a section header first and, at index 2, the child album with id
        // 12, which the tap below must open.
        assertEquals(3, data.size());
        assertEquals("讲堂合集", ((SectionAlbum) data.get(0)).header);
        assertEquals(12, ((SectionAlbum) data.get(2)).t.getId());
        row(menu, 2).performClick();
        assertOpens(menu, "AlbumDetailActivity", 12);
    }
}
