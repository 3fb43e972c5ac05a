/*
 * Exercises the album detail screen and the batch download and search screens it leads to, under
 * Robolectric against the shared content server. Each test first stores feeds through
 * BuddhaChantAlbumService or BuddhaChantService, then builds a screen from a server_id extra and
 * uses waitFor to turn the main looper until background loads show up in views or in the store.
 * Collection tests log a user in and check two things: the icon's source resource and the server's
 * per-user collection count. Event tests register an Events subscriber on the default EventBus,
 * which the base class clears after every test.
 */
package com.renviza.fhfy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.renviza.base.GlobalConfig;
import com.renviza.fhfy.biz.BuddhaChantAlbumService;
import com.renviza.fhfy.biz.BuddhaChantService;
import com.renviza.fhfy.preferences.PreferencesLogin;
import com.renviza.fhfy.service.MusicService;
import com.renviza.fhfy.ui.AudioPlayActivity;
import com.renviza.fhfy.ui.VideoPlayActivity;
import com.renviza.fhfy.ui.album.AlbumDetailActivity;
import com.renviza.fhfy.ui.album.adapter.AlbumDetailAdapter;
import com.renviza.fhfy.ui.download.ChantBatchDownActivity;
import com.renviza.fhfy.ui.search.SearchActivity;
import com.renviza.fhfy.util.FileHelper;
import com.renviza.fhfy.util.eventbus.MessageEvent;
import com.renviza.fhfy.util.media.MusicState;
import com.renviza.fhfy.view.tab.CommonTabLayout;
import com.renviza.greendao.BuddhaChant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AlbumDetailTest extends AppTestBase {

    /**
     * Records every MessageEvent posted on the bus it is registered with, in posting order; tests
     * read the first entry's code, or check that the list is still empty.
     */
    public static class Events {
        final List<MessageEvent> got = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent e) {
            got.add(e);
        }
    }

    /**
     * Downloads each given album type's list on a worker thread through bg, one type after
     * another, so the local store holds those albums before a screen opens; a service exception
     * fails the test through bg's AssertionError.
     */
    private void store(int... types) throws Exception {
        BuddhaChantAlbumService albums = new BuddhaChantAlbumService(app);
        for (int type : types) bg(() -> albums.downEntityList(type));
    }

    /**
     * Passes the album id as the server_id extra and runs the screen through setup; returning the
     * controller lets tests later pause, stop and destroy it to reach leave-time behaviour.
     */
    private ActivityController<AlbumDetailActivity> open(int albumId) {
        Intent intent = new Intent(app, AlbumDetailActivity.class).putExtra("server_id", albumId);
        return Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that the collect icon's drawable was created from, so tests can tell
     * the filled icon from the grey one without comparing bitmaps.
     */
    private static int icon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.info_collect)).getDrawable()).getCreatedFromResId();
    }

    private static RecyclerView.Adapter<?> list(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
    }

    /**
     * A measure and a layout pass over a fixed 1000 by 1000 area make the adapter bind rows into
     * child views; without them getChildAt may find no child, and i counts only among the rows
     * laid out.
     */
    private static View row(RecyclerView rv, int i) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        return rv.getChildAt(i);
    }

    @Test // header by special type, cover, blurred background and both tabs
    public void showsHeaderAndTabs() throws Exception {
        // Albums 11 and 30, opened below, come from these two stored types.
        store(1, 3);
        AlbumDetailActivity a = open(11).get();
        assertEquals("慧灯讲堂", text(a, R.id.txt_title));
        assertEquals("讲堂第一讲", text(a, R.id.info_title));
        assertTrue(text(a, R.id.info_author).contains("法师"));
        assertTrue(text(a, R.id.info_date).contains("2023"));
        ImageView cover = a.findViewById(R.id.info_img), bg = a.findViewById(R.id.info_img_bg);
        // Waits for two rows, and for cover and background drawables that were not created from a
        // resource, which shows the loaded images have replaced any resource placeholder.
        waitFor(() -> list(a).getItemCount() == 2 && cover.getDrawable() instanceof BitmapDrawable
                && shadowOf(cover.getDrawable()).getCreatedFromResId() <= 0 && bg.getDrawable() != null
                && shadowOf(bg.getDrawable()).getCreatedFromResId() <= 0);
        CommonTabLayout tabs = a.findViewById(R.id.common_tab_layout);
        // Right after opening, the second tab's label has the red colour; tapping the first tab
        // then moves the pager to page 0, where the description is shown.
        assertEquals(app.getColor(R.color.list_item_red), ((TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0)).getCurrentTextColor());
        click(tabs.getChildAt(0));
        shadowOf(a.getMainLooper()).idle();
        assertEquals(0, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("讲堂第一讲的音频。", text(a, R.id.album_des));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.bottom_btn_music_layout).getVisibility());
        // Album 30 has no author or date, so both rows are hidden rather than left empty.
        AlbumDetailActivity other = open(30).get();
        assertEquals("文集", text(other, R.id.txt_title));
        assertEquals(View.GONE, other.findViewById(R.id.info_author).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.info_date).getVisibility());
        // a row of the text chant, reused for an audio chant, shows the type and time again
        RecyclerView rv = other.findViewById(R.id.recycler_view);
        AlbumDetailAdapter adapter = (AlbumDetailAdapter) rv.getAdapter();
        waitFor(() -> adapter.getItemCount() == 1);
        // Binds a single holder by hand twice: the text chant hides the type view, and rebinding
        // the same holder to audio chant 111 must make type and time visible again, so a bind
        // resets any visibility left from earlier data.
        BaseViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.getView(R.id.item_fg_type).getVisibility());
        adapter.getData().set(0, new BuddhaChantService(app).getBuddhaChant(111));
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.getView(R.id.item_fg_type).getVisibility());
        assertEquals(View.VISIBLE, holder.getView(R.id.item_fg_time).getVisibility());
    }

    @Test // collecting asks the server, shows the filled icon and survives reopening
    public void collectSurvivesReopen() throws Exception {
        store(1);
        login(501);
        ActivityController<AlbumDetailActivity> c = open(11);
        // The stored state becoming STATE_UN_PRAISE shows the screen's own collection query has
        // finished; tapping earlier could race with it.
        waitFor(() -> new BuddhaChantAlbumService(app).getEntity(11).getCollectionState() == GlobalConfig.STATE_UN_PRAISE);
        click(c.get().findViewById(R.id.info_collect));
        waitFor(() -> server.collectionCount(501) == 1 && icon(c.get()) == R.mipmap.icon_collection_on);
        // After the screen is destroyed and rebuilt, the filled icon comes back and the server
        // still counts one collection, so reopening neither loses the state nor adds a second
        // entry.
        c.pause().stop().destroy();
        AlbumDetailActivity again = open(11).get();
        assertEquals(R.mipmap.icon_collection_on, icon(again));
        assertEquals(1, server.collectionCount(501));
    }

    @Test // removing asks for confirmation and posts the collect event on leaving
    public void removeConfirmsAndPostsEvent() throws Exception {
        store(1);
        login(502);
        Events events = new Events();
        EventBus.getDefault().register(events);
        ActivityController<AlbumDetailActivity> c = open(11);
        View collect = c.get().findViewById(R.id.info_collect);
        waitFor(() -> new BuddhaChantAlbumService(app).getEntity(11).getCollectionState() == GlobalConfig.STATE_UN_PRAISE);
        click(collect);
        waitFor(() -> icon(c.get()) == R.mipmap.icon_collection_on);
        click(collect);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The left button dismisses without removing, so the count stays 1; settle is used because
        // no visible change can be waited for.
        click(dialog.findViewById(R.id.dialog_btn_left));
        settle();
        assertEquals(1, server.collectionCount(502));
        click(collect);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right));
        waitFor(() -> server.collectionCount(502) == 0 && icon(c.get()) == R.mipmap.icon_collection_gary_off);
        // Removal posts no event while the screen is open; the collect code appears only once the
        // screen is destroyed.
        assertTrue(events.got.isEmpty());
        c.pause().stop().destroy();
        assertEquals(GlobalConfig.getCodeBackFromCollect(), events.got.get(0).getCode());
    }

    @Test // while logged out, tapping collect changes nothing
    public void loggedOutCollectDoesNothing() throws Exception {
        store(1);
        login(503);
        AlbumDetailActivity a = open(11).get();
        waitFor(() -> new BuddhaChantAlbumService(app).getEntity(11).getCollectionState() == GlobalConfig.STATE_UN_PRAISE);
        // Logging out happens after the screen has loaded as logged in, so only the tap handler's
        // own login check can block the request.
        GlobalConfig.setIsLogin(false);
        PreferencesLogin.saveUserId(app, 0);
        click(a.findViewById(R.id.info_collect));
        settle();
        // Counts for both user 0 and user 503 are checked, so a request under either id would be
        // caught.
        assertEquals(0, server.collectionCount(0) + server.collectionCount(503));
        assertEquals(R.mipmap.icon_collection_gary_off, icon(a));
        assertEquals(GlobalConfig.STATE_UN_PRAISE, new BuddhaChantAlbumService(app).getEntity(11).getCollectionState());
    }

    /**
     * Taps download, picks the given dialog item, and checks that the next started screen is the
     * batch screen with the same server_id; it returns that intent's mode, or -1 if the mode extra
     * is missing.
     */
    private int chooseDownload(AlbumDetailActivity a, int item) {
        click(a.findViewById(R.id.info_down));
        click(ShadowDialog.getLatestDialog().findViewById(item));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChantBatchDownActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(a.getIntent().getIntExtra("server_id", -1), next.getIntExtra("server_id", 0));
        return next.getIntExtra("mode", -1);
    }

    @Test // the download dialog's two choices open the batch screen in the modes AlbumDetailActivity gives
    public void downloadDialogOpensBatchModes() throws Exception {
        store(1, 4);
        AlbumDetailActivity audio = open(11).get();
        // Audio album 11 maps its two choices to modes 0 and 1, while album 40 gives mode 1 for
        // both choices.
        assertEquals(0, chooseDownload(audio, R.id.dialog_down_item_0));
        assertEquals(1, chooseDownload(audio, R.id.dialog_down_item_1));
        AlbumDetailActivity video = open(40).get();
        assertEquals(1, chooseDownload(video, R.id.dialog_down_item_0));
        assertEquals(1, chooseDownload(video, R.id.dialog_down_item_1));
    }

    @Test // a batch download puts the files where a later play finds them without the network
    public void batchDownloadPlaysOffline() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Opens the batch screen directly in mode 0 for album 11, without going through the detail
        // screen.
        Intent intent = new Intent(app, ChantBatchDownActivity.class).putExtra("server_id", 11).putExtra("mode", 0);
        ChantBatchDownActivity a = Robolectric.buildActivity(ChantBatchDownActivity.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        click(a.findViewById(R.id.btn_down));
        // With no row checked, the download button shows a toast and starts nothing.
        assertEquals("请选择要下载的文件", ShadowToast.getTextOfLatestToast());
        ((CheckBox) row(rv, 0).findViewById(R.id.item_check)).setChecked(true);
        click(a.findViewById(R.id.btn_down));
        BuddhaChantService chants = new BuddhaChantService(app);
        // Waits for two things: chant 111 marked complete in the store, and a download event
        // posted.
        waitFor(() -> chants.getBuddhaChant(111).getIsDownCompeleted() && !events.got.isEmpty());
        BuddhaChant chant = chants.getBuddhaChant(111);
        // The file must exist at the path FileHelper builds from mode 0 and the chant's file name;
        // chant 112, left unchecked, stays not downloaded.
        assertTrue(new File(FileHelper.getMediaFileAbsolutelyName(app, 0, chant.getChantFile())).exists());
        assertFalse(chants.getBuddhaChant(112).getIsDownCompeleted());
        assertEquals("已下载", ((TextView) row(rv, 0).findViewById(R.id.item_progress)).getText().toString());
        assertEquals(GlobalConfig.getCodeBackFromDownload(), events.got.get(0).getCode());
        // With no active network, starting the music service must still find the local file:
        // mIsDownOk is true at once, and playback reaches Playing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent play = new Intent(app, MusicService.class).putExtra(MusicService.KEY_PATH, chant.getChantFile())
                .putExtra(MusicService.KEY_ID, chant.getId());
        Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
        assertTrue(MusicService.mIsDownOk);
        waitFor(() -> MusicService.mMusicState == MusicState.Playing);
    }

    @Test // video mode lists only chants with a video file: none of an audio-only album, album 20's video chant
    public void videoBatchListsOnlyChantsWithVideo() {
        ChantBatchDownActivity audioOnly = Robolectric.buildActivity(ChantBatchDownActivity.class,
                new Intent(app, ChantBatchDownActivity.class).putExtra("server_id", 12).putExtra("mode", 1)).setup().get();
        // Album 12 in video mode lists nothing, and there is no change to poll for, so the test
        // settles for a fixed time.
        settle();
        assertEquals(0, ((RecyclerView) audioOnly.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        ChantBatchDownActivity a = Robolectric.buildActivity(ChantBatchDownActivity.class,
                new Intent(app, ChantBatchDownActivity.class).putExtra("server_id", 20).putExtra("mode", 1)).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("问道二（视频）", ((TextView) row(rv, 0).findViewById(R.id.item_title)).getText().toString());
        ((CheckBox) row(rv, 0).findViewById(R.id.item_check)).setChecked(true);
        click(a.findViewById(R.id.btn_down));
        BuddhaChantService chants = new BuddhaChantService(app);
        // Checking the single video row and downloading ends with chant 202 marked complete.
        waitFor(() -> chants.getBuddhaChant(202).getIsDownCompeleted());
    }

    @Test // search lists only chants, which play; album, course and picture rows are left out
    public void searchListsOnlyChants() throws Exception {
        BuddhaChantService files = new BuddhaChantService(app);
        // Search runs over the stored chants, so both recommend feeds are downloaded first.
        bg(() -> files.downRecommendFile(0));
        bg(() -> files.downRecommendFile(253));
        AlbumDetailActivity album = open(11).get();
        click(album.findViewById(R.id.txt_title_icon_2));
        // The title bar's second icon asks for SearchActivity, which startNext builds from that
        // intent.
        SearchActivity s = (SearchActivity) startNext(album);
        EditText edit = s.findViewById(R.id.search_edit);
        click(s.findViewById(R.id.search_btn));
        // An empty query shows a toast and lists nothing.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        edit.setText("第一讲");
        click(s.findViewById(R.id.search_btn));
        RecyclerView rv = s.findViewById(R.id.recycler_view);
        // The keyword matches one chant row, and tapping it opens the audio player for chant 112.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("第一讲 下", ((TextView) row(rv, 0).findViewById(R.id.item_provider_title)).getText().toString());
        click(rv.getChildAt(0));
        Intent play = shadowOf(s).getNextStartedActivity();
        assertEquals(AudioPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(112, play.getIntExtra("server_id", 0));
        edit.setText("禅修");
        click(s.findViewById(R.id.search_btn));
        assertEquals(0, rv.getAdapter().getItemCount());
        edit.setText("对话");
        click(s.findViewById(R.id.search_btn));
        // A keyword that matches several chants gives three rows; the first opens the video
        // player.
        assertEquals(3, rv.getAdapter().getItemCount());
        click(row(rv, 0));
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }
}
