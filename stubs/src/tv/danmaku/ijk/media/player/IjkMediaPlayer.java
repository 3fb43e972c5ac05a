/*
 * Stand-in for ijkplayer's IjkMediaPlayer: plays nothing aloud. prepareAsync reads the duration from
 * the source's WAV header (file path, file:// or http(s) URL) on a thread and posts onPrepared (or
 * onError) on the main looper; while started the position runs with SystemClock.uptimeMillis and
 * onCompletion is posted when it reaches the duration.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_SILENT = 8;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private OnPreparedListener mOnPrepared;
    private OnCompletionListener mOnCompletion;
    private OnErrorListener mOnError;
    private String mSource;
    private int mGeneration; // a reset or release drops a pending prepare
    private boolean mReleased; // as in the library, stop on a released player throws
    private long mDuration = -1;
    private boolean mStarted;
    private long mBase; // position at mAnchor
    private long mAnchor;

    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            mBase = mDuration;
            mStarted = false;
            if (mOnCompletion != null) {
                mOnCompletion.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    /**
     * Ignored here, while IjkMediaPlayer passes each option on to its native player.
     */
    public void setOption(int category, String name, long value) {
    }

    /**
     * Ignored here because nothing is drawn, while ijkplayer renders video onto the holder's
     * surface.
     */
    public void setDisplay(SurfaceHolder sh) {
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setDataSource(String path) throws IOException {
        mSource = path;
    }

    /**
     * Only a WAV header is read, so any other format ends in onError here, where ijkplayer would
     * open it with FFmpeg.
     */
    public void prepareAsync() {
        final String source = mSource;
        final int generation = mGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration;
                try {
                    duration = readWavDuration(source);
                } catch (Exception e) {
                    duration = -1;
                }
                final long d = duration;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mGeneration) {
                            return;
                        }
                        if (d < 0) {
                            if (mOnError != null) {
                                mOnError.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                            }
                            return;
                        }
                        mDuration = d;
                        if (mOnPrepared != null) {
                            mOnPrepared.onPrepared(IjkMediaPlayer.this);
                        }
                    }
                });
            }
        }).start();
    }

    /** Reads the RIFF/WAVE chunks up to "data"; the duration is the data size over the byte rate. */
    private static long readWavDuration(String source) throws IOException {
        InputStream in;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            URLConnection c = new URL(source).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setRequestProperty("Range", "bytes=0-65535");
            in = c.getInputStream();
        } else {
            in = new FileInputStream(source.startsWith("file://") ? source.substring(7) : source);
        }
        try {
            DataInputStream data = new DataInputStream(in);
            byte[] id = new byte[4];
            data.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                return -1;
            }
            data.readInt();
            data.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) {
                return -1;
            }
            long byteRate = 0;
            while (true) {
                data.readFully(id);
                String chunk = new String(id, "US-ASCII");
                long size = Integer.reverseBytes(data.readInt()) & 0xffffffffL;
                if ("data".equals(chunk)) {
                    return byteRate > 0 ? size * 1000 / byteRate : -1;
                }
                long skip = size + (size & 1);
                if ("fmt ".equals(chunk)) {
                    data.readInt(); // format, channels
                    data.readInt(); // sample rate
                    byteRate = Integer.reverseBytes(data.readInt()) & 0xffffffffL;
                    skip -= 12;
                }
                while (skip > 0) {
                    long n = data.skip(skip);
                    if (n <= 0) {
                        data.readByte();
                        n = 1;
                    }
                    skip -= n;
                }
            }
        } finally {
            in.close();
        }
    }

    public void start() {
        if (mDuration < 0 || mStarted) {
            return;
        }
        if (mBase >= mDuration) {
            mBase = 0; // starting after the end plays again from the beginning
        }
        mAnchor = SystemClock.uptimeMillis();
        mStarted = true;
        scheduleEnd();
    }

    public void pause() {
        mBase = getCurrentPosition();
        mStarted = false;
        mMain.removeCallbacks(mEnd);
    }

    public void stop() {
        if (mReleased) {
            throw new IllegalStateException("stop: released player");
        }
        pause();
    }

    /**
     * The position moves at once here, while ijkplayer carries out a seek asynchronously.
     */
    public void seekTo(long msec) {
        mBase = Math.max(0, mDuration > 0 ? Math.min(msec, mDuration) : msec);
        mAnchor = SystemClock.uptimeMillis();
        if (mStarted) {
            scheduleEnd();
        }
    }

    private void scheduleEnd() {
        mMain.removeCallbacks(mEnd);
        mMain.postDelayed(mEnd, Math.max(0, mDuration - mBase));
    }

    public long getCurrentPosition() {
        long p = mStarted ? mBase + SystemClock.uptimeMillis() - mAnchor : mBase;
        return mDuration > 0 ? Math.min(p, mDuration) : p;
    }

    public long getDuration() {
        return Math.max(0, mDuration);
    }

    public void reset() {
        mMain.removeCallbacks(mEnd);
        mGeneration++;
        mSource = null;
        mDuration = -1;
        mStarted = false;
        mBase = 0;
    }

    public void release() {
        mReleased = true;
        reset();
        mOnPrepared = null;
        mOnCompletion = null;
        mOnError = null;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPrepared = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletion = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnError = listener;
    }
}
