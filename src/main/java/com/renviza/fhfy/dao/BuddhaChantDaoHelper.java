/*
 * Gives services the stored chants: lookup by id, insert or replace, the list for one album, and
 * resetting the downloaded flag once media files are gone.
 */
package com.renviza.fhfy.dao;

import android.content.Context;

import com.renviza.greendao.BuddhaChant;
import com.renviza.greendao.BuddhaChantDao;

import java.util.List;

public class BuddhaChantDaoHelper {
    private final BuddhaChantDao mDao;

    public BuddhaChantDaoHelper(Context context) {
        mDao = DbManager.getSession(context).getBuddhaChantDao();
    }

    public BuddhaChant getEntityById(int id) {
        return mDao.queryBuilder().where(BuddhaChantDao.Properties.Id.eq(id)).unique();
    }

    public void insertOrUpdate(BuddhaChant entity) {
        // insertOrReplace writes every column, so callers merge first to keep local fields.
        mDao.insertOrReplace(entity);
    }

    /** The chants of one album, by sortNo. */
    public List<BuddhaChant> getListByAlbum(int albumId) {
        // The album id is matched against the SpecialId2 column.
        return mDao.queryBuilder().where(BuddhaChantDao.Properties.SpecialId2.eq(albumId))
                .orderAsc(BuddhaChantDao.Properties.SortNo).list();
    }

    /** Marks every downloaded chant as not downloaded (after the media files were deleted). */
    public void clearDataForMediaCache() {
        // Only rows that are flagged as downloaded are loaded and changed.
        List<BuddhaChant> list = mDao.queryBuilder().where(BuddhaChantDao.Properties.IsDownCompeleted.eq(true)).list();
        for (BuddhaChant chant : list) {
            chant.setIsDownCompeleted(false);
        }
        // All resets commit in one transaction; an empty list writes nothing.
        mDao.updateInTx(list);
    }
}
