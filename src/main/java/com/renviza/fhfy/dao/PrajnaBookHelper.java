/*
 * Stores books on the shared session, with lookup by id or by course album, insert or replace, and
 * a bulk reset of the downloaded flag.
 */
package com.renviza.fhfy.dao;

import android.content.Context;

import com.renviza.greendao.PrajnaBook;
import com.renviza.greendao.PrajnaBookDao;

import java.util.List;

public class PrajnaBookHelper {
    private final PrajnaBookDao mDao;

    public PrajnaBookHelper(Context context) {
        mDao = DbManager.getSession(context).getPrajnaBookDao();
    }

    public PrajnaBook getEntityById(int id) {
        return mDao.queryBuilder().where(PrajnaBookDao.Properties.Id.eq(id)).unique();
    }

    /** The book of a course album, or null. */
    public PrajnaBook getEntityByPoint(int albumId) {
        // The Point column holds the album id; if several books match, the first one is returned.
        List<PrajnaBook> list = mDao.queryBuilder().where(PrajnaBookDao.Properties.Point.eq(albumId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void addOrReplaceData(PrajnaBook entity) {
        // Writes every column, so callers merge server data into the stored row first.
        mDao.insertOrReplace(entity);
    }

    public void clearDataForBookCache() {
        // Only books flagged as downloaded are reset, and all of them are reset in one
        // transaction.
        List<PrajnaBook> list = mDao.queryBuilder().where(PrajnaBookDao.Properties.IsDownCompeleted.eq(true)).list();
        for (PrajnaBook book : list) {
            book.setIsDownCompeleted(false);
        }
        mDao.updateInTx(list);
    }
}
