package com.renviza.fhfy.util;

import android.content.Context;

import com.renviza.base.GlobalConfig;
import com.renviza.fhfy.biz.WebService;
import com.renviza.fhfy.dao.OPLogDaoHelper;

/**
 * Play/read progress in the local operation log, and usage logs to the server.
 */
public class LogUtil {

    public static void saveLogInfo(Context context, int logType, int id, String name, String desTitle, long progress) {
        new OPLogDaoHelper(context).save(logType, id, name, desTitle, progress);
    }

    public static long getLogProgress(Context context, int logType, int id) {
        return new OPLogDaoHelper(context).getProgress(logType, id);
    }

    /** Sends a log on a worker thread; call it from a thread with a Looper. */
    public static void sendLog(Context context, final int logType, final int id, final String name, final String desTitle, final long progress) {
        final WebService service = new WebService(context);
        final int userId = GlobalConfig.getUserId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                service.call("SendLog", "userId", userId, "logType", logType, "fileId", id,
                        "name", name, "desTitle", desTitle, "progress", progress);
            }
        }).start();
    }
}
