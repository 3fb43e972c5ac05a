/*
 * Mirrors server albums into the local greenDAO table. downEntityList fetches every album of one
 * type with a blocking SOAP call and merges each row into the stored album with the same id.
 * getSubAlbumList then reads them back by parent and type.
 */
package com.renviza.fhfy.biz;

import android.content.Context;

import com.renviza.fhfy.dao.DbManager;
import com.renviza.greendao.BuddhaChantAlbum;
import com.renviza.greendao.BuddhaChantAlbumDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class BuddhaChantAlbumService extends WebService {
    private final BuddhaChantAlbumDao mDao;

    public BuddhaChantAlbumService(Context context) {
        super(context);
        mDao = DbManager.getSession(context).getBuddhaChantAlbumDao();
    }

    public BuddhaChantAlbum getEntity(int id) {
        // greenDAO's unique() returns null when no row matches, and callers treat that as "not
        // stored yet".
        return mDao.queryBuilder().where(BuddhaChantAlbumDao.Properties.Id.eq(id)).unique();
    }

    public void insertObj(BuddhaChantAlbum entity) {
        mDao.insertOrReplace(entity);
    }

    /** Albums of a type under a parent (0 = top level), by sortNo. */
    public List<BuddhaChantAlbum> getSubAlbumList(int parentId, int albumType) {
        return mDao.queryBuilder().where(BuddhaChantAlbumDao.Properties.ParentId.eq(parentId),
                BuddhaChantAlbumDao.Properties.SpecialType.eq(albumType))
                .orderAsc(BuddhaChantAlbumDao.Properties.SortNo).list();
    }

    /** Fetches and stores all albums of a type; returns their count. */
    public int downEntityList(int albumType) {
        Object data = call("GetAlbumList", "albumType", albumType);
        // A failed call or a non-array answer stores nothing and reports 0.
        if (!(data instanceof JSONArray)) return 0;
        JSONArray array = (JSONArray) data;
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Reusing the stored album keeps its device-only fields, such as collection state and
            // download flag, because fill skips those keys.
            BuddhaChantAlbum album = getEntity(json.optInt("id"));
            insertObj(WebService.fill(album == null ? new BuddhaChantAlbum() : album, json));
        }
        // The count is the number of server elements, not the number of rows that changed.
        return array.length();
    }
}
