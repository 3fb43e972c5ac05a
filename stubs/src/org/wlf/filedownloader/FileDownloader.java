/* Small replacement for file-downloader 0.3.x (FileDownloader), written for this app's callers. */
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;

import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP downloads, at most taskSize at once, each into a ".temp" file renamed on completion.
 * Status order: Waiting, Preparing, Prepared, Downloading..., then Completed, Failed or Paused;
 * Retrying (then Prepared again) before each retry. All callbacks reach every registered listener
 * on the main thread.
 */
public final class FileDownloader {

    private static final int WAITING = 0, PREPARING = 1, PREPARED = 2, DOWNLOADING = 3, PAUSED = 4,
            COMPLETED = 5, FAILED = 6, RETRYING = 7;

    private static FileDownloadConfiguration sConfig;
    private static ExecutorService sPool;
    private static final List<OnFileDownloadStatusListener> sListeners = new CopyOnWriteArrayList<>();
    /**
     * Tasks and file infos are kept only in memory, so nothing survives a process restart or a
     * second init; file-downloader itself keeps its download records in a database.
     */
    private static final Map<String, Task> sTasks = new ConcurrentHashMap<>();
    private static final Map<String, DownloadFileInfo> sInfos = new ConcurrentHashMap<>();

    private FileDownloader() {
    }

    /** A second init (a new Application) drops the tasks and listeners of the first. */
    public static synchronized void init(FileDownloadConfiguration configuration) {
        if (sPool != null) {
            pauseAll();
            sPool.shutdownNow();
        }
        sTasks.clear();
        sInfos.clear();
        sListeners.clear();
        sConfig = configuration;
        sPool = Executors.newFixedThreadPool(configuration.taskSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "file-downloader");
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static String getDownloadDir() {
        return sConfig.downloadDir;
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        sListeners.remove(listener);
    }

    /** Into the configured folder, named by the URL's last path segment (query dropped). */
    public static void start(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        createAndStart(url, sConfig.downloadDir, path.substring(path.lastIndexOf('/') + 1));
    }

    /** Does nothing while a download of the same URL is under way. */
    public static synchronized void createAndStart(String url, String saveDir, String fileName) {
        if (sTasks.containsKey(url)) {
            return;
        }
        Task task = new Task(new DownloadFileInfo(url, new File(saveDir, fileName).getAbsolutePath()));
        sInfos.put(url, task.info);
        sTasks.put(url, task);
        dispatch(task.info, WAITING, 0, 0, 0, null);
        sPool.execute(task);
    }

    public static void pauseAll() {
        for (Task task : sTasks.values()) {
            task.stopped = true;
        }
    }

    /** Stops a running download of the URL, forgets it and, if asked, deletes its file. */
    public static void delete(String url, boolean deleteDownloadedFile, final OnDeleteDownloadFileListener listener) {
        Task task = sTasks.remove(url);
        if (task != null) {
            task.stopped = true;
        }
        final DownloadFileInfo info = sInfos.remove(url);
        if (deleteDownloadedFile && info != null) {
            new File(info.getFilePath()).delete();
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onDeleteDownloadFileSuccess(info);
                }
            });
        }
    }

    private static void dispatch(final DownloadFileInfo info, final int what, final float speed, final long remaining,
                                 final int retry, final FileDownloadStatusFailReason reason) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener l : sListeners) {
                    switch (what) {
                        case WAITING: l.onFileDownloadStatusWaiting(info); break;
                        case PREPARING: l.onFileDownloadStatusPreparing(info); break;
                        case PREPARED: l.onFileDownloadStatusPrepared(info); break;
                        case DOWNLOADING: l.onFileDownloadStatusDownloading(info, speed, remaining); break;
                        case PAUSED: l.onFileDownloadStatusPaused(info); break;
                        case COMPLETED: l.onFileDownloadStatusCompleted(info); break;
                        case FAILED: l.onFileDownloadStatusFailed(info.getUrl(), info, reason); break;
                        default: l.onFileDownloadStatusRetrying(info, retry); break;
                    }
                }
            }
        });
    }

    private static final class Task implements Runnable {
        final DownloadFileInfo info;
        volatile boolean stopped;

        Task(DownloadFileInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            File target = new File(info.getFilePath());
            // A fresh temp name on every run, deleted in the finally block, means a paused or
            // failed download keeps none of its bytes, whereas file-downloader resumes from what
            // it has already saved.
            File temp = new File(target.getPath() + "." + System.nanoTime() + ".temp");
            try {
                if (!stopped) {
                    dispatch(info, PREPARING, 0, 0, 0, null);
                }
                for (int attempt = 0; !stopped; attempt++) {
                    try {
                        if (fetch(temp)) {
                            target.delete();
                            if (!temp.renameTo(target)) {
                                throw new IOException("cannot write " + target);
                            }
                            end(COMPLETED, null);
                            return;
                        }
                    } catch (IOException e) {
                        if (stopped) {
                            break;
                        }
                        if (attempt >= sConfig.retryTimes) {
                            end(FAILED, new FileDownloadStatusFailReason(e));
                            return;
                        }
                        dispatch(info, RETRYING, 0, 0, attempt + 1, null);
                    }
                }
                end(PAUSED, null);
            } finally {
                temp.delete();
            }
        }

        private void end(int what, FileDownloadStatusFailReason reason) {
            // Removing the task lets createAndStart accept the same URL again after a pause, and
            // that download then starts over rather than resuming.
            sTasks.remove(info.getUrl(), this);
            dispatch(info, what, 0, 0, 0, reason);
        }

        /** false when stopped part way. */
        private boolean fetch(File temp) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            c.setConnectTimeout(sConfig.connectTimeout);
            c.setReadTimeout(sConfig.connectTimeout);
            try {
                int code = c.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + info.getUrl());
                }
                info.fileSize = c.getContentLengthLong();
                // Each attempt, retries included, fetches the whole file again from byte 0 and
                // sends no Range header.
                info.downloadedSize = 0;
                dispatch(info, PREPARED, 0, 0, 0, null);
                temp.getParentFile().mkdirs();
                long start = System.nanoTime(), last = 0;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (stopped) {
                            return false;
                        }
                        out.write(buf, 0, n);
                        info.downloadedSize += n;
                        long now = System.nanoTime();
                        if (now - last >= 200_000_000L || info.downloadedSize == info.fileSize) {
                            last = now;
                            float speed = info.downloadedSize / 1024f / Math.max(0.001f, (now - start) / 1e9f);
                            long remaining = info.fileSize > 0 ? (long) ((info.fileSize - info.downloadedSize) / 1024f / speed) : -1;
                            dispatch(info, DOWNLOADING, speed, remaining, 0, null);
                        }
                    }
                }
                if (info.fileSize >= 0 && info.downloadedSize != info.fileSize) {
                    throw new IOException("incomplete download of " + info.getUrl());
                }
                info.fileSize = info.downloadedSize;
                return true;
            } finally {
                c.disconnect();
            }
        }
    }
}
