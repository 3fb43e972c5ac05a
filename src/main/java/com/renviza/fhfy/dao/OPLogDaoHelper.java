/*
 * Saves and reads playback or reading progress. save() looks up the row for a log type and file,
 * updates it or starts a new one, and writes it with the current time. getProgress() reads the
 * same row back.
 */
package com.renviza.fhfy.dao;

import android.content.Context;

import com.renviza.greendao.OPLog;
import com.renviza.greendao.OPLogDao;

import java.util.List;

/**
 * The operation log: one row per log type and file, holding the last progress.
 */
public class OPLogDaoHelper {
    private final OPLogDao mDao;

    public OPLogDaoHelper(Context context) {
        mDao = DbManager.getSession(context).getOPLogDao();
    }

    private OPLog get(int logType, int fileId) {
        // limit(1) takes the first row if duplicates exist, instead of throwing as unique() would.
        List<OPLog> list = mDao.queryBuilder().where(OPLogDao.Properties.LogType.eq(logType),
                OPLogDao.Properties.FileId.eq(fileId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void save(int logType, int fileId, String name, String desTitle, long progress) {
        OPLog log = get(logType, fileId);
        if (log == null) {
            // A new row gets its two key fields set only once, here.
            log = new OPLog();
            log.setLogType(logType);
            log.setFileId(fileId);
        }
        log.setName(name);
        log.setDesTitle(desTitle);
        log.setProgress(progress);
        // Every save stamps the current wall-clock time in milliseconds.
        log.setTime(System.currentTimeMillis());
        // An existing row keeps its primary key, so insertOrReplace updates it in place.
        mDao.insertOrReplace(log);
    }

    /** The saved progress, 0 when none. */
    public long getProgress(int logType, int fileId) {
        OPLog log = get(logType, fileId);
        return log == null ? 0 : log.getProgress();
    }

    public void deleteAll() {
        // Removes every log of every type.
        mDao.deleteAll();
    }
}
