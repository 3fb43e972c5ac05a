/*
 * Syncs chants, module recommendations and banners, and the collection state of albums, between
 * the SOAP server and the local store. Each server chant goes through store(), which merges the
 * JSON into the row with the same id so local fields survive. The read methods return only what is
 * stored, so an online refresh must run before the read for its data to show. Every call() blocks,
 * so these methods belong on a worker thread.
 */
package com.renviza.fhfy.biz;

import android.content.Context;

import com.renviza.base.GlobalConfig;
import com.renviza.fhfy.dao.BannerDaoHelper;
import com.renviza.fhfy.dao.BuddhaChantDaoHelper;
import com.renviza.fhfy.dao.DbManager;
import com.renviza.fhfy.dao.RecommendFileDaoHelper;
import com.renviza.fhfy.model.EnumType;
import com.renviza.greendao.Banner;
import com.renviza.greendao.BuddhaChant;
import com.renviza.greendao.BuddhaChantAlbum;
import com.renviza.greendao.BuddhaChantAlbumDao;
import com.renviza.greendao.RecommendFile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chants, recommended files and collections.
 */
public class BuddhaChantService extends WebService {
    /**
     * Both helpers share DbManager's single session, so writes through them are seen by every
     * other service.
     */
    private final BuddhaChantDaoHelper mBuddhaChantDaoHelper;
    private final RecommendFileDaoHelper mRecommendFileDaoHelper;

    public BuddhaChantService(Context context) {
        super(context);
        mBuddhaChantDaoHelper = new BuddhaChantDaoHelper(context);
        mRecommendFileDaoHelper = new RecommendFileDaoHelper(context);
    }

    /**
     * Callers use the helper directly for queries that this service does not wrap.
     */
    public BuddhaChantDaoHelper getBuddhaChantDaoHelper() {
        return mBuddhaChantDaoHelper;
    }

    public RecommendFileDaoHelper getRecommendFileDaoHelper() {
        return mRecommendFileDaoHelper;
    }

    public BuddhaChant getBuddhaChant(int id) {
        return mBuddhaChantDaoHelper.getEntityById(id);
    }

    public void insertObj(BuddhaChant entity) {
        mBuddhaChantDaoHelper.insertOrUpdate(entity);
    }

    /** Stores a server chant, keeping the local fields of a stored one. */
    private BuddhaChant store(JSONObject json) {
        // Looking up by the JSON id first means fill updates the existing row instead of building
        // a new one with default local fields.
        BuddhaChant chant = getBuddhaChant(json.optInt("id"));
        chant = WebService.fill(chant == null ? new BuddhaChant() : chant, json);
        insertObj(chant);
        return chant;
    }

    /** The stored chants of album albumId; online fetches them first. */
    public List<BuddhaChant> getBuddhaChantList(int specialId, int albumId, boolean online) {
        if (online) {
            // The fetch result is ignored, so a failed download still falls through to the stored
            // rows.
            downChantList(albumId);
        }
        // The list comes from the table even when online is true; for example, if the fetch
        // returns 0 because the server is down, the caller gets the last cached chants.
        return mBuddhaChantDaoHelper.getListByAlbum(albumId);
    }

    /** Fetches and stores an album's chants; returns their count. */
    public int downChantList(int albumId) {
        Object data = call("GetChantList", "albumId", albumId);
        if (!(data instanceof JSONArray)) return 0;
        JSONArray array = (JSONArray) data;
        for (int i = 0; i < array.length(); i++) {
            store(array.optJSONObject(i));
        }
        return array.length();
    }

    /** Fetches and stores one chant. */
    public BuddhaChant getBuddhaChantOne(int id) {
        Object data = call("GetChantOne", "id", id);
        // A failed call or a non-object answer returns null and writes nothing.
        return data instanceof JSONObject ? store((JSONObject) data) : null;
    }

    /** Fetches a module's files and banners and replaces the stored ones; returns the file count. */
    public int downRecommendFile(int albumType) {
        // The server parameter is named moduleType; the album type is sent as its value.
        Object data = call("GetRecommendFileList", "moduleType", albumType);
        if (!(data instanceof JSONObject)) return 0;
        JSONArray files = ((JSONObject) data).optJSONArray("files");
        JSONArray banners = ((JSONObject) data).optJSONArray("banners");
        List<RecommendFile> fileList = new ArrayList<>();
        // A missing "files" array leaves the list empty instead of throwing.
        for (int i = 0; files != null && i < files.length(); i++) {
            // Files are built fresh rather than merged, so no stored values carry over.
            RecommendFile file = WebService.fill(new RecommendFile(), files.optJSONObject(i));
            // The module is set by hand because fill copies only keys that are present in the
            // JSON.
            file.setModuleType(albumType);
            fileList.add(file);
        }
        List<Banner> bannerList = new ArrayList<>();
        for (int i = 0; banners != null && i < banners.length(); i++) {
            bannerList.add(WebService.fill(new Banner(), banners.optJSONObject(i)));
        }
        // Files and banners are replaced through separate helpers.
        mRecommendFileDaoHelper.replaceModule(albumType, fileList);
        // A missing "banners" array gives an empty list, and replaceByType then deletes every
        // stored banner of this type.
        new BannerDaoHelper(mContext).replaceByType(albumType, bannerList);
        return fileList.size();
    }

    /** Keeps a stored album's collection state in step after a collection change. */
    public void updateCollectSate(int albumId, int fileType, boolean isCancel) {
        // Only album collections touch the album table; any other file type returns without a
        // query.
        if (fileType != EnumType.CommonFileType.Album.getType()) return;
        BuddhaChantAlbumDao dao = DbManager.getSession(mContext).getBuddhaChantAlbumDao();
        BuddhaChantAlbum album = dao.queryBuilder().where(BuddhaChantAlbumDao.Properties.Id.eq(albumId)).unique();
        if (album != null) {
            // A cancel writes STATE_UN_PRAISE (2); anything else writes STATE_PRAISED (1).
            album.setCollectionState(isCancel ? GlobalConfig.STATE_UN_PRAISE : GlobalConfig.STATE_PRAISED);
            // An album that is not stored is skipped, so no row is created here.
            dao.update(album);
        }
    }

    /** Removes all of a user's collections on the server; returns the count removed. */
    public int cancelAllCollection(int userId) {
        Object data = call("CancelAllCollection", "userId", userId);
        // A non-numeric answer, including a failed call, counts as 0, and the local rows are left
        // alone.
        int count = data instanceof Number ? ((Number) data).intValue() : 0;
        if (count > 0) {
            BuddhaChantAlbumDao dao = DbManager.getSession(mContext).getBuddhaChantAlbumDao();
            // Only rows with a non-zero collectionId are reset, to id 0 and STATE_DEFAULT, in one
            // transaction by updateInTx.
            List<BuddhaChantAlbum> albums = dao.queryBuilder().where(BuddhaChantAlbumDao.Properties.CollectionId.notEq(0)).list();
            for (BuddhaChantAlbum album : albums) {
                album.setCollectionId(0);
                album.setCollectionState(GlobalConfig.STATE_DEFAULT);
            }
            dao.updateInTx(albums);
        }
        return count;
    }
}
