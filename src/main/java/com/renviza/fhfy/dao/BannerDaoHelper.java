/*
 * Reads and replaces the stored banners of each model type on DbManager's shared session, always
 * returning them ordered by sortNo.
 */
package com.renviza.fhfy.dao;

import android.content.Context;

import com.renviza.greendao.Banner;
import com.renviza.greendao.BannerDao;

import java.util.List;

public class BannerDaoHelper {
    private final BannerDao mDao;

    public BannerDaoHelper(Context context) {
        mDao = DbManager.getSession(context).getBannerDao();
    }

    public List<Banner> getAllDataByType(int modelType) {
        // Returns every banner of the type, whatever its owner.
        return mDao.queryBuilder().where(BannerDao.Properties.ModelType.eq(modelType))
                .orderAsc(BannerDao.Properties.SortNo).list();
    }

    public List<Banner> getAllDataByType(int modelType, int ownerId) {
        return mDao.queryBuilder().where(BannerDao.Properties.ModelType.eq(modelType),
                BannerDao.Properties.OwnerId.eq(ownerId)).orderAsc(BannerDao.Properties.SortNo).list();
    }

    /** Replaces all banners of a model type with the given ones. */
    public void replaceByType(final int modelType, final List<Banner> banners) {
        // The delete and the insert commit together; if either fails the transaction rolls back
        // and the old banners stay.
        mDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                mDao.queryBuilder().where(BannerDao.Properties.ModelType.eq(modelType))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                // With an empty list, the type ends up with no banners.
                mDao.insertOrReplaceInTx(banners);
            }
        });
    }
}
