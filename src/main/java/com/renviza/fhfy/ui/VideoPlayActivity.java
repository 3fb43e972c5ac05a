/*
 * Plays a chant's video: pauses the music and, once the chant is loaded (ChantActivity), lists its
 * album's chants and plays the video file (a video chant's chantFile, an audio chant's testFile)
 * through IjkMediaPlayer on the SurfaceView. A row tap, or a tap on a row's video icon, plays that
 * chant; the play button pauses and resumes.
 */
package com.renviza.fhfy.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renviza.fhfy.R;
import com.renviza.fhfy.ui.album.adapter.VideoPlayAdapter;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.media.MusicController;
import com.renviza.greendao.BuddhaChant;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The shared flags mPrepared and mPlaying tie together play(), the player's prepared and
 * completion callbacks, and the play button's onClick; only one IjkMediaPlayer is held at a time.
 */
public class VideoPlayActivity extends ChantActivity implements View.OnClickListener {

    private IjkMediaPlayer mPlayer;
    /**
     * Set to true only in the current player's onPrepared and reset by each play(), so the play
     * button never calls pause or start on a player that is still preparing.
     */
    private boolean mPrepared;
    /**
     * Changed only through setPlaying, so this flag and the play button's icon always agree.
     */
    private boolean mPlaying;
    private ImageView mPlayBtn;
    private SurfaceView mSurfaceView;
    private VideoPlayAdapter mAdapter;
    /**
     * The adapter is given this same list, so the positions passed to both click listeners index
     * straight into it.
     */
    private final List<BuddhaChant> mList = new ArrayList<>();

    public static void open(Context context, int id, String title) {
        open(context, VideoPlayActivity.class, id, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_play);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        super.init();
        // Pauses the background music before any video starts.
        MusicController.playPauseForVideo(mContext);
        mPlayBtn = findViewById(R.id.video_play);
        mPlayBtn.setOnClickListener(this);
        mSurfaceView = findViewById(R.id.video_surface);
        RecyclerView recyclerView = findViewById(R.id.video_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new VideoPlayAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                play(mList.get(position));
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a tap on the row's video icon plays the chant; taps on other child views do
                // nothing.
                if (view.getId() == R.id.item_fg_video) {
                    play(mList.get(position));
                }
            }
        });
        recyclerView.setAdapter(mAdapter);

        loadChant();
    }

    @Override
    protected void onChantLoaded(BuddhaChant chant, List<BuddhaChant> list) {
        mList.addAll(list);
        // The chant that was opened starts at once, while the list lets the user switch to another
        // chant of the album.
        mAdapter.setNewData(mList);
        play(chant);
    }

    /**
     * Replaces the player with a new one on the chant's video file; it starts once prepared.
     */
    private void play(BuddhaChant chant) {
        // A chant with fileType 1 plays its chantFile, and any other fileType plays its testFile;
        // for example, an audio chant (fileType 0) plays testFile.
        String url = chant.getFileType() == 1 ? chant.getChantFile() : chant.getTestFile();
        // With no file the method returns before the player is touched, so the current video and
        // title stay as they are.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        setTitle(chant.getChantName());
        // The old player is released before a new one replaces it, so two videos never decode onto
        // the surface together.
        if (mPlayer != null) {
            mPlayer.release();
        }
        // Until the new player is prepared, mPrepared stays false and play-button taps are
        // ignored.
        mPrepared = false;
        setPlaying(false);
        mPlayer = new IjkMediaPlayer();
        mPlayer.setDisplay(mSurfaceView.getHolder());
        mPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The identity check ignores a callback from a player that play() has already
                // replaced.
                if (mp == mPlayer) {
                    mPrepared = true;
                    mPlayer.start();
                    setPlaying(true);
                }
            }
        });
        mPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (mp == mPlayer) {
                    setPlaying(false);
                }
            }
        });
        try {
            // The stored path is resolved to a full server URL; prepareAsync returns at once, and
            // start() waits for onPrepared.
            mPlayer.setDataSource(EXStringHelper.getAttachServeUrl(mContext, url));
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // If setting the source fails, mPrepared stays false, so the play button keeps doing
            // nothing for this chant.
            e.printStackTrace();
        }
    }

    private void setPlaying(boolean playing) {
        mPlaying = playing;
        // While playing, the icon shows pause, which is the action the next tap will take.
        mPlayBtn.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** The play button: pause or resume once prepared. */
    @Override
    public void onClick(View v) {
        if (mPrepared) {
            if (mPlaying) {
                mPlayer.pause();
            } else {
                mPlayer.start();
            }
            // The flag flips only after the player call, so the icon follows the state the player
            // was actually put in.
            setPlaying(!mPlaying);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            mPlayer.release();
            // Nulling the field makes the check above skip a second release.
            mPlayer = null;
        }
        super.onDestroy();
    }
}
