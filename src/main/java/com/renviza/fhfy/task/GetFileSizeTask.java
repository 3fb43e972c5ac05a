package com.renviza.fhfy.task;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a file's size (Content-Length of a HEAD request) on a worker thread and hands it to
 * onExecuteFinished on the main thread (null on failure). setStop() drops the answer. Its fields
 * stay private so that subclasses written inside a service see the service's names.
 */
public class GetFileSizeTask {
    private final String url;
    private volatile boolean stopped;

    public GetFileSizeTask(String url) {
        this.url = url;
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Long size = readSize();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopped) onExecuteFinished(size);
                    }
                });
            }
        }).start();
    }

    private Long readSize() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            String length = conn.getHeaderField("Content-Length");
            if (conn.getResponseCode() / 100 == 2 && length != null) {
                return Long.parseLong(length.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return null;
    }

    public void setStop() {
        stopped = true;
    }

    public void onExecuteFinished(Long result) {
    }
}
