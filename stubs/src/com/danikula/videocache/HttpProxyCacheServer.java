/* Small replacement for AndroidVideoCache (HttpProxyCacheServer), written for this app's callers. */
package com.danikula.videocache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * No local proxy: getProxyUrl hands out the cached file's absolute path once the URL is fully
 * cached (as cacheDir/<last path segment of the URL>), else the URL itself while it caches the
 * URL in the background (into "<name>.download", renamed at the end). Listeners get percents on
 * the main thread, 100 once complete. Oldest files go first when over the count or size limit.
 */
public class HttpProxyCacheServer {

    private final File cacheDir;
    private final int maxCount;
    private final long maxSize;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();
    /** URLs being cached; an entry leaves on the main thread together with the 100 report. */
    private final Map<String, Boolean> running = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "video-cache");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile boolean shutdown;

    private HttpProxyCacheServer(Builder b) {
        cacheDir = b.cacheDir;
        maxCount = b.maxCount;
        maxSize = b.maxSize;
    }

    public String getProxyUrl(final String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return file.getAbsolutePath();
        }
        if (!shutdown && running.put(url, Boolean.TRUE) == null) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    cache(url);
                }
            });
        }
        // The player and the background download each fetch the whole URL, so the first play
        // downloads it twice. AndroidVideoCache hands out a local proxy URL and caches what the
        // player itself reads.
        return url;
    }

    public void registerCacheListener(final CacheListener listener, final String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(url, list);
        }
        list.add(listener);
        final File file = cacheFile(url);
        if (file.exists() && !running.containsKey(url)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!shutdown) {
                        listener.onCacheAvailable(file, url, 100);
                    }
                }
            });
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public void shutdown() {
        shutdown = true;
        pool.shutdownNow();
        listeners.clear();
        main.removeCallbacksAndMessages(null);
    }

    private File cacheFile(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        // Only the last path segment, with the query dropped, names the file. So a/v.mp4 and
        // b/v.mp4 both map to v.mp4 and share one cache file. AndroidVideoCache names files by an
        // MD5 hash of the URL.
        return new File(cacheDir, path.substring(path.lastIndexOf('/') + 1));
    }

    private void cache(String url) {
        File file = cacheFile(url);
        File temp = new File(file.getPath() + ".download");
        boolean done = false;
        HttpURLConnection c = null;
        try {
            cacheDir.mkdirs();
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            if (c.getResponseCode() >= 400) {
                throw new IOException("HTTP " + c.getResponseCode());
            }
            long length = c.getContentLengthLong(), read = 0;
            int percents = -1;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (shutdown || Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buf, 0, n);
                    read += n;
                    int now = length > 0 ? (int) (read * 100 / length) : 0;
                    if (now != percents && now < 100) {
                        percents = now;
                        report(url, temp, now, false);
                    }
                }
            }
            if ((length >= 0 && read != length) || !temp.renameTo(file)) {
                return;
            }
            done = true;
            trim(file);
            report(url, file, 100, true);
        } catch (IOException ignored) {
            // The player streams from the URL itself; the cache is simply not made.
        } finally {
            if (c != null) {
                c.disconnect();
            }
            temp.delete();
            if (!done) {
                running.remove(url);
            }
        }
    }

    private void report(final String url, final File file, final int percents, final boolean last) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (last) {
                    running.remove(url);
                }
                List<CacheListener> list = listeners.get(url);
                if (list != null && !shutdown) {
                    for (CacheListener l : list) {
                        l.onCacheAvailable(file, url, percents);
                    }
                }
            }
        });
    }

    /** Deletes the least recently used files (never keep) while over the limits. */
    private void trim(File keep) {
        keep.setLastModified(System.currentTimeMillis());
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        List<File> cached = new ArrayList<>();
        long size = 0;
        for (File f : files) {
            if (f.isFile() && !f.getName().endsWith(".download")) {
                cached.add(f);
                size += f.length();
            }
        }
        Collections.sort(cached, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        int count = cached.size();
        for (File f : cached) {
            if (count <= maxCount && size <= maxSize) {
                break;
            }
            long length = f.length();
            if (!f.equals(keep) && f.delete()) {
                count--;
                size -= length;
            }
        }
    }

    public static final class Builder {
        private File cacheDir;
        private int maxCount = Integer.MAX_VALUE;
        private long maxSize = 512 * 1024 * 1024L;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            cacheDir = new File(base, "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheDir = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            maxCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
