/*
 * Stores book lists (chapters) on the shared session, with lookup by id, insert or replace, and a
 * bulk reset of the downloaded flag.
 */
package com.renviza.fhfy.dao;

import android.content.Context;

import com.renviza.greendao.PrajnaBookList;
import com.renviza.greendao.PrajnaBookListDao;

import java.util.List;

public class PrajnaBookListHelper {
    private final PrajnaBookListDao mDao;

    public PrajnaBookListHelper(Context context) {
        mDao = DbManager.getSession(context).getPrajnaBookListDao();
    }

    public PrajnaBookList getEntityById(int id) {
        // Returns null when no row has this id.
        return mDao.queryBuilder().where(PrajnaBookListDao.Properties.Id.eq(id)).unique();
    }

    public void addOrReplaceData(PrajnaBookList entity) {
        // Replaces the whole row, including its downloaded flag.
        mDao.insertOrReplace(entity);
    }

    public void clearDataForBookCache() {
        // Only flagged rows are loaded, and updateInTx then writes them in one transaction.
        List<PrajnaBookList> list = mDao.queryBuilder().where(PrajnaBookListDao.Properties.IsDownCompeleted.eq(true)).list();
        for (PrajnaBookList bookList : list) {
            bookList.setIsDownCompeleted(false);
        }
        mDao.updateInTx(list);
    }
}
