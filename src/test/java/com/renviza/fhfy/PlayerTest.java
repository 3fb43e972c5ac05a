/* Playing: the audio screen and MusicService on the player stand-in, the notification, the video screen. */
package com.renviza.fhfy;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renviza.fhfy.biz.BuddhaChantService;
import com.renviza.fhfy.service.MusicService;
import com.renviza.fhfy.ui.AudioPlayActivity;
import com.renviza.fhfy.ui.VideoPlayActivity;
import com.renviza.fhfy.ui.main.MainActivity;
import com.renviza.fhfy.util.media.MusicState;
import com.renviza.greendao.BuddhaChant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test opens AudioPlayActivity through openAudio, which also hands the service intent it
 * starts to the one MusicService kept in the field. Playback state is read from MusicService's
 * static fields and methods.
 */
public class PlayerTest extends AppTestBase {
    /**
     * This field is null at the start of each test, since JUnit makes a new instance per test
     * method. It is built on the first openAudio and reused afterwards, so later starts reach the
     * same service, as they would on a device.
     */
    private ServiceController<MusicService> service;

    private AudioPlayActivity openAudio(int id) {
        // open leaves the screen's intent on the application, and the activity is built from that
        // intent. The screen then starts the service, whose intent is removed and delivered with
        // start id 1.
        AudioPlayActivity.open(app, id, "");
        AudioPlayActivity a = Robolectric.buildActivity(AudioPlayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        if (service == null) service = Robolectric.buildService(MusicService.class, intent).create();
        service.withIntent(intent).startCommand(0, 1);
        return a;
    }

    private static void waitPlaying(int id) {
        // A chant counts as playing once the service holds it under the given id and reports a
        // length above zero.
        waitFor(() -> MusicService.mBuddhaChant != null && MusicService.mBuddhaChant.getId() == id && MusicService.getDuration() > 0);
    }

    private static void advance(long ms) {
        // Moves the main looper's clock forward, so every task posted on it that falls due within
        // ms runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(View v, int id) {
        v.findViewById(id).performClick();
        // Runs the work the click posted on the main looper before the caller checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View notificationView() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates the big content view of the first notification the manager lists into a new
        // FrameLayout, so its texts can be read and its buttons clicked. Each call inflates it
        // again, so changes to the notification are seen.
        return shadowOf(nm).getAllNotifications().get(0).bigContentView.apply(app, new FrameLayout(app));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int icon(View v, int id) {
        // Returns the resource id the image view's drawable was created from, as recorded by
        // Robolectric.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void audioPlaysShowsProgressAndPausesFromScreenAndNotification() {
        AudioPlayActivity a = openAudio(112);
        waitPlaying(112);
        View root = a.getWindow().getDecorView();
        // Chant 112 lasts three seconds. After 1600 ms the screen shows 00:03 in total and 00:01
        // played, the seek bar has a maximum of 3000 ms, and progress is at least 1000 ms.
        advance(1600);
        SeekBar seek = a.findViewById(R.id.audio_seek);
        assertEquals("00:03", text(root, R.id.audio_time_total));
        assertEquals("00:01", text(root, R.id.audio_time_played));
        assertEquals(3000, seek.getMax());
        assertTrue(seek.getProgress() >= 1000);
        assertEquals("第一讲 下", text(root, R.id.txt_title));
        RecyclerView list = a.findViewById(R.id.audio_list);
        // The row of the current chant, position 2 of the audio list, is drawn in list_item_red.
        assertEquals(a.getResources().getColor(R.color.list_item_red),
                ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_fg_title)).getCurrentTextColor());
        tap(root, R.id.audio_play);
        assertEquals(MusicState.Pause, MusicService.mMusicState);
        // While paused, 600 ms on the clock must leave the position unchanged; after the next tap
        // the same time must move it forward.
        long paused = MusicService.getCurrentPosition();
        advance(600);
        assertEquals(paused, MusicService.getCurrentPosition());
        assertEquals(android.R.drawable.ic_media_play, icon(root, R.id.audio_play));
        tap(root, R.id.audio_play);
        assertEquals(MusicState.Playing, MusicService.mMusicState);
        advance(600);
        assertTrue(MusicService.getCurrentPosition() > paused);
        assertEquals(android.R.drawable.ic_media_pause, icon(root, R.id.audio_play));
        // The notification's play button toggles the same state as the screen's button.
        assertEquals("第一讲 下", text(notificationView(), R.id.widget_title));
        tap(notificationView(), R.id.widget_play);
        assertEquals(MusicState.Pause, MusicService.mMusicState);
        tap(notificationView(), R.id.widget_play);
        assertEquals(MusicState.Playing, MusicService.mMusicState);
    }

    @Test
    public void nextPreviousAndTrackEndMoveThroughTheAlbum() {
        AudioPlayActivity a = openAudio(111);
        waitPlaying(111);
        View root = a.getWindow().getDecorView();
        // The expected ids trace each move: next from 111 gives 112, the notification's next gives
        // 111 and its previous gives 112. The screen's previous then gives 111, and 2100 ms later
        // 111 has ended and 112 plays.
        tap(root, R.id.audio_next);
        waitPlaying(112);
        advance(600);
        assertEquals("第一讲 下", text(root, R.id.txt_title));
        tap(notificationView(), R.id.widget_next);
        waitPlaying(111);
        tap(notificationView(), R.id.widget_prev);
        waitPlaying(112);
        tap(root, R.id.audio_previous);
        waitPlaying(111);
        advance(2100);
        waitPlaying(112);
    }

    @Test // 单曲循环: the chant that ends starts again from its beginning under the same title, also after a resume
    public void singleLoopReplaysTheEndedChant() {
        openAudio(111);
        waitPlaying(111);
        // 111 plays for a second and then 112 does, so opening 111 again resumes it past 500 ms.
        advance(1000);
        openAudio(112);
        waitPlaying(112);
        AudioPlayActivity a = openAudio(111);
        waitPlaying(111);
        assertTrue(MusicService.getCurrentPosition() >= 500);
        View root = a.getWindow().getDecorView();
        String title = text(root, R.id.txt_title);
        // One tap on the loop button selects single looping.
        tap(root, R.id.audio_loop);
        assertEquals(MusicService.LOOP_TYPE_SINGLE, MusicService.mLoopType);
        // Advancing by the remaining time plus 50 ms takes 111 past its end, and a position below
        // 500 ms then shows it started over instead of moving on.
        advance(MusicService.getDuration() - MusicService.getCurrentPosition() + 50);
        waitPlaying(111);
        assertTrue(MusicService.getCurrentPosition() < 500);
        assertEquals(title, text(root, R.id.txt_title));
    }

    @Test // the music bar of the screen in front follows a pause and continue from the notification
    public void musicBarFollowsNotificationPauseAndContinue() {
        openAudio(111);
        waitPlaying(111);
        View home = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        // The home screen is built while 111 plays, so its music bar starts with the pause image.
        assertEquals(R.drawable.btn_pause_bg, icon(home, R.id.music_bar_play));
        tap(notificationView(), R.id.widget_play);
        assertEquals(R.drawable.btn_play_bg, icon(home, R.id.music_bar_play));
        tap(notificationView(), R.id.widget_play);
        assertEquals(R.drawable.btn_pause_bg, icon(home, R.id.music_bar_play));
    }

    @Test
    public void randomPreviousWalksBackThroughHistory() {
        AudioPlayActivity a = openAudio(111);
        waitPlaying(111);
        View root = a.getWindow().getDecorView();
        // Two taps on the loop button select random order.
        tap(root, R.id.audio_loop);
        tap(root, R.id.audio_loop);
        assertEquals(MusicService.LOOP_TYPE_RANDOM, MusicService.mLoopType);
        for (int round = 0; round < 3; round++) {
            List<Integer> played = new ArrayList<>();
            played.add(MusicService.mCurrentPlayIndex);
            int n;
            // Taps next until at least four indexes are recorded and both the last two and the two
            // before them differ. With [a, b, c, d], a≠b and c≠d, two taps on previous must give c
            // and then b. The differences are required because random order can pick the same
            // index twice in a row.
            while ((n = played.size()) < 4 || played.get(n - 1).equals(played.get(n - 2)) || played.get(n - 3).equals(played.get(n - 4))) {
                tap(root, R.id.audio_next);
                waitFor(() -> MusicService.getDuration() > 0);
                played.add(MusicService.mCurrentPlayIndex);
            }
            for (int back = 2; back <= 3; back++) { // two steps back, one played chant each
                tap(root, R.id.audio_previous);
                waitFor(() -> MusicService.getDuration() > 0);
                assertEquals(played.get(n - back), Integer.valueOf(MusicService.mCurrentPlayIndex));
            }
        }
    }

    @Test
    public void secondStartResumesAtSavedPositionWhenBreakListenIsOn() {
        AudioPlayActivity a = openAudio(111);
        waitPlaying(111);
        advance(1000);
        // With break_listen on, the position reached after a second is expected to be kept when
        // 111 is left.
        long saved = MusicService.getCurrentPosition();
        assertTrue(saved > 500);
        ((RecyclerView) a.findViewById(R.id.audio_list)).findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1); // another chant picked from the list
        waitPlaying(112);
        openAudio(111);
        waitPlaying(111);
        // Opening 111 again resumes it at exactly the saved position.
        assertEquals(saved, MusicService.getCurrentPosition());
        tap(a.getWindow().getDecorView(), R.id.audio_next);
        waitPlaying(112);
        // commit writes the setting before the next start reads it.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("break_listen", false).commit();
        openAudio(111);
        waitPlaying(111);
        // With break_listen off, the saved position is not used, and the check expects a position
        // below zero once 111 is reported playing.
        assertTrue(MusicService.getCurrentPosition() < 0);
        BuddhaChant chant = new BuddhaChantService(app).getBuddhaChant(112); // paused while still loading, it stays paused once loaded
        service.get().onStartCommand(new Intent(app, MusicService.class).putExtra(MusicService.KEY_PATH, chant.getChantFile())
                .putExtra(MusicService.KEY_ID, 112), 0, 2); // called directly, so the main looper does not turn before the pause
        service.get().setPause();
        // The wait lets the load of 112 finish, so the check sees the state after loading.
        waitFor(() -> MusicService.getDuration() > 0);
        assertEquals(MusicState.Pause, MusicService.mMusicState);
    }

    @Test
    public void unknownSizeAndUnreachableFileStopsWithErrorToast() throws Exception {
        int port;
        // Binding port 0 takes a free local port and the socket closes at once, so nothing is
        // expected to listen there.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // A size of 0 is the unknown-size case in the test name, and the address cannot be
        // reached.
        storeChant(990, 990, 0, "http://127.0.0.1:" + port + "/attach/audio/gone.wav");
        openAudio(990);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.get_file_info_error), ShadowToast.getTextOfLatestToast());
        // The failure stops the service and leaves the state at Default.
        assertFalse(MusicService.mIsAlive);
        assertEquals(MusicState.Default, MusicService.mMusicState);
        // offline, a chant not on the device is dropped from the list, and the last one stops once with the network toast
        storeChant(992, 992, 0, "audio/a1.wav");
        // 995 is in the same album as 992, and the network is then taken away.
        storeChant(995, 992, 5000, "audio/a2.wav");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openAudio(992);
        // openAudio returns after the service has taken its start command, and by then the toast
        // has been shown.
        assertEquals(app.getString(R.string.cantnot_play_for_net), ShadowToast.getTextOfLatestToast());
        assertFalse(MusicService.mIsAlive);
    }

    /**
     * Inserts a minimal chant record: name "x", the album stored as specialId2, the given file
     * size, and a file path that is either a full URL or a path without the server.
     */
    private void storeChant(int id, int album, long size, String file) {
        BuddhaChant chant = new BuddhaChant();
        chant.setId(id);
        chant.setChantName("x");
        chant.setSpecialId2(album);
        chant.setFileSize(size);
        chant.setChantFile(file);
        new BuddhaChantService(app).insertObj(chant);
    }

    @Test
    public void streamedChantBuffersToFullAndIsMarkedDownloaded() {
        AudioPlayActivity a = openAudio(112);
        waitPlaying(112);
        SeekBar seek = a.findViewById(R.id.audio_seek);
        // Once mIsDownOk is set and 600 ms pass, the secondary progress must cover the full 3000
        // ms and the record must be marked downloaded.
        waitFor(() -> MusicService.mIsDownOk);
        advance(600);
        assertEquals(3000, seek.getSecondaryProgress());
        assertTrue(new BuddhaChantService(app).getBuddhaChant(112).getIsDownCompeleted());
        AudioPlayActivity.open(app, 112, "");
        // A second screen for the same chant must show the full buffer as well.
        AudioPlayActivity again = Robolectric.buildActivity(AudioPlayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> ((SeekBar) again.findViewById(R.id.audio_seek)).getSecondaryProgress() == 3000);
        // a stored path without the server streams from the attachment URL as well
        storeChant(993, 993, 0, "audio/a1.wav");
        openAudio(993);
        waitFor(() -> new BuddhaChantService(app).getBuddhaChant(993).getIsDownCompeleted());
    }

    @Test
    public void videoChantPlaysAndPausesTheMusic() {
        openAudio(111);
        waitPlaying(111);
        VideoPlayActivity.open(app, 202, "");
        VideoPlayActivity v = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = v.getWindow().getDecorView();
        // The video screen counts as playing once its button shows the pause image, and by then
        // the music must be paused.
        waitFor(() -> icon(root, R.id.video_play) == android.R.drawable.ic_media_pause);
        assertEquals(MusicState.Pause, MusicService.mMusicState);
        assertEquals("问道二（视频）", text(root, R.id.txt_title));
    }
}
