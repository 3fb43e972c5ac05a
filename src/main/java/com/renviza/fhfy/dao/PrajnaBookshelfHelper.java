/*
 * Reads and writes one member's bookshelf rows through the greenDAO DAO taken from DbManager's
 * session: a lookup by member id and book id, and an insert-or-replace that saves an entity.
 */
package com.renviza.fhfy.dao;

import android.content.Context;

import com.renviza.greendao.PrajnaBookshelf;
import com.renviza.greendao.PrajnaBookshelfDao;

import java.util.List;

public class PrajnaBookshelfHelper {
    private final PrajnaBookshelfDao mDao;

    public PrajnaBookshelfHelper(Context context) {
        mDao = DbManager.getSession(context).getPrajnaBookshelfDao();
    }

    public PrajnaBookshelf getBookshelfByUserIdBookId(int userId, int bookId) {
        List<PrajnaBookshelf> list = mDao.queryBuilder().where(PrajnaBookshelfDao.Properties.MemberId.eq(userId),
                PrajnaBookshelfDao.Properties.BookId.eq(bookId)).limit(1).list();
        // With limit(1) at most one row comes back, even if several rows share the pair; null
        // means no row matched.
        return list.isEmpty() ? null : list.get(0);
    }

    /** A new row (no rowId) is added, a stored one replaced. */
    public void addOrReplaceData(PrajnaBookshelf entity) {
        mDao.insertOrReplace(entity);
    }
}
