package com.renviza.fhfy.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renviza.fhfy.biz.WebService;

/**
 * Queries (1), adds (2) or deletes (3) a collection on the server and hands the result to
 * onExecuteFinished on the main thread: the collection id for 1 (0 = none) and 2, 1 = removed for
 * 3, and -1 on failure. Its fields stay private so that subclasses written inside an activity
 * see the activity's names.
 */
public abstract class CollectionTask {
    private final WebService service;
    private final int action;
    private final int userId;
    private final int fileType;
    private final int fileId;
    private final int collectionId;

    public CollectionTask(Context context, int action, int userId, int fileType, int fileId, int collectionId) {
        this.service = new WebService(context);
        this.action = action;
        this.userId = userId;
        this.fileType = fileType;
        this.fileId = fileId;
        this.collectionId = collectionId;
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = request();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onExecuteFinished(result);
                    }
                });
            }
        }).start();
    }

    private int request() {
        Object data;
        switch (action) {
            case 1:
                data = service.call("QueryCollection", "userId", userId, "fileType", fileType, "fileId", fileId);
                break;
            case 2:
                data = service.call("AddCollection", "userId", userId, "fileType", fileType, "fileId", fileId);
                break;
            case 3:
                data = service.call("DeleteCollection", "userId", userId, "collectionId", collectionId);
                break;
            default:
                data = null;
                break;
        }
        return data instanceof Number ? ((Number) data).intValue() : -1;
    }

    public abstract void onExecuteFinished(int result);
}
