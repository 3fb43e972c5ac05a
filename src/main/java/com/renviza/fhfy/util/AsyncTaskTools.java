/*
 * Runs a listener's doInBackground on a worker thread after an optional pause, then passes its
 * Integer to the listener's onPostExecute on the UI thread. The listener and the sleep time must
 * be set before start() or execute(), because both are read only while the task runs.
 */
package com.renviza.fhfy.util;

import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskTools extends AsyncTask<Void, Void, Integer> {

    /**
     * Delay in milliseconds before the listener runs; 0 means no pause.
     */
    private int sleepTime = 0;

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (isCancelled()) {
            return;
        }
        if (mAsyncTaskListener != null) {
            // A null result, which comes from a missing listener or the listener returning null,
            // is passed on as -100, so listeners can unbox the value safely.
            mAsyncTaskListener.onPostExecute(result == null ? -100 : result);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            // An interrupted sleep is only logged; the listener still runs.
            e.printStackTrace();
        }
        if (mAsyncTaskListener != null) {
            return mAsyncTaskListener.doInBackground();
        }
        return null;
    }

    public final void start() {
        // Android 3.0以后，AsyncTask处理多任务时，默认改为串行模式。如果你想实现多任务并发执行，可以使用一个新方法：executeOnExecutor。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The thread pool lets several tasks run at once. As with any AsyncTask, a second
            // start on the same instance throws IllegalStateException.
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            super.execute();
        }
    }

    public void setSleepTime(int time) {
        this.sleepTime = time;
    }

    public interface AsyncTaskListener {
        /** 执行后台任务 */
        public Integer doInBackground();

        /** 在执行后台后,刷新界面
         * @param result*/
        public void onPostExecute(Integer result);
    }

    private AsyncTaskListener mAsyncTaskListener;

    /**
     * Returns this so that setup can chain into start().
     */
    public AsyncTaskTools setAsyncTaskListener(AsyncTaskListener l) {
        this.mAsyncTaskListener = l;
        return this;
    }
}
