/*
 * Plays one chant. Once loaded (ChantActivity) its album's chants become the MusicPlayList and
 * MusicService starts with the chant unless it is already the one playing. The screen shows the
 * title, play/pause, previous/next, the loop mode, a seek bar with the played and buffered parts,
 * and the playlist. Every command goes through MusicController. While shown it refreshes every
 * 500 ms and on the service's info and buffer callbacks; the "musicButton" broadcast refreshes it too.
 */
package com.renviza.fhfy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renviza.fhfy.R;
import com.renviza.fhfy.service.MusicService;
import com.renviza.fhfy.ui.main.adapter.MainTopAdapter3;
import com.renviza.fhfy.util.EXDateHelper;
import com.renviza.fhfy.util.common.WeakHandler;
import com.renviza.fhfy.util.media.MusicController;
import com.renviza.fhfy.util.media.MusicPlayList;
import com.renviza.fhfy.util.media.MusicState;
import com.renviza.greendao.BuddhaChant;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MusicService's listener interfaces so the service can push info and buffering
 * updates; they are registered only between onResume and onPause.
 */
public class AudioPlayActivity extends ChantActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MusicService.OnInfoListener, MusicService.OnSecondProgressUpdateListener {

    private ImageView mPlayBtn;
    private TextView mLoopTxt;
    private TextView mPlayedTxt;
    private TextView mTotalTxt;
    private SeekBar mSeekBar;
    private MainTopAdapter3 mAdapter;
    /**
     * Item click positions index mList directly, so it must hold the same chants in the same order
     * as the adapter.
     */
    private final List<BuddhaChant> mList = new ArrayList<>();
    private BuddhaChant mChant;//当前显示的音频
    /**
     * Both start at -1, so the first refresh that knows a chant sets the title, and the list is
     * repainted only once the service has a chant.
     */
    private int mShownId = -1, mMarkedId = -1;//标题显示的音频/列表标红的音频
    private boolean mTracking;//拖动进度条时不刷新进度
    private long mBufPos, mBufLen;//已缓冲字节数/文件字节数
    /**
     * Carries both the self-rescheduling poll (what 0) and the one-off refreshes (what 1); onPause
     * clears it.
     */
    private final RefreshHandler mHandler = new RefreshHandler(this);

    /**
     * Public entry point; passes the chant id and title to ChantActivity.open as extras.
     */
    public static void open(Context context, int id, String title) {
        open(context, AudioPlayActivity.class, id, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and init() looks up views in it, so the layout
        // must be in place before init runs.
        setContentView(R.layout.activity_audio_play);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        super.init();
        mPlayBtn = findViewById(R.id.audio_play);
        mLoopTxt = findViewById(R.id.audio_loop);
        mPlayedTxt = findViewById(R.id.audio_time_played);
        mTotalTxt = findViewById(R.id.audio_time_total);
        mSeekBar = findViewById(R.id.audio_seek);
        mSeekBar.setOnSeekBarChangeListener(this);
        // One listener serves all four buttons; onClick dispatches on the view id.
        for (int viewId : new int[]{R.id.audio_play, R.id.audio_previous, R.id.audio_next, R.id.audio_loop}) {
            findViewById(viewId).setOnClickListener(this);
        }
        RecyclerView recyclerView = findViewById(R.id.audio_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MainTopAdapter3();
        TextView header = new TextView(mContext);
        header.setText(R.string.player_list);
        header.setPadding(20, 20, 20, 20);
        mAdapter.addHeaderView(header);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // force is false, so tapping the chant that is already playing does not restart
                // it.
                playChant(mList.get(position), false);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the video child view reacts; it opens the video player for that row's
                // chant.
                if (view.getId() == R.id.item_fg_video) {
                    BuddhaChant chant = mList.get(position);
                    VideoPlayActivity.open(mContext, chant.getId(), chant.getChantName());
                }
            }
        });
        recyclerView.setAdapter(mAdapter);

        // Only the action is filtered here; the receiver checks the extra.
        IntentFilter filter = new IntentFilter(MusicService.ACTION_STOP_SELF);
        // From Android 13 a runtime receiver can take an export flag; RECEIVER_NOT_EXPORTED keeps
        // other apps from delivering to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMusicButtonReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMusicButtonReceiver, filter);
        }

        // Loading starts after the adapter and receiver are set up, because onChantLoaded uses
        // mAdapter.
        loadChant();
    }

    @Override
    protected void onChantLoaded(BuddhaChant chant, List<BuddhaChant> list) {
        // The shared playlist and its type are replaced before playChant starts the service, so
        // the playlist already holds this album when playback begins.
        MusicPlayList.getInstance().setPlayList(list);
        MusicPlayList.getInstance().setPlayListType(chant.getSpecialId());
        // Appended, not replaced; loadChant is called once from init, so mList holds only this
        // album's chants.
        mList.addAll(list);
        mAdapter.setNewData(mList);
        playChant(chant, false);
        // Refreshes at once instead of waiting for the next poll tick.
        refresh();
    }

    /**
     * Starts the service with the chant; unless forced, not when it is already the one playing.
     */
    private void playChant(BuddhaChant chant, boolean force) {
        mChant = chant;
        // Example: if the service is alive and playing chant 7, tapping chant 7 with force false
        // does nothing. Tapping chant 8, or any chant while the service is not alive, starts the
        // service with that file and id.
        if (force || !(MusicService.mIsAlive && MusicService.mBuddhaChant != null && MusicService.mBuddhaChant.getId() == chant.getId())) {
            Intent intent = new Intent(mContext, MusicService.class);
            intent.putExtra(MusicService.KEY_PATH, chant.getChantFile());
            intent.putExtra(MusicService.KEY_ID, chant.getId());
            startService(intent);
        }
    }

    private void refresh() {
        // The service's current chant takes priority over mChant, so after next or previous the
        // title follows what is actually playing.
        if (MusicService.mIsAlive && MusicService.mBuddhaChant != null) {
            mChant = MusicService.mBuddhaChant;
        }
        if (mChant != null && mChant.getId() != mShownId) {
            mShownId = mChant.getId();
            setTitle(mChant.getChantName());
        }
        // Compared with mMarkedId, so the whole list is redrawn only when the service's chant
        // changes, not on every tick.
        int markedId = MusicService.mBuddhaChant != null ? MusicService.mBuddhaChant.getId() : -1;
        if (markedId != mMarkedId) {
            mMarkedId = markedId;
            mAdapter.notifyDataSetChanged();//刷新列表中的当前播放
        }
        mPlayBtn.setImageResource(MusicService.mMusicState == MusicState.Playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // The modulo keeps the index within LOOP_TYPE_COUNT; the string array needs at least that
        // many entries.
        mLoopTxt.setText(getResources().getStringArray(R.array.player_loop_types)[MusicService.mLoopType % MusicService.LOOP_TYPE_COUNT]);
        // Negative duration or position values are clamped to 0, so the bar and times never go
        // below zero.
        long len = Math.max(MusicService.getDuration(), 0);
        long pos = Math.max(MusicService.getCurrentPosition(), 0);
        // The bar uses the service's time units, which the division by 1000 below turns into
        // seconds for the labels.
        mSeekBar.setMax((int) len);
        // While the user drags, the poll leaves the thumb where the finger put it.
        if (!mTracking) {
            mSeekBar.setProgress((int) pos);
        }
        // Scales buffered bytes to the duration. For example, a 60000 duration with 2 MB of 8 MB
        // buffered gives 15000. A finished download fills the bar, and with no byte count yet the
        // bar shows 0.
        mSeekBar.setSecondaryProgress(MusicService.mIsDownOk ? (int) len : mBufLen > 0 ? (int) (len * mBufPos / mBufLen) : 0);
        mPlayedTxt.setText(EXDateHelper.showTime((int) (pos / 1000)));
        mTotalTxt.setText(EXDateHelper.showTime((int) (len / 1000)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_play:
                // If playing, this pauses; if paused, it resumes. Otherwise (service not alive, or
                // another state) the shown chant starts with force, even if it is the service's
                // chant.
                if (MusicService.mIsAlive && MusicService.mMusicState == MusicState.Playing) {
                    MusicController.playPause(mContext);
                } else if (MusicService.mIsAlive && MusicService.mMusicState == MusicState.Pause) {
                    MusicController.playContinue(mContext);
                } else if (mChant != null) {
                    playChant(mChant, true);
                }
                break;
            case R.id.audio_previous:
                MusicController.playPrevious(mContext);
                break;
            case R.id.audio_next:
                MusicController.playNext(mContext);
                break;
            case R.id.audio_loop:
                // Cycles the loop mode; for example, with three modes, 2 wraps to 0.
                MusicController.playChangeLoopType(mContext, (MusicService.mLoopType + 1) % MusicService.LOOP_TYPE_COUNT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTracking = false;
        // Seeks only when the drag ends, to the bar's progress in the same units as getDuration.
        MusicController.playSeekTo(mContext, seekBar.getProgress());
    }

    @Override
    public void OnInfo(Bundle extras, int what) {
        // The callback only queues a message; refresh then runs from the handler.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void OnSecondProgressUpdate(long bufferPosition, long duration) {
        // Keeps the latest buffered byte count and file size for refresh to turn into the
        // secondary progress.
        mBufPos = bufferPosition;
        mBufLen = duration;
        mHandler.sendEmptyMessage(1);
    }

    private final BroadcastReceiver mMusicButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with the filtered action but another KEY_TYPE are ignored.
            if (MusicController.ACTION_MUSIC_BUTTON.equals(intent.getStringExtra(MusicService.KEY_TYPE))) {
                refresh();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are static on MusicService, so they are set here and cleared in onPause to
        // stop the service calling back into a hidden screen.
        MusicService.setOnInfoListener(this);
        MusicService.setOnSecondProgressUpdateListener(this);
        // Starts the poll; each what 0 message schedules the next one.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MusicService.setOnInfoListener(null);
        MusicService.setOnSecondProgressUpdateListener(null);
        // Removing every message is what ends the self-rescheduling poll; without it, polling
        // would go on while the screen is hidden.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in init, before the base teardown runs.
        unregisterReceiver(mMusicButtonReceiver);
        super.onDestroy();
    }

    /**
     * what 0 refreshes and polls again in 500 ms; what 1 only refreshes.
     */
    private static class RefreshHandler extends WeakHandler<AudioPlayActivity> {
        RefreshHandler(AudioPlayActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // When getOwner returns null, the message is dropped and no further poll is scheduled.
            AudioPlayActivity owner = getOwner();
            if (owner != null) {
                owner.refresh();
                if (msg.what == 0) {
                    sendEmptyMessageDelayed(0, 500);
                }
            }
        }
    }
}
