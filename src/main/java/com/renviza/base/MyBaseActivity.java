/*
 * Base of the app's screens. Subclasses set their content view (and bind it) before calling
 * super.onCreate, which sets mContext and then runs init(). It offers the title-bar text, a
 * loading dialog, EventBus delivery to receiveEvent while isRegisterEventBus() is true, and the
 * music bar (initMusic) that follows the chant MusicService is playing.
 */
package com.renviza.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renviza.fhfy.R;
import com.renviza.fhfy.service.MusicService;
import com.renviza.fhfy.ui.AudioPlayActivity;
import com.renviza.fhfy.ui.dialog.LoadingDialog;
import com.renviza.fhfy.util.AsyncTaskTools;
import com.renviza.fhfy.util.eventbus.MessageEvent;
import com.renviza.fhfy.util.media.MusicController;
import com.renviza.fhfy.util.media.MusicState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBaseActivity extends FragmentActivity {

    protected Context mContext;
    protected boolean mDestroy = false;
    /** When true the web page's own title replaces the title-bar text. */
    protected boolean mIsNetTitle = false;
    protected View bottomBtnMusicLayout;
    private TextView mMusicTitle;
    private ImageView mMusicPlay;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
        // A title-bar back button that the subclass did not wire goes back.
        View back = findViewById(R.id.btn_return);
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        init();
    }

    protected void init() {
    }

    protected boolean isRegisterEventBus() {
        return false;
    }

    protected void receiveEvent(MessageEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event.getCode() == GlobalConfig.getCodeBackFromRefreshMusic()) {
            refreshMusic();
        }
        if (isRegisterEventBus()) {
            receiveEvent(event);
        }
    }

    public void setTitle(String title) {
        TextView txtTitle = findViewById(R.id.txt_title);
        if (txtTitle != null) {
            txtTitle.setText(title);
        }
    }

    public void showDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        if (!isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /** A new task for the caller to set up and start; the caller hides the dialog when done. */
    public AsyncTaskTools loadAsyncTask(boolean showDialog) {
        if (showDialog) {
            showDialog();
        }
        return new AsyncTaskTools();
    }

    /** Binds the music bar of the layout, if it has one, and keeps it in step with MusicService. */
    public void initMusic() {
        bottomBtnMusicLayout = findViewById(R.id.bottom_btn_music_layout);
        if (bottomBtnMusicLayout == null) {
            return;
        }
        mMusicTitle = findViewById(R.id.music_bar_title);
        mMusicPlay = findViewById(R.id.music_bar_play);
        bottomBtnMusicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MusicService.mBuddhaChant != null) {
                    AudioPlayActivity.open(mContext, MusicService.mBuddhaChant.getId(), MusicService.mBuddhaChant.getChantName());
                }
            }
        });
        mMusicPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service changes state when it gets the broadcast; the icon shows the new state now.
                if (MusicService.mMusicState == MusicState.Playing) {
                    MusicController.playPause(mContext);
                    mMusicPlay.setImageResource(R.drawable.btn_play_bg);
                } else {
                    MusicController.playContinue(mContext);
                    mMusicPlay.setImageResource(R.drawable.btn_pause_bg);
                }
            }
        });
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshMusic();
    }

    private void refreshMusic() {
        if (bottomBtnMusicLayout == null) {
            return;
        }
        if (!MusicService.mIsAlive || MusicService.mBuddhaChant == null) {
            bottomBtnMusicLayout.setVisibility(View.GONE);
            return;
        }
        bottomBtnMusicLayout.setVisibility(View.VISIBLE);
        mMusicTitle.setText(MusicService.mBuddhaChant.getChantName());
        mMusicPlay.setImageResource(MusicService.mMusicState == MusicState.Playing ? R.drawable.btn_pause_bg : R.drawable.btn_play_bg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMusic();
    }

    @Override
    protected void onDestroy() {
        mDestroy = true;
        hideDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
