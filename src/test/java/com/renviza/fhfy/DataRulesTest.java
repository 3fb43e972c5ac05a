/* The data layer's rules against the content server: dates, attachment URLs, stored feeds, collections, progress. */
package com.renviza.fhfy;

import com.renviza.fhfy.biz.BuddhaChantService;
import com.renviza.fhfy.biz.UserInfoService;
import com.renviza.fhfy.biz.WebService;
import com.renviza.fhfy.task.CollectionTask;
import com.renviza.fhfy.util.EXDateHelper;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.LogUtil;
import com.renviza.greendao.RecommendFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DataRulesTest extends AppTestBase {

    @Test
    public void datesFormatAndRecentUpdateRule() {
        // Parsing the date with format code 3 and printing it with code 18 gives the dotted form,
        // while a time of 0 prints as an empty string.
        long t = EXDateHelper.getTimeToLongFromStr("2023-05-02", 3);
        assertEquals("2023.05.02", EXDateHelper.getTimeToStrFromLong(t, 18));
        assertEquals("", EXDateHelper.getTimeToStrFromLong(0, 18));
        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
        // True for six days ago and false for eight days ago and for 0, so the recent-update
        // cutoff lies between six and eight days.
        assertTrue(EXDateHelper.getSignUpdateData(now - 6 * day));
        assertFalse(EXDateHelper.getSignUpdateData(now - 8 * day));
        assertFalse(EXDateHelper.getSignUpdateData(0));
    }

    @Test
    public void attachmentUrlsFollowServerSetting() {
        // A relative path gets the server URL plus /attach, a full http URL is returned unchanged,
        // and null gives an empty string; after setting a server URL with a trailing slash, a path
        // with no leading slash still joins with exactly one slash.
        assertEquals(server.url() + "/attach/img/album1.png", EXStringHelper.getAttachServeUrl(app, "/img/album1.png"));
        assertEquals("http://h/x.png", EXStringHelper.getAttachServeUrl(app, "http://h/x.png"));
        assertEquals("", EXStringHelper.getAttachServeUrl(app, null));
        setServer("http://10.0.0.9:81/");
        assertEquals("http://10.0.0.9:81/attach/a.png", EXStringHelper.getAttachServeUrl(app, "a.png"));
    }

    @Test
    public void recommendFilesStoredAndXfdhQueryPerAlbumHeaderFirst() {
        BuddhaChantService service = new BuddhaChantService(app);
        // Downloading the same feed twice returns 5 both times, and the queries below show each
        // file id once.
        assertEquals(5, (int) bg(() -> service.downRecommendFile(253)));
        assertEquals(5, (int) bg(() -> service.downRecommendFile(253)));
        // Each group's list starts with an entry of id 0, followed by that group's files in id
        // order.
        assertEquals("[0, 801, 802]", ids(service.getRecommendFileDaoHelper().getXFDHRecommendFileListByType(253, 80)));
        assertEquals("[0, 811]", ids(service.getRecommendFileDaoHelper().getXFDHRecommendFileListByType(253, 81)));
        assertEquals(2, new UserInfoService(app).getBannerHelper().getAllDataByType(253).size());
    }

    private static String ids(List<RecommendFile> files) {
        List<Integer> ids = new ArrayList<>();
        for (RecommendFile f : files) ids.add(f.getId());
        return ids.toString();
    }

    @Test
    public void collectionAddQueryRemoveRoundTrip() {
        // Action 2 adds a collection and returns a positive id, and action 1 returns the same id;
        // action 3 with that id returns 1, after which action 1 returns 0 and the server count
        // falls back to zero.
        int added = collect(2, 901, 0), queried = collect(1, 901, 0);
        assertTrue(added > 0);
        assertEquals(added, queried);
        assertEquals(1, server.collectionCount(901));
        assertEquals(1, collect(3, 901, added));
        assertEquals(0, collect(1, 901, 0));
        assertEquals(0, server.collectionCount(901));
    }

    /**
     * Runs a CollectionTask and captures the value passed to onExecuteFinished, turning the main
     * looper until it arrives so that callbacks delivered there can run.
     */
    private int collect(int action, int userId, int collectionId) {
        AtomicReference<Integer> result = new AtomicReference<>();
        new CollectionTask(app, action, userId, 1, 20, collectionId) {
            @Override
            public void onExecuteFinished(int r) {
                result.set(r);
            }
        }.execute();
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void playProgressSavedAndReadBack() {
        // A second save for the same type and id replaces the first progress value, and a
        // different type with the same id reads back 0.
        LogUtil.saveLogInfo(app, 1, 111, "a", "b", 1500);
        LogUtil.saveLogInfo(app, 1, 111, "a", "b", 4200);
        assertEquals(4200, LogUtil.getLogProgress(app, 1, 111));
        assertEquals(0, LogUtil.getLogProgress(app, 2, 111));
    }

    @Test
    public void badParameterGetsErrorToast() {
        UserInfoService service = new UserInfoService(app);
        // An empty platform makes login return null and show an error toast that names the
        // platform parameter.
        assertNull(bg(() -> service.login("", "x", "n")));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("platform"));
    }
}
