package com.renviza.fhfy.dao;

import android.content.Context;

import com.renviza.greendao.RecommendFile;
import com.renviza.greendao.RecommendFileDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended files of a module (0 = home, 253 = XFDH). A row with id 0 is a section header.
 */
public class RecommendFileDaoHelper {
    private final RecommendFileDao mDao;

    public RecommendFileDaoHelper(Context context) {
        mDao = DbManager.getSession(context).getRecommendFileDao();
    }

    /** The files of one album of a module: its header rows first, then the files by sortNo. */
    public List<RecommendFile> getXFDHRecommendFileListByType(int albumType, int albumId) {
        List<RecommendFile> list = mDao.queryBuilder().where(RecommendFileDao.Properties.ModuleType.eq(albumType),
                RecommendFileDao.Properties.AlbumId.eq(albumId))
                .orderAsc(RecommendFileDao.Properties.SortNo, RecommendFileDao.Properties.RowId).list();
        List<RecommendFile> result = new ArrayList<>();
        for (RecommendFile file : list) {
            if (file.getId() == 0) result.add(file);
        }
        for (RecommendFile file : list) {
            if (file.getId() != 0) result.add(file);
        }
        return result;
    }

    /** A module's feed in display order. */
    public List<RecommendFile> getRecommendFileListByModule(int moduleType) {
        return mDao.queryBuilder().where(RecommendFileDao.Properties.ModuleType.eq(moduleType))
                .orderAsc(RecommendFileDao.Properties.SortNo, RecommendFileDao.Properties.RowId).list();
    }

    /** The chants named like the keyword: XFDH rows and the home rows its players open (typeIds 102, 2, 4, 5). */
    public List<RecommendFile> searchByName(String keyword) {
        QueryBuilder<RecommendFile> builder = mDao.queryBuilder();
        return builder.where(RecommendFileDao.Properties.Name.like("%" + keyword + "%"),
                RecommendFileDao.Properties.Id.notEq(0),
                builder.or(RecommendFileDao.Properties.ModuleType.eq(253),
                        RecommendFileDao.Properties.TypeId.in(102, 2, 4, 5)))
                .orderAsc(RecommendFileDao.Properties.RowId).list();
    }

    /** Replaces all rows of a module with the given ones. */
    public void replaceModule(final int moduleType, final List<RecommendFile> files) {
        mDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                mDao.queryBuilder().where(RecommendFileDao.Properties.ModuleType.eq(moduleType))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                mDao.insertInTx(files);
            }
        });
    }
}
