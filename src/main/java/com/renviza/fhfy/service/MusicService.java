/*
 * Plays chant audio in a background service with an IjkMediaPlayer and keeps a foreground
 * notification whose play/pause, next, previous and close buttons drive it. A start intent carries
 * a path and a record id: init loads the record, finds it in the shared MusicPlayList and builds
 * the notification, then setToPlay makes sure the file size is known (from the record or a
 * GetFileSizeTask) before startPlay and setStart prepare the player. If the file is already on
 * disk it is played directly; otherwise it streams through an HTTP caching proxy that reports
 * progress. Playback state, progress and the current record sit in static fields that other
 * classes read, and the UI hears of changes through the static OnInfoListener and
 * OnSecondProgressUpdateListener. Notification buttons and network changes arrive as broadcasts
 * handled by serviceReceiver, phone calls and audio focus pause and resume playback, and teardown
 * always runs through reset and stopMusicService.
 */
package com.renviza.fhfy.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.renviza.base.GlobalConfig;
import com.renviza.fhfy.R;
import com.renviza.fhfy.biz.BuddhaChantAlbumService;
import com.renviza.fhfy.biz.BuddhaChantService;
import com.renviza.fhfy.model.EnumType;
import com.renviza.fhfy.preferences.PreferencesCommon;
import com.renviza.fhfy.preferences.PreferencesSettings;
import com.renviza.fhfy.task.GetFileSizeTask;
import com.renviza.fhfy.ui.main.MainActivity;
import com.renviza.fhfy.util.EXNetWorkHelper;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.FileHelper;
import com.renviza.fhfy.util.LogUtil;
import com.renviza.fhfy.util.eventbus.EventBusUtil;
import com.renviza.fhfy.util.eventbus.MessageEvent;
import com.renviza.fhfy.util.media.MediaUtils;
import com.renviza.fhfy.util.media.MusicController;
import com.renviza.fhfy.util.media.MusicPlayList;
import com.renviza.fhfy.util.media.MusicState;
import com.renviza.greendao.BuddhaChant;
import com.renviza.greendao.BuddhaChantAlbum;
import com.renviza.kdmsp.tool.CommonHelper;
import com.renviza.kdmsp.tool.LogHelper;
import com.renviza.kdmsp.tool.NetWorkHelper;
import com.renviza.kdmsp.tool.SdCardAndFileHelper;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MusicService extends Service {
    /**
     * Loop modes stored in mLoopType; in setPlayNextOrPrevious only LOOP_TYPE_RANDOM has its own
     * branch, and every other value takes the sequential step.
     */
    public static final int LOOP_TYPE_COUNT = 3;
    public static final int LOOP_TYPE_ONE_BY_ONE = 0;
    public static final int LOOP_TYPE_SINGLE = 1;
    public static final int LOOP_TYPE_RANDOM = 2;
    /**
     * ACTION_STOP_SELF is the one broadcast action the receiver listens for. The other ACTION_
     * strings, and ACTION_STOP_SELF itself, travel as the KEY_TYPE extra of that broadcast and
     * pick the command in receiverPlay.
     */
    public static final String ACTION_SELF = ".com.renviza.fhfy.service.MusicService";
    public static final String ACTION_STOP_SELF = ".com.renviza.fhfy.service.MusicService.stop.self";
    public static final String ACTION_STOP_CLOSE = ".com.renviza.fhfy.service.MusicService.stop.close";
    public static final String ACTION_DELETE_CURRENT = ".com.renviza.fhfy.service.MusicService.delete";
    public static final String ACTION_APP_IN = ".com.renviza.fhfy.service.MusicService.app.in";
    public static final String ACTION_APP_EXIT = ".com.renviza.fhfy.service.MusicService.app.exit";
    /**
     * Registered in registerSwitchBroadcastRecv so the receiver hears network switches and can
     * reload the playlist through receiverNet.
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private static final String CHANNEL_ID = "fhfy_channel_id";
    private static final String CHANNEL_NAME = "fhfy_channel_name";
    /**
     * Static so it survives across service instances; the stop-self command reloads it from
     * PreferencesCommon.readLoopType.
     */
    public static int mLoopType;
    public static boolean mIsAlive;
    /**
     * Set when the local file exists in setStart or when the cache listener reports 100 percent;
     * reset clears it with the current record.
     */
    public static boolean mIsDownOk = false;//是否已下载完成
    /**
     * When true, the notification close command tears the whole service down instead of only
     * pausing; that command clears it again afterwards.
     */
    public static boolean sIsExited = false;
    /**
     * Playback position in milliseconds, -1 when none. updateThread refreshes it every 200 ms
     * while playing, setPause records it, and setAudioProgress saves it to the log so playback can
     * resume there.
     */
    public static long mCurrentProgress = -1;
    /**
     * Duration in milliseconds: startPlay sets -1 and reset sets 0, and startGetLen fills it in
     * once the player has started because it only reads while the value is 0 or less.
     */
    public static long mAllLen;
    /**
     * Any other value is taken by doFileChanged as the new file name for the current record, which
     * it stores and then puts this sentinel back.
     */
    public static String mBuddhaChantFile = "renviza";//默认值"renviza"表示文件未变更
    /**
     * Index of the current record in MusicPlayList; -1 until getIndex finds the record by id.
     * setPlayNextOrPrevious always takes it modulo the list size.
     */
    public static int mCurrentPlayIndex = -1;
    /**
     * The record being played; reset sets it to null, so code that runs after reset must not rely
     * on it.
     */
    public static BuddhaChant mBuddhaChant;
    public static MusicState mMusicState = MusicState.Default;
    /**
     * Extras keys read by init: KEY_PATH must be present and KEY_ID picks the record.
     */
    public static String KEY_PATH = "PATH";
    public static String KEY_ID = "ID";
    public static final String KEY_TYPE = "TYPE";
    /**
     * Codes delivered as the what argument of OnInfoListener.OnInfo by the info* methods.
     */
    public static final int TYPE_START = 0;
    public static final int TYPE_PAUSE = 1;
    public static final int TYPE_STOP = 2;
    public static final int TYPE_CONTINUE = 3;
    public static final int TYPE_REPLAY = 4;
    public static final int TYPE_CLOSE = 5;
    public static final int TYPE_STOP_FOR_CURRENT = 6;
    public static final int TYPE_STOP_CLOSE = 7;
    public static final int TYPE_BACK = 8;
    public static final int TYPE_NOT_WIFI = 9;
    public static final int TYPE_DOWN_COMPLETE = 10;
    public static final int TYPE_GOT_LENGTH = 11;
    public static final int TYPE_PAUSE_NO_CACHE = 12;
    public static final int TYPE_END = 13;
    public static final int TYPE_IN_BUFFERING = 14;
    public static final int TYPE_CONTINUE_4_BUF = 15;
    public static final int TYPE_WAIT = 16;
    public static final int TYPE_CHECK_INFO = 17;
    public static final int TYPE_ERROR = -1;
    /**
     * Used as the notification id for startForeground, notify and cancel, so every update replaces
     * the same single notification.
     */
    private static final int PID = android.os.Process.myPid();
    /**
     * Distinct request codes keep the button PendingIntents apart, since their intents share one
     * action and differ only in extras. Play and continue share REQUEST_PLAY_PAUSE, so
     * FLAG_UPDATE_CURRENT swaps the extras behind the single play button.
     */
    private static final int REQUEST_PLAY_PAUSE = 0;
    private static final int REQUEST_NEXT = 1;
    private static final int REQUEST_PREVIOUS = 2;
    private static final int REQUEST_GO_PLAY_ACT = 8;
    private static final int REQUEST_STOP_CLOSE = 9;
    /**
     * Static single-slot listeners shared by every instance; the static setters replace whatever
     * was set before.
     */
    static OnInfoListener mOnInfoListener;
    static OnSecondProgressUpdateListener mOnSecondProgressUpdateListener;
    /**
     * Built in initMediaPlayer only while null, reset at each setStart and stopped and released by
     * stopPlay.
     */
    public IjkMediaPlayer mMediaPlayer;
    public boolean mIsPlayed = false;
    /**
     * Latest startId from onStartCommand, handed to stopSelf in stopMusicService.
     */
    private int mServiceStartId = -1;
    /**
     * Chant file path for the current track; setStart does nothing while it is empty, and reset
     * empties it.
     */
    private String mFilePath = "";
    /**
     * File size in bytes; progress callbacks report the buffered share of it.
     */
    private long mFileLen = 0;
    /**
     * True from onStartCommand until stopMusicService. Async callbacks (the Glide album image and
     * GetFileSizeTask) check it so they do not touch the notification or start playback after the
     * service has stopped.
     */
    private boolean mIsAlivePrivate = false;
    /**
     * Set by the close command just before it pauses, so setPause leaves the notification's play
     * button alone; setPause clears it on every call.
     */
    private boolean mIsNotificationPause = false;
    private Context mContext;
    /**
     * mIsGotCall marks a call in progress so ringing followed by off-hook pauses only once;
     * mIsPauseBeforeCall remembers whether music was playing, so hanging up resumes only what the
     * call interrupted.
     */
    private boolean mIsGotCall = false;
    private boolean mIsPauseBeforeCall = false;
    /**
     * Times the current track has finished in this cycle, -1 when none; setPlayEnd compares it
     * with the record's cycle count.
     */
    private int mPlayCycleTime = -1;
    /**
     * Last network type from NetWorkHelper; receiverNet reacts only when the type changes, and 0
     * (no network) makes resetListByNet load the list with its flag false.
     */
    private int mNetType = -1;
    /**
     * Cap on mIndexList, the history of played indices.
     */
    private final int mKeepCount = 20;
    private BuddhaChantService mBuddhaChantService;
    private BuddhaChantAlbumService mBuddhaChantAlbumService;
    /**
     * History of played playlist indices, newest at position 0; random mode walks back through it
     * for "previous".
     */
    private List<Integer> mIndexList;
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;
    private NotificationManager mPlayNotificationManager;
    private Notification mPlayNotification;
    private AudioManager mAudioManager;

    /**
     * At most one size lookup runs at a time: a new lookup, reset and the close command stop the
     * old one first.
     */
    private GetFileSizeTask getSizeTask = null;

    /**
     * Collapsed and expanded notification layouts, built once in setNotify and then updated in
     * place before each notify.
     */
    private RemoteViews mRemoteViewsSmall;
    private RemoteViews mRemoteViews;
    /**
     * Every broadcast passes through here; exceptions are caught so a malformed command or a call
     * before the notification exists cannot crash the service.
     */
    BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    switch (action) {
                        case ACTION_STOP_SELF:
                            receiverPlay(context, intent);
                            break;
                        case CONNECTIVITY_CHANGE_ACTION://网络状态发生切换
                        case Intent.ACTION_NEW_OUTGOING_CALL://拨出电话
                            receiverNet(context, intent);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Created with the looper of the thread that constructs the service; updateThread runs on it.
     */
    Handler handler = new Handler();

    Runnable updateThread = new Runnable() {

        @Override
        public void run() {
            // Only positive positions are copied, so a zero read while the player is preparing or
            // seeking does not wipe the recorded progress.
            if (mMusicState == MusicState.Playing) {
                long time = mMediaPlayer.getCurrentPosition();
                if (time > 0) {
                    mCurrentProgress = time;
                }
            }
            // Reposts itself every time, paused or not, so the loop ends only through
            // removeCallbacks in setStart, setStop or stopMusicService.
            handler.postDelayed(updateThread, 200);
        }
    };
    /**
     * Created lazily by initHttpGetProxy and shut down and cleared by stopProxy, which reset calls
     * for every track change.
     */
    private HttpProxyCacheServer mHttpProxyCacheServer;
    /**
     * Receives cache progress for the streamed URL registered in setStart and turns percentages
     * into byte positions for the second progress bar.
     */
    private CacheListener cacheListener = new CacheListener() {
        @Override
        public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            // At 100 percent the record is marked downloaded and saved, and a download event is
            // posted so other screens can refresh.
            if (mBuddhaChant != null && percentsAvailable == 100) {
                updateProgress(mFileLen, mFileLen);
                mIsDownOk = true;
                mBuddhaChant.setIsDownCompeleted(true);
                mBuddhaChantService.getBuddhaChantDaoHelper().insertOrUpdate(mBuddhaChant);//下载完成时更新数据库
                EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromDownload(), EnumType.CommonFileType.Audio.getType(), 0));
            } else {
                // Percentage to bytes: 37 percent of a 2,000,000 byte file gives 0.01 * 37 *
                // 2,000,000 = 740,000.
                updateProgress((long) (0.01 * percentsAvailable * mFileLen), mFileLen);
            }
        }
    };
    /**
     * Whether music was playing when focus was lost, so regaining focus resumes only playback that
     * the loss interrupted.
     */
    private boolean mIsPauseBeforeFocus = false;
    /**
     * Pause and resume go through MusicController with mContext rather than calling setPause
     * directly. Transient loss with ducking falls to the default case and leaves playback as it
     * is.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusAction) {
            switch (focusAction) {
                case AudioManager.AUDIOFOCUS_GAIN://获得焦点
                    // Resuming also needs the state to still be Pause, so a user stop during the
                    // focus loss is not undone.
                    if (mMusicState == MusicState.Pause && mIsPauseBeforeFocus) {//失去焦点前在播放才恢复
                        MusicController.playContinue(mContext);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS://失去焦点
                    // Recorded before pausing because the pause changes mMusicState.
                    mIsPauseBeforeFocus = mMusicState == MusicState.Playing;
                    if (mMusicState == MusicState.Playing) {
                        MusicController.playPause(mContext);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://暂时失去焦点
                    mIsPauseBeforeFocus = mMusicState == MusicState.Playing;
                    if (mMusicState == MusicState.Playing) {
                        MusicController.playPause(mContext);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public MusicService() {
        super();
    }

    @Override
    public void onCreate() {
        LogHelper.customLogging("onCreate");
        // Static flag read by other classes to know the service exists; stopMusicService clears
        // it.
        mIsAlive = true;

        // Seeds the network type so the first connectivity broadcast of the same type does not
        // reload the playlist.
        mNetType = NetWorkHelper.getNetworkType(this);
        mCurrentPlayIndex = -1;
        mIndexList = new ArrayList<>();
        initMediaPlayer();
        // Later steps that use mContext (setNotify, init, the receivers) only run after onCreate
        // has returned.
        mContext = this;

        // 注册广播接收器
        LogHelper.customLogging("注册广播接收器");
        registerSwitchBroadcastRecv();

        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both pause only when no call is recorded yet, and hanging up
        // resumes only when the call paused playing music. Example: ringing while playing sets
        // both flags and pauses, off-hook is then ignored, and idle calls setContinue(Pause) to
        // resume.
        mPhoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                try {
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE://挂断电话
                            if (mIsGotCall && null != mMediaPlayer) {
                                mIsGotCall = false;
                                LogHelper.customLogging("挂电话 ,mGetCall = " + mIsGotCall);
                                if (MusicState.Pause == mMusicState && mIsPauseBeforeCall) {//来电前在播放才恢复
                                    setContinue(MusicState.Pause);
                                    infoPlayContinue();
                                }
                                mIsPauseBeforeCall = false;
                            }
                            break;
                        case TelephonyManager.CALL_STATE_RINGING://响铃
                            if (!mIsGotCall && null != mMediaPlayer) {
                                mIsGotCall = true;
                                mIsPauseBeforeCall = mMusicState == MusicState.Playing;
                                LogHelper.customLogging("响铃,mGetCall = " + mIsGotCall);
                                if (MusicState.Playing == mMusicState) {
                                    setPause();
                                    infoPlayPause();
                                }
                            }
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK://接起电话
                            if (mIsGotCall || null == mMediaPlayer) {
                                break;
                            }
                            mIsGotCall = true;
                            mIsPauseBeforeCall = mMusicState == MusicState.Playing;
                            LogHelper.customLogging("接起电话 ,mGetCall = " + mIsGotCall);
                            if (MusicState.Playing == mMusicState) {
                                setPause();
                                infoPlayPause();
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // stopMusicService removes this listener with LISTEN_NONE.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        super.onCreate();
    }


    /**
     * Accurate seek lets seekTo land on the exact saved millisecond when playback resumes.
     */
    private void initMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L);
        }
    }

    /**
     * A null intent, as on a sticky restart, skips init, so the service stays alive without
     * starting any track.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mServiceStartId = startId;
        if (null != mBuddhaChant) {
            LogHelper.customLogging("onStartCommand:" + mBuddhaChant.getId());
        }
        mIsAlive = true;
        mIsAlivePrivate = true;
        if (intent != null) {
            init(intent.getExtras());
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    /**
     * Builds the notification views and their button intents once, then (re)enters the foreground
     * on every call. Each button sends an ACTION_STOP_SELF broadcast whose KEY_TYPE names the
     * command that receiverPlay carries out.
     */
    private void setNotify() {
        if (mPlayNotificationManager == null) {
            mPlayNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (mRemoteViewsSmall == null) {
            mRemoteViewsSmall = new RemoteViews(getPackageName(), R.layout.layout_notice_play_small);
        }
        if (mRemoteViews == null) {
            mRemoteViews = new RemoteViews(getPackageName(), R.layout.layout_notice_play);
            Bundle bundleForNext = new Bundle();
            bundleForNext.putString(MusicService.KEY_TYPE, MusicController.ACTION_NEXT);
            Intent intentNext = new Intent();
            intentNext.putExtras(bundleForNext);
            intentNext.setAction(ACTION_STOP_SELF);
            PendingIntent resultPendingIntentNext = PendingIntent.getBroadcast(mContext, REQUEST_NEXT, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.widget_next, resultPendingIntentNext);
            Bundle bundleForPre = new Bundle();
            bundleForPre.putString(MusicService.KEY_TYPE, MusicController.ACTION_PREVIOUS);
            Intent intentPrevious = new Intent();
            intentPrevious.putExtras(bundleForPre);
            intentPrevious.setAction(ACTION_STOP_SELF);
            PendingIntent resultPendingIntentPrevious = PendingIntent.getBroadcast(mContext, REQUEST_PREVIOUS, intentPrevious, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.widget_prev, resultPendingIntentPrevious);

            // A launcher-style intent, so tapping the album art or title brings the existing task
            // forward instead of stacking a new activity.
            Intent intentPlayAct = new Intent(Intent.ACTION_MAIN);
            intentPlayAct.addCategory(Intent.CATEGORY_LAUNCHER);
            intentPlayAct.setComponent(new ComponentName(MusicService.this, MainActivity.class));
            intentPlayAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent resultPendingIntentPlayAct = PendingIntent.getActivity(MusicService.this, REQUEST_GO_PLAY_ACT, intentPlayAct, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.widget_album, resultPendingIntentPlayAct);
            mRemoteViews.setOnClickPendingIntent(R.id.widget_title, resultPendingIntentPlayAct);
            mRemoteViewsSmall.setOnClickPendingIntent(R.id.widget_album, resultPendingIntentPlayAct);
            mRemoteViewsSmall.setOnClickPendingIntent(R.id.widget_title, resultPendingIntentPlayAct);

            Bundle bundleForClose = new Bundle();
            bundleForClose.putString(MusicService.KEY_TYPE, ACTION_STOP_CLOSE);
            Intent intentClose = new Intent();
            intentClose.putExtras(bundleForClose);
            intentClose.setAction(ACTION_STOP_SELF);
            PendingIntent resultPendingIntentClose = PendingIntent.getBroadcast(mContext, REQUEST_STOP_CLOSE, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setViewVisibility(R.id.widget_close, View.VISIBLE);
            mRemoteViewsSmall.setViewVisibility(R.id.widget_close, View.VISIBLE);
            mRemoteViews.setOnClickPendingIntent(R.id.widget_close, resultPendingIntentClose);
            mRemoteViewsSmall.setOnClickPendingIntent(R.id.widget_close, resultPendingIntentClose);

        }

        if (mPlayNotification == null) {
            // From API 26 a notification must belong to a channel; low importance keeps it silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                mPlayNotificationManager.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setOngoing(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(CHANNEL_ID);
            }
            mPlayNotification = builder.build();

            // The custom layouts are set on the built notification, replacing its default content.
            mPlayNotification.contentView = mRemoteViewsSmall;
            mPlayNotification.bigContentView = mRemoteViews;
            mPlayNotification.flags = Notification.FLAG_ONGOING_EVENT;
        }

        startForeground(PID, mPlayNotification);
    }

    /**
     * Empty paths and negative sizes are rejected and the previous values are kept; a size of zero
     * is accepted.
     */
    private void initPlayData(String filePath, long fileLength) {
        if (TextUtils.isEmpty(filePath) || fileLength < 0) {
            LogHelper.customLogging("播放数据有问题");
            return;
        }
        this.mFilePath = filePath;
        this.mFileLen = fileLength;
    }

    /**
     * Only extras holding KEY_PATH do anything. Playback starts only when KEY_ID is present, the
     * record exists and a path is set; every other case falls through to the error toast.
     */
    private void init(Bundle extras) {
        if (extras != null && extras.containsKey(KEY_PATH)) {
            if (mBuddhaChantService == null) {
                mBuddhaChantService = new BuddhaChantService(mContext);
            }
            if (mBuddhaChantAlbumService == null) {
                mBuddhaChantAlbumService = new BuddhaChantAlbumService(mContext);
            }
            String path = extras.getString(KEY_PATH);
            if (extras.containsKey(KEY_ID)) {
                int id = extras.getInt(KEY_ID);
                if (mBuddhaChant != null) reset(); // as next and previous do: saves the old chant's progress
                mBuddhaChant = mBuddhaChantService.getBuddhaChant(id);
                if (mBuddhaChant != null) {
                    initPlayData(path, mBuddhaChant.getFileSize());
                    // Finds the record's index in the playlist before playing so next and previous
                    // step from the right place.
                    getList();
                    if (!TextUtils.isEmpty(mFilePath)) {
                        LogHelper.customLogging("文件路径：" + mFilePath);
                        setNotify();
                        setToPlay(mBuddhaChant);
                        return;
                    }
                }
            }

            toastError();
        }
    }

    /**
     * Saves the current position to the audio log for the record. Example: duration 600,000 ms and
     * position 560,000 ms exceeds 540,000, so -1 is saved and the next resume starts at the
     * beginning. While the duration is 0 or -1, any position of zero or more is over the threshold
     * and is cleared the same way.
     */
    private void setAudioProgress() {
        if (mBuddhaChant != null) {
            if (mCurrentProgress > mAllLen * 0.9) {//已播放到接近结尾时，置-1清除进度记录
                mCurrentProgress = -1;
            }
            LogUtil.saveLogInfo(mContext, EnumType.LogType.Audio.getType(), mBuddhaChant.getId(), mBuddhaChant.getChantName(),
                    mBuddhaChant.getChantDesTitle(), mCurrentProgress);
        }
    }

    private void toastError() {
        CommonHelper.showToast(mContext, R.string.get_file_info_error, 0);
    }

    /**
     * Order matters: the current marker is cleared and progress saved while mBuddhaChant is still
     * set, then the player is released, listeners and polling are removed and the receiver is
     * unregistered. Only the first call while mIsAlive is true resets the state and calls
     * stopSelf.
     */
    public void stopMusicService() {
        GlobalConfig.setCurrentPlaying(-1, -1);
        setAudioProgress();
        stopPlay();

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (handler != null) {
            handler.removeCallbacks(updateThread);
        }
        try {
            LogHelper.customLogging("解除音乐服务广播接收器");
            unregisterReceiver(serviceReceiver);
            mHttpProxyCacheServer.unregisterCacheListener(cacheListener);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (MusicService.mIsAlive) {
            MusicService.mIsAlive = false;
            MusicService.mMusicState = MusicState.Default;
            mIsAlivePrivate = false;
            stopSelf(mServiceStartId);
            EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromRefreshMusic(), 0, 0));
        }

        abandonAudioFocus();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogHelper.customLogging("onBind");
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    /**
     * Clears progress and duration to -1 so onPrepared decides the resume point from the saved log
     * and startGetLen reads a fresh duration.
     */
    private void startPlay() {
        LogHelper.customLogging("startPlay");
        LogHelper.customLogging("开始播放");
        if (initHttpGetProxy("", GlobalConfig.getKeySoundType(), mFileLen)) {
            mCurrentProgress = -1;
            mAllLen = -1;
            setStart();
        }
    }

    /**
     * From API 23 checks the overlay permission; when it is missing it opens the overlay settings
     * screen for this package and returns false, otherwise it returns true.
     */
    private boolean requestDrawOverlay(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!Settings.canDrawOverlays(context)) {   //没有悬浮窗权限
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context.getPackageName()));
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * A description title longer than ten characters pauses playback and sends TYPE_CHECK_INFO;
     * for example an eleven-character title pauses, a ten-character one does not.
     */
    private void checkMusic() {
        if (!TextUtils.isEmpty(mBuddhaChant.getChantDesTitle()) && mBuddhaChant.getChantDesTitle().length() > 10) {
            setPause();
            sentCheckInfo();
        }
    }

    /**
     * Returns true once the player has been handed a source and the notification updated; any
     * exception stops and resets the service and returns false.
     */
    public boolean setStart() {
        if (TextUtils.isEmpty(mFilePath)) {
            return false;
        }
        try {
            if (mMediaPlayer != null) {
                // Resets the player so a new data source can be set even when a track is already
                // loaded.
                mMediaPlayer.reset();
            }
            requestAudioFocus();
            // A file already on disk is played directly and marks the record downloaded, so no
            // proxy or cache listener is needed for it.
            String filePathWithName = FileHelper.getMediaFileAbsolutelyName(mContext, 0, mFilePath);
            File file = new File(filePathWithName);
            if (file.exists()) {
                if (!mBuddhaChant.getIsDownCompeleted()) {
                    mBuddhaChant.setIsDownCompeleted(true);
                    mBuddhaChantService.getBuddhaChantDaoHelper().insertOrUpdate(mBuddhaChant);
                }
                updateProgress(mFileLen, mFileLen);
                mIsDownOk = true;
                mMediaPlayer.setDataSource(filePathWithName);
            } else {
                // Otherwise the player reads through the proxy URL, which caches the stream to
                // disk while cacheListener reports how much is available.
                String url = EXStringHelper.getAttachServeUrl(mContext, mFilePath);
                mMediaPlayer.setDataSource(mHttpProxyCacheServer.getProxyUrl(url));
                mHttpProxyCacheServer.registerCacheListener(cacheListener, url);
            }

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mediaPlayer) {
                    // A pause that came while the track was loading is applied once it has started.
                    boolean pausedMeanwhile = mMusicState == MusicState.Pause;
                    // With break-listen enabled, playback resumes from the position saved in the
                    // audio log when that position is positive.
                    if (PreferencesSettings.readBreakListen(mContext)) {
                        long time = LogUtil.getLogProgress(mContext, EnumType.LogType.Audio.getType(), mBuddhaChant.getId());
                        if (time > 0) {
                            mCurrentProgress = time;
                            mMediaPlayer.seekTo(mCurrentProgress);
                        }
                    }
                    mMediaPlayer.start();
                    mMusicState = MusicState.Playing;

                    // Duration is read here because the player only knows it after start.
                    startGetLen();
                    restartSeek(); // 接起电话后需要seek
                    infoPlayStart();
                    checkMusic();
                    LogUtil.sendLog(mContext, EnumType.LogType.Audio.getType(), mBuddhaChant.getId(), mBuddhaChant.getChantName(),
                            mBuddhaChant.getChantDesTitle(), mCurrentProgress);
                    if (pausedMeanwhile) setPause();
                }
            });

            mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer player) {
                    // mCurrentProgress stays at -1 until updateThread sees a positive position, so
                    // a track that ends before any poll moves on to the next one instead of
                    // entering the repeat logic.
                    if (mCurrentProgress < 10) {//播放不足10毫秒视为出错，直接下一首
                        setPlayNextOrPrevious(true, true);
                    } else {
                        // Played to its end, the track keeps no resume point, so a repeat starts
                        // from the beginning.
                        mCurrentProgress = -1;
                        setAudioProgress();
                        setPlayEnd();
                    }
                }
            });

            mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    // Same rule as completion: an error before any progress skips to the next
                    // track, a later one goes through setPlayEnd and its repeat count.
                    if (mCurrentProgress < 10) {//播放不足10毫秒视为出错，直接下一首
                        setPlayNextOrPrevious(true, true);
                    } else {
                        setPlayEnd();
                    }
                    return false;
                }
            });

            // Only a real record that is not the default music becomes the current item, gets
            // saved as last played and updates the notification text, art and buttons.
            if (!mFilePath.equals(GlobalConfig.getDefaultMusic()) && null != mBuddhaChant) {
                LogHelper.customLogging("播放成功设置当前播放");
                GlobalConfig.setCurrentPlaying(mBuddhaChant.getId(), mBuddhaChant.getSpecialId());

                // Saves the playlist type when the list has one (0 or more), otherwise the
                // record's special id.
                PreferencesCommon.saveMusicInfo(mContext, mBuddhaChant.getId(),
                        MusicPlayList.getInstance().getPlayListType() >= 0 ? MusicPlayList.getInstance().getPlayListType() : mBuddhaChant.getSpecialId(),
                        mBuddhaChant.getChantFile());

                mRemoteViews.setTextViewText(R.id.widget_title, mBuddhaChant.getChantName());
                mRemoteViews.setTextViewText(R.id.widget_artist, "");
                mRemoteViewsSmall.setTextViewText(R.id.widget_title, mBuddhaChant.getChantName());
                mRemoteViewsSmall.setTextViewText(R.id.widget_artist, "");

                BuddhaChantAlbum buddhaChantAlbum = mBuddhaChantAlbumService.getEntity(mBuddhaChant.getSpecialId2());
                // Album art comes from the album with the record's second special id; without an
                // album the empty path fails to load and the launcher icon is shown instead.
                final String path = EXStringHelper.getAttachServeUrl(mContext, buddhaChantAlbum != null ? buddhaChantAlbum.getSpecialImg() : "");//避免空指针
                Glide.with(mContext)
                        .load(path)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // The image may arrive after the service stopped; the flag keeps a
                                // stopped service from posting the notification again.
                                if (mIsAlivePrivate) {
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    mRemoteViews.setImageViewBitmap(R.id.widget_album, bitmap);
                                    mRemoteViewsSmall.setImageViewBitmap(R.id.widget_album, bitmap);
                                    mPlayNotificationManager.notify(PID, mPlayNotification);
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                if (mIsAlivePrivate) {
                                    mRemoteViews.setImageViewResource(R.id.widget_album, R.mipmap.ic_launcher);
                                    mRemoteViewsSmall.setImageViewResource(R.id.widget_album, R.mipmap.ic_launcher);
                                }
                            }
                        });

                // Shows the pause icon and wires the play button to the pause command under
                // REQUEST_PLAY_PAUSE, replacing any earlier continue intent.
                mRemoteViews.setImageViewResource(R.id.widget_play, R.drawable.btn_pause_bg);
                mRemoteViewsSmall.setImageViewResource(R.id.widget_play, R.drawable.btn_pause_bg);
                Bundle bundleForPlayOrPause = new Bundle();
                bundleForPlayOrPause.putString(MusicService.KEY_TYPE, MusicController.ACTION_PAUSE);
                Intent intentPlayOrPause = new Intent();
                intentPlayOrPause.putExtras(bundleForPlayOrPause);
                intentPlayOrPause.setAction(ACTION_STOP_SELF);
                PendingIntent resultPendingIntentPlayOrPause = PendingIntent.getBroadcast(mContext, REQUEST_PLAY_PAUSE, intentPlayOrPause, PendingIntent.FLAG_UPDATE_CURRENT);
                mRemoteViews.setOnClickPendingIntent(R.id.widget_play, resultPendingIntentPlayOrPause);
                mRemoteViewsSmall.setOnClickPendingIntent(R.id.widget_play, resultPendingIntentPlayOrPause);

                mPlayNotificationManager.notify(PID, mPlayNotification);
            } else {
                LogHelper.customLogging("当前播放有问题或播放的默认音乐");
                GlobalConfig.setCurrentPlaying(-1, -1);//设置为默认值
            }

            // Marked Playing before the prepared callback, so the UI and pause handling treat the
            // track as playing while it is still preparing.
            mMusicState = MusicState.Playing;
            mIsPlayed = true;

            if (null != handler) {
                handler.removeCallbacks(updateThread);
            }
            // Restarts position polling, removing any earlier loop first so only one runs.
            handler.postDelayed(updateThread, 100);

            //播放成功后发送通知，刷新音乐相关界面
            EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromRefreshMusic(), 0, 0));
            //改变正在播放界面的按钮
            MusicController.changeMusicButton(mContext);

        } catch (Exception e) {
            e.printStackTrace();
            infoPlayStop();//出错后通知上层恢复为未播放状态
            stopMusicService();
            reset();
            return false;
        }

        return true;
    }

    /**
     * Seeks without touching mCurrentProgress; updateThread picks up the new position on its next
     * poll. Exceptions are swallowed.
     */
    public void setSeekTo(int current) {
        try {

            if (null != mMediaPlayer) {
                mMediaPlayer.seekTo(current);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Acts only while Playing: records the position, pauses, notifies the listener and flips the
     * notification button to continue. mIsNotificationPause is cleared at the end in every case.
     */
    public void setPause() {
        LogHelper.customLogging(null, "暂停播放");
        try {
            if (null != mMediaPlayer) {
                if (mMusicState == MusicState.Playing) {
                    mCurrentProgress = (int) mMediaPlayer.getCurrentPosition();
                    mMediaPlayer.pause();
                    mMusicState = MusicState.Pause;
                    infoPlayPause();
                    EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromRefreshMusic(), 0, 0));

                    //改变remoteview 中暂停/播放的icon
                    if (mBuddhaChant == null) {
                        //没有当前播放时不更新通知栏
                    } else if (mIsNotificationPause) {
                        //由通知栏关闭按钮触发的暂停，不更新播放按钮
                    } else {
                        mRemoteViews.setImageViewResource(R.id.widget_play, R.drawable.btn_play_bg);
                        mRemoteViewsSmall.setImageViewResource(R.id.widget_play, R.drawable.btn_play_bg);
                        Bundle bundleForContinue = new Bundle();
                        // The continue intent reuses REQUEST_PLAY_PAUSE, so it replaces the pause
                        // intent on the same button.
                        bundleForContinue.putString(MusicService.KEY_TYPE, MusicController.ACTION_CONTICUE);
                        Intent intentContinue = new Intent();
                        intentContinue.putExtras(bundleForContinue);
                        intentContinue.setAction(ACTION_STOP_SELF);
                        PendingIntent resultPendingIntentContinue = PendingIntent.getBroadcast(mContext, REQUEST_PLAY_PAUSE,
                                intentContinue, PendingIntent.FLAG_UPDATE_CURRENT);
                        mRemoteViews.setOnClickPendingIntent(R.id.widget_play,
                                resultPendingIntentContinue);
                        mRemoteViewsSmall.setOnClickPendingIntent(R.id.widget_play,
                                resultPendingIntentContinue);
                        mPlayNotificationManager.notify(PID, mPlayNotification);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsNotificationPause = false;
    }

    /**
     * Resumes only when the current state equals the state passed in; phone hang-up passes Pause,
     * so a stopped or ended track is not restarted.
     */
    public void setContinue(MusicState musicState) {
        try {
            if (null != mMediaPlayer) {
                if (mMusicState == musicState) {
                    requestAudioFocus();
                    mMediaPlayer.start();
                    mMusicState = MusicState.Playing;

                    infoPlayContinue();
                    EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromRefreshMusic(), 0, 0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player only when playing, but always tears the service down and resets state
     * afterwards.
     */
    public void setStop() {
        LogHelper.customLogging(null, "结束播放");
        try {
            if (null != mMediaPlayer) {
                if (mMusicState == MusicState.Playing) {
                    mMediaPlayer.stop();
                    mMusicState = MusicState.Stop;
                    if (null != handler) {
                        handler.removeCallbacks(updateThread);
                    }
                }
            }
            stopMusicService();
            reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A one-item list, and any list in single loop, replays forever. Otherwise the track repeats
     * up to its cycle count: with cycle 3 the count goes -1 to 1 on the first end and replays,
     * reaches 2 and replays, then reaches 3, is reset to -1 and moves to the next track. A cycle
     * of 0 moves on after one play.
     */
    private void setPlayEnd() {
        mMusicState = MusicState.PlayEnd;
        infoPlayEnd();
        if (MusicPlayList.getInstance().getPlayList() == null) {
            return;
        }
        if (MusicPlayList.getInstance().getPlayList().size() == 1 || mLoopType == LOOP_TYPE_SINGLE) {
            startPlay();
        } else {
            try {
                if (mPlayCycleTime < 0) {
                    mPlayCycleTime = 0;
                }
                mPlayCycleTime += 1;
                if (mPlayCycleTime < mBuddhaChant.getCycle() && mBuddhaChant.getCycle() > 0) {
                    startPlay();
                } else {
                    mPlayCycleTime = -1;//循环次数到了重置为-1
                    setPlayNextOrPrevious(true, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                infoPlayStop();//出错后通知上层恢复为未播放状态
                stopMusicService();
                reset();
            }
        }
    }

    /**
     * 停止并释放播放器
     */
    private void stopPlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Newest index goes to the front; when the history holds 20 entries the oldest (position 19)
     * is dropped first.
     */
    private void addIndex(int index) {
        if (mIndexList.size() == mKeepCount) {
            mIndexList.remove(mKeepCount - 1);
        }
        mIndexList.add(0, index);
    }

    /**
     * Drops the current entry, then takes and removes the previous one. Example: history [7, 4, 9]
     * with 7 playing returns 4 and leaves [9]. With one entry or none it falls back to
     * MediaUtils.getRandomNum(0, size).
     */
    private int getPreviousIndexWhenRandom(int size) {
        int index;
        if (mIndexList.size() > 1) {
            //移除当前序号
            mIndexList.remove(0);
            index = mIndexList.get(0);
            mIndexList.remove(0);
        } else {
            index = MediaUtils.getRandomNum(0, size);
        }
        return index;
    }

    /**
     * A null playlist is ignored and an empty one stops the service. reset saves the old track's
     * progress before clearing the current record, then the new index is chosen and the new record
     * handed to setToPlay.
     */
    private void setPlayNextOrPrevious(boolean isNext, boolean isAutoNext) {
        LogHelper.customLogging("setPlayNextOrPrevious");
        try {
            if (MusicPlayList.getInstance().getPlayList() == null) {
                return;
            }
            int size = MusicPlayList.getInstance().getPlayList().size();
            if (size == 0) {
                infoPlayStop();//出错后通知上层恢复为未播放状态
                stopMusicService();
                reset();
                return;
            }

            reset();

            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
            switch (mLoopType) {
                case LOOP_TYPE_RANDOM:
                    // 随机
                    if (!isNext) {
                        // Random previous walks back through the history; random next with a
                        // single item keeps the same index.
                        mCurrentPlayIndex = getPreviousIndexWhenRandom(size);
                    } else if (size > 1) {
                        mCurrentPlayIndex = MediaUtils.getRandomNum(0, size);
                    }
                    break;
                default:
                    // 顺序
                    mCurrentPlayIndex += (isNext ? 1 : -1);
                    if (mCurrentPlayIndex < 0) {
                        mCurrentPlayIndex = size - 1;
                    }
                    break;
            }
            //总是以当前index作为索引显示，所以一直求余
            mCurrentPlayIndex = mCurrentPlayIndex % size;

            // Forward moves are pushed into the history, and so is a random step back, so the
            // history's front is always the playing index.
            if (isNext || mLoopType == LOOP_TYPE_RANDOM) {
                addIndex(mCurrentPlayIndex);
            }
            mBuddhaChant = MusicPlayList.getInstance().getPlayList().get(mCurrentPlayIndex % size);
            setToPlay(mBuddhaChant);
        } catch (Exception e) {
            e.printStackTrace();
            infoPlayStop();//出错后通知上层恢复为未播放状态
            stopMusicService();
            reset();
        }
    }

    // 当前音频被删除或文件被替换时，更新数据库
    private boolean doFileChanged(boolean withReset) {
        boolean isChanged = false;
        if (mBuddhaChant != null && (mBuddhaChant.getIsDeleted() || !"renviza".equals(mBuddhaChantFile))) {
            isChanged = true;
            mBuddhaChant = mBuddhaChantService.getBuddhaChant(mBuddhaChant.getId());
            if (mBuddhaChant.getIsDeleted()) {
                mBuddhaChant.setIsDeleted(true);
            }
            if (!"renviza".equals(mBuddhaChantFile)) {
                mBuddhaChant.setChantFile(mBuddhaChantFile);
                mBuddhaChant.setFileSize(0L);
                mBuddhaChant.setChantAllTime(0L);
            }
            mBuddhaChantService.insertObj(mBuddhaChant);
            if (withReset) {
                resetListByNet();
                getList();
            }
            mBuddhaChantFile = "renviza";
        }
        return isChanged;
    }

    /**
     * mFilePath is set before the size check so the size lookup below uses the record's file. A
     * known positive size plays at once from disk, or streamed while online; otherwise the size is
     * fetched when online, or the item is skipped or playback stopped when offline.
     */
    private void setToPlay(BuddhaChant buddhaChant) {
        if (buddhaChant == null) {
            LogHelper.customLogging("文件数据异常");
            return;
        }
        mFilePath = buddhaChant.getChantFile();
        if (getFileSize() > 0 && (EXNetWorkHelper.isNetworkAvailable(mContext, false)
                || new File(FileHelper.getMediaFileAbsolutelyName(mContext, 0, mFilePath)).exists())) {
            if (!TextUtils.isEmpty(mFilePath)) {
                initPlayData(mFilePath, mFileLen);
                prepareToPlay();
            } else {
                LogHelper.customLogging("文件数据异常");
            }
        } else {//没得到文件大小又没有网络，则停止，因为此处不属于本地文件
            if (EXNetWorkHelper.isNetworkAvailable(mContext, false)) {
                if (getSizeTask != null) {
                    getSizeTask.setStop();
                    getSizeTask = null;
                }
                // The task asks the server for the size of the full attachment URL; any earlier
                // task is stopped first so only one result can arrive.
                getSizeTask = new GetFileSizeTask(EXStringHelper.getAttachServeUrl(mContext, mFilePath)) {
                    @Override
                    public void onExecuteFinished(Long result) {
                        try {
                            // Sizes of 2048 bytes or less count as failures. A null result or a
                            // service that has already stopped also falls through to the error
                            // toast and stop below.
                            if (null != result && mIsAlivePrivate) {
                                mFileLen = result;
                                if (mFileLen > 2048) {
                                    mBuddhaChant.setFileSize(mFileLen);
                                    LogHelper.customLogging("GetIsMyPraisedTask是否已经下载：" + mBuddhaChant.getIsDownCompeleted());
                                    mBuddhaChantService.insertObj(mBuddhaChant);
                                    initPlayData(mFilePath, mFileLen);
                                    if (!TextUtils.isEmpty(mFilePath)) {
                                        LogHelper.customLogging("文件路径：" + mFilePath);
                                        prepareToPlay();
                                    }
                                    return;
                                } else {
                                    LogHelper.customLogging("获取文件大小出错，得到的大小为：" + mFileLen);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        toastError();
                        MusicService.this.setStop();
                        infoPlayStop();//出错后通知上层恢复为未播放状态
                        stopDown();
                    }
                };
                getSizeTask.execute();
            } else {
                LogHelper.customLogging("没得到文件大小，且这时没有网络");
                // Offline with several items, the unplayable one is removed from the shared list
                // and the same index, taken modulo the new size, plays next. Example: four items,
                // index 2 removed leaves three and plays the item that was at 3; index 3 removed
                // wraps to 0. This repeats until a playable item is found or one item is left.
                if (mCurrentPlayIndex >= 0 && MusicPlayList.getInstance().getPlayList() != null) {
                    int size = MusicPlayList.getInstance().getPlayList().size();
                    if (size == 1) {
                        CommonHelper.showToast(mContext, R.string.cantnot_play_for_net, 0);
                    } else if (size > 1) {
                        MusicPlayList.getInstance().getPlayList().remove(mCurrentPlayIndex);//移除无法播放的一项，避免循环
                        mCurrentPlayIndex = mCurrentPlayIndex % (size - 1);//按移除后的列表长度求余，保证下一曲不越界
                        mBuddhaChant = MusicPlayList.getInstance().getPlayList().get(mCurrentPlayIndex % (size - 1));
                        setToPlay(mBuddhaChant);
                        return;
                    }
                }
                setStop();
                infoPlayStop();//出错后通知上层恢复为未播放状态
                stopMusicService();
                reset();
            }
        }
    }

    /**
     * Looks up the playlist index only for a record with an id; getIndex additionally ignores ids
     * of 0 or less.
     */
    private void getList() {
        if (mBuddhaChant != null && mBuddhaChant.getId() >= 0) {
            getIndex();
        }
    }


    /**
     * Linear search of the shared playlist by id. A match restarts the history with that index; no
     * match leaves mCurrentPlayIndex unchanged.
     */
    private void getIndex() {
        if (mBuddhaChant == null) return;
        int id = mBuddhaChant.getId();
        if (id <= 0) {
            return;
        }

        if (MusicPlayList.getInstance().getPlayList() != null) {
            int size = MusicPlayList.getInstance().getPlayList().size();
            for (int i = 0; i < size; i++) {
                if (MusicPlayList.getInstance().getPlayList().get(i).getId() == id) {
                    mCurrentPlayIndex = i;
                    if (mIndexList != null && mIndexList.size() > 0) {
                        mIndexList.clear();
                    }
                    addIndex(mCurrentPlayIndex);
                    break;
                }
            }
        }
    }

    public void setLoopType(int loopType) {
        mLoopType = loopType;
    }

    //------------------外部调用接口---------------------

    public static long getDuration() {
        return mAllLen;
    }

    /**
     * Position in milliseconds as last recorded, -1 when nothing has been recorded.
     */
    public static long getCurrentPosition() {
        return mCurrentProgress;
    }

    /**
     * Returns 0 until the duration is known, which also avoids dividing by zero. Example: 150,000
     * ms of 600,000 ms gives 25.
     */
    public static int getPlayPercent() {
        if (mAllLen <= 0) {
            return 0;
        }

        return (int) ((double) mCurrentProgress / mAllLen * 100);
    }

    /**
     * Each info method forwards one TYPE_ code with null extras, and does nothing when no listener
     * is set.
     */
    private void infoPlayStart() {
        if (mOnInfoListener != null) {
            mOnInfoListener.OnInfo(null, TYPE_START);
        }
    }

    private void infoPlayPause() {
        if (mOnInfoListener != null) {
            mOnInfoListener.OnInfo(null, TYPE_PAUSE);
        }
    }

    private void infoPlayPauseNoCache() {
        if (mOnInfoListener != null) {
            mOnInfoListener.OnInfo(null, TYPE_PAUSE_NO_CACHE);
        }
    }

    private void infoPlayContinue() {
        if (mOnInfoListener != null) {
            mOnInfoListener.OnInfo(null, TYPE_CONTINUE);
        }
    }

    private void infoPlayStop() {
        if (mOnInfoListener != null) {
            mOnInfoListener.OnInfo(null, TYPE_STOP);
        }
    }

    private void infoPlayEnd() {
        if (mOnInfoListener != null) {
            mOnInfoListener.OnInfo(null, TYPE_END);
        }
    }

    private void infoPlayStopClose() {
        if (mOnInfoListener != null) {
            mOnInfoListener.OnInfo(null, TYPE_STOP_CLOSE);
        }
    }

    private void infoGetLength() {
        if (mOnInfoListener != null) {
            mOnInfoListener.OnInfo(null, TYPE_GOT_LENGTH);
        }
    }

    private void infoInBuffering() {
        if (mOnInfoListener != null) {
            mOnInfoListener.OnInfo(null, TYPE_IN_BUFFERING);
        }
    }

    private void infoContinue4Buf() {
        if (mOnInfoListener != null) {
            mOnInfoListener.OnInfo(null, TYPE_CONTINUE_4_BUF);
        }
    }

    /**
     * Static because it only touches the static listener.
     */
    private static void sentCheckInfo() {
        if (mOnInfoListener != null) {
            mOnInfoListener.OnInfo(null, TYPE_CHECK_INFO);
        }
    }

    /**
     * Shows the download error toast, clears the saved last-played info to its defaults and stops
     * playback; any exception is swallowed.
     */
    private void downError() {
        try {
            CommonHelper.showToast(mContext, R.string.down_error_server_or_net, 0);
            // 默认音乐
            PreferencesCommon.saveMusicInfo(mContext, -1, -1, "");
            setStop();
            infoPlayStop();//出错后通知上层恢复为未播放状态
            stopDown();
        } catch (Exception ex) {
        }
    }

    /**
     * Sends the command broadcast and then notifies the listener at once; sendBroadcast returns
     * before the receiver runs, so the listener hears TYPE_STOP_FOR_CURRENT first.
     */
    public static void sentDeleteCurrent(Context context) {
        LogHelper.customLogging(null, "发送删除当前播放");
        Intent intent = new Intent();
        intent.setAction(ACTION_STOP_SELF);
        Bundle bundle = new Bundle();
        bundle.putString(MusicService.KEY_TYPE, ACTION_DELETE_CURRENT);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
        sentStopMusicServiceCurrent(context);
    }

    /**
     * The isNeedNotice flag tells the stop-self command whether to send TYPE_STOP to the listener
     * after stopping.
     */
    public static void sentStopMusicService(Context context, boolean isNeedNotice) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(GlobalConfig.getKeyIsNeedNotice(), isNeedNotice);
        bundle.putString(MusicService.KEY_TYPE, ACTION_STOP_SELF);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction(ACTION_STOP_SELF);
        context.sendBroadcast(intent);
    }

    /**
     * Only notifies the listener; the service itself is not touched.
     */
    public static void sentStopMusicServiceCurrent(Context context) {
        if (mOnInfoListener != null) {
            mOnInfoListener.OnInfo(null, TYPE_STOP_FOR_CURRENT);
        }
    }

    /**
     * Receives the TYPE_ codes; every call in this class passes null extras.
     */
    public interface OnInfoListener {
        void OnInfo(Bundle extras, int what);
    }

    /**
     * Both values are in the same unit as mFileLen, the file size in bytes.
     */
    public interface OnSecondProgressUpdateListener {
        void OnSecondProgressUpdate(long bufferPosition, long duration);
    }

    /**
     * Highest priority for the two actions; from API 33 the receiver is registered not exported,
     * the flag that level accepts.
     */
    private void registerSwitchBroadcastRecv() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_STOP_SELF);
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        // 注册广播接收器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(serviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(serviceReceiver, filter);
        }
    }

    /**
     * The KEY_TYPE extra picks the command; a broadcast without it, or with an unknown value, does
     * nothing.
     */
    private void receiverPlay(Context context, Intent intent) {
        String action;
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey(MusicService.KEY_TYPE)) {
            action = bundle.getString(MusicService.KEY_TYPE, "");
            switch (action) {
                case ACTION_APP_IN:
                    // While the app is in front the close button is hidden: GONE in the large
                    // view, INVISIBLE in the small one so it keeps its space.
                    mRemoteViews.setViewVisibility(R.id.widget_close, View.GONE);
                    mRemoteViewsSmall.setViewVisibility(R.id.widget_close, View.INVISIBLE);
                    mPlayNotificationManager.notify(PID, mPlayNotification);
                    break;
                case ACTION_APP_EXIT:
                    // Leaving the app shows the close button again and rewires it to the close
                    // command.
                    Bundle bundleForClose = new Bundle();
                    bundleForClose.putString(MusicService.KEY_TYPE, ACTION_STOP_CLOSE);
                    Intent intentClose = new Intent();
                    intentClose.putExtras(bundleForClose);
                    intentClose.setAction(ACTION_STOP_SELF);
                    PendingIntent resultPendingIntentClose = PendingIntent.getBroadcast(mContext, REQUEST_STOP_CLOSE, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);
                    mRemoteViews.setViewVisibility(R.id.widget_close, View.VISIBLE);
                    mRemoteViewsSmall.setViewVisibility(R.id.widget_close, View.VISIBLE);
                    mRemoteViews.setOnClickPendingIntent(R.id.widget_close, resultPendingIntentClose);
                    mRemoteViewsSmall.setOnClickPendingIntent(R.id.widget_close, resultPendingIntentClose);
                    mPlayNotificationManager.notify(PID, mPlayNotification);
                    break;
                case MusicController.ACTION_CONTICUE:
                    // Only a paused track resumes. The state becomes Playing before the player
                    // starts, a pause-live event is posted and the notification button is flipped
                    // back to pause.
                    if (mMusicState == MusicState.Pause) {
                        mMusicState = MusicState.Playing;
                        EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromPauseLive(), 0, 0));
                        EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromRefreshMusic(), 0, 0));
                        // Without a player but with recorded progress, the player is rebuilt and
                        // the track restarted through setStart; a positive mCurrentProgress then
                        // makes onPrepared seek back to it.
                        if (mMediaPlayer == null && mCurrentProgress > 0) {
                            LogHelper.customLogging("为空了");
                            initMediaPlayer();
                            LogHelper.customLogging("开始播放ACTION_CONTICUE");
                            if (initHttpGetProxy("", GlobalConfig.getKeySoundType(), mFileLen)) {
                                setStart();
                            }
                        } else {
                            LogHelper.customLogging("正常");
                            requestAudioFocus();
                            mMediaPlayer.start();
                        }
                        //改变remoteview 中暂停/播放的icon
                        if (mBuddhaChant != null) {
                            mRemoteViews.setImageViewResource(R.id.widget_play, R.drawable.btn_pause_bg);
                            mRemoteViewsSmall.setImageViewResource(R.id.widget_play, R.drawable.btn_pause_bg);
                            Bundle bundleForPlayOrPause = new Bundle();
                            bundleForPlayOrPause.putString(MusicService.KEY_TYPE, MusicController.ACTION_PAUSE);
                            Intent intentPlayOrPause = new Intent();
                            intentPlayOrPause.putExtras(bundleForPlayOrPause);
                            intentPlayOrPause.setAction(ACTION_STOP_SELF);
                            PendingIntent resultPendingIntentPlayOrPause = PendingIntent.getBroadcast(mContext, REQUEST_PLAY_PAUSE, intentPlayOrPause, PendingIntent.FLAG_UPDATE_CURRENT);
                            mRemoteViews.setOnClickPendingIntent(R.id.widget_play, resultPendingIntentPlayOrPause);
                            mRemoteViewsSmall.setOnClickPendingIntent(R.id.widget_play, resultPendingIntentPlayOrPause);
                            mPlayNotificationManager.notify(PID, mPlayNotification);
                        }
                    }
                    break;
                case MusicController.ACTION_PAUSE:
                    setPause();
                    break;
                case MusicController.ACTION_NEXT:
                    setPlayNextOrPrevious(true, false);
                    break;
                case MusicController.ACTION_PREVIOUS:
                    setPlayNextOrPrevious(false, false);
                    break;
                case ACTION_STOP_CLOSE:
                    // Pauses through MusicController with the flag set so the play icon is left as
                    // it is. Only when the app has exited is the service fully torn down, with
                    // doFileChanged run before stopMusicService while the record is still set; the
                    // notification is always removed.
                    mIsNotificationPause = true;
                    MusicController.playPause(mContext);
                    if (sIsExited) {
                        LogHelper.customLogging(null, "停止服务并关闭程序");
                        doFileChanged(false);
                        infoPlayStopClose();
                        stopDown();
                        stopProxy();
                        if (getSizeTask != null) {
                            getSizeTask.setStop();
                            getSizeTask = null;
                        }
                        stopMusicService();
                        mBuddhaChant = null;
                        sIsExited = false;
                    }
                    mPlayNotificationManager.cancel(PID);//关闭通知
                    stopForeground(true);
                    break;
                case ACTION_STOP_SELF:
                    // Notification defaults to true when the bundle does not say. reset saves
                    // progress while the record still exists, and stopMusicService then runs with
                    // a null record.
                    boolean isNeedNotice = true;
                    if (bundle.containsKey(GlobalConfig.getKeyIsNeedNotice())) {
                        isNeedNotice = bundle.getBoolean(GlobalConfig.getKeyIsNeedNotice());
                    }
                    LogHelper.customLogging(null, "停止服务");
                    doFileChanged(false);
                    reset();
                    mLoopType = PreferencesCommon.readLoopType(mContext);
                    stopMusicService();
                    if (isNeedNotice) {
                        infoPlayStop();
                    }
                    break;
                case MusicController.ACTION_SEEK:
                    if (bundle.containsKey("value")) {
                        // The value is a long in milliseconds; the position is read back from the
                        // player so mCurrentProgress matches where it landed.
                        mMediaPlayer.seekTo(bundle.getLong("value"));
                        mCurrentProgress = mMediaPlayer.getCurrentPosition();
                    }
                    break;
                case MusicController.ACTION_CHANGE_PLAYLIST:
                    // A new playlist makes the stored indices meaningless, so the history is
                    // dropped.
                    if (mIndexList != null && mIndexList.size() > 0) {
                        mIndexList.clear();
                    }
                    break;
                case MusicController.ACTION_CHANGE_LOOP:
                    if (bundle.containsKey("value")) {
                        setLoopType(bundle.getInt("value"));
                    }
                    break;
                case MusicController.ACTION_PAUSE_FOR_VIDEO:
                    setPause();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the playlist from the database for the current album only when a list is in use and
     * the track is not the default music; the boolean passed to getBuddhaChantList is false only
     * when offline.
     */
    private void resetListByNet() {
        if (MusicPlayList.getInstance().isPlayListAvailable() && !mFilePath.equals(GlobalConfig.getDefaultMusic())) {
            if (mNetType != 0) {
                MusicPlayList.getInstance().setPlayList(mBuddhaChantService.getBuddhaChantList(mBuddhaChant.getSpecialId(), mBuddhaChant.getSpecialId2(), true));
            } else {
                MusicPlayList.getInstance().setPlayList(mBuddhaChantService.getBuddhaChantList(mBuddhaChant.getSpecialId(), mBuddhaChant.getSpecialId2(), false));
            }
            MusicPlayList.getInstance().setPlayListType(mBuddhaChant.getSpecialId());
        }

    }

    // 当网络改变的时候，重新获取列表。
    private void receiverNet(Context context, Intent intent) {
        switch (NetWorkHelper.getNetworkType(context)) {
            case 0:// 当时没有网络
                if (mNetType != 0) {
                    LogHelper.customLogging("没有网络");
                    mNetType = 0;

                    resetListByNet();
                    getList();
                }
                break;
            case 1:// 当时为wifi
                if (mNetType != 1) {
                    LogHelper.customLogging("网络为WIFI");
                    mNetType = 1;
                    resetListByNet();
                    getList();
                }
                break;
            case 3:// 当时为cmnet
                if (mNetType != 3) {
                    LogHelper.customLogging("网络为CMNET");
                    CommonHelper.showToast(context, R.string.tip_no_wifi, 0);
                    mNetType = 3;
                    resetListByNet();
                    getList();
                }
                break;
            case 2:// 当时为cmwap
                if (mNetType != 2) {
                    LogHelper.customLogging("网络为CMWAP");
                    mNetType = 2;
                    CommonHelper.showToast(context, R.string.tip_no_wifi, 0);
                    resetListByNet();
                    getList();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Side effect: copies the record's size into mFileLen; returns 0 when no record is set, which
     * makes setToPlay look the size up.
     */
    private long getFileSize() {
        if (null == mBuddhaChant) {
            return 0;
        }
        mFileLen = mBuddhaChant.getFileSize();
        return mFileLen;
    }

    /**
     * setAudioProgress runs first because it needs mBuddhaChant, which is cleared at the end. The
     * proxy is shut down so the next track builds a fresh one, and any pending size lookup is
     * stopped.
     */
    private void reset() {
        setAudioProgress();
        stopDown();
        stopProxy();
        mIsPlayed = false;
        mMusicState = MusicState.Default;
        mCurrentProgress = -1;
        mAllLen = 0;
        mFilePath = "";
        mFileLen = 0;
        mPlayCycleTime = -1;
        mBuddhaChant = null;
        mIsDownOk = false;
        if (getSizeTask != null) {
            getSizeTask.setStop();
            getSizeTask = null;
        }
    }

    private void stopProxy() {
        if (mHttpProxyCacheServer != null) {
            mHttpProxyCacheServer.shutdown();
            mHttpProxyCacheServer = null;
        }
    }

    /**
     * Reuses the running proxy or builds one through ProxyCacheManager on the cache directory from
     * FileHelper.getSdCardCachePath; it always returns true.
     */
    private boolean initHttpGetProxy(String url, String keySoundType, long fileLen) {
        if (mHttpProxyCacheServer == null) {
            File cacheFile = new File(FileHelper.getSdCardCachePath(mContext, 0));
            mHttpProxyCacheServer = ProxyCacheManager.getProxy(mContext, cacheFile);
        }
        return true;
    }

    /**
     * Without an SD card only a toast is shown; the player and service are left as they are.
     */
    private void prepareToPlay() {
        if (!SdCardAndFileHelper.sdCardExist()) {
            CommonHelper.showToast(mContext, R.string.sdcard_not_exist, 0);
        } else {
            startPlay();
        }
    }

    /**
     * Seeks again to the recorded position once the player has started; a position of 0 or less
     * starts from the beginning.
     */
    private void restartSeek() {
        if (mCurrentProgress > 0) {
            mMediaPlayer.seekTo(mCurrentProgress);
        }
    }

    /**
     * Runs only while the duration is unknown. The record is reread from the database, and its
     * stored duration is written when it is below 20, which is taken as not yet set; for example a
     * stored 0 becomes the 312,000 ms read from the player.
     */
    private void startGetLen() {
        if (mAllLen <= 0) {
            mAllLen = (int) mMediaPlayer.getDuration();// 必须要在开始播放后才能取到
            infoGetLength();
            if (mBuddhaChant != null) {
                if (mIsAlive && mMusicState != MusicState.Default && mBuddhaChant.getId() == mBuddhaChant.getId()) {//已经创建且当前播放
                    mBuddhaChant = mBuddhaChantService.getBuddhaChant(mBuddhaChant.getId());//从数据库重新读取
                }
                if (mBuddhaChant != null && mBuddhaChant.getId() > 0 && mBuddhaChant.getChantAllTime() < 20) {
                    mBuddhaChant.setChantAllTime(mAllLen);
                    LogHelper.customLogging("startGetLen是否已经下载：" + mBuddhaChant.getIsDownCompeleted());
                    mBuddhaChantService.insertObj(mBuddhaChant);
                }
            }
        }
    }

    /**
     * Forwards buffered bytes and total bytes to the second progress listener when one is set.
     */
    private void updateProgress(long bufferPosition, long duration) {
        if (mOnSecondProgressUpdateListener != null) {
            mOnSecondProgressUpdateListener.OnSecondProgressUpdate(bufferPosition, duration);
        }
    }

    private void stopDown() {
    }

    /**
     * Replaces the single static listener; passing null detaches it.
     */
    public static void setOnSecondProgressUpdateListener(
            OnSecondProgressUpdateListener onSecondProgressUpdateListener) {
        mOnSecondProgressUpdateListener = onSecondProgressUpdateListener;
    }

    public static void setOnInfoListener(OnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;
    }

    /**
     * Asks for transient focus on the music stream and reports whether it was granted; callers in
     * this class start playback whatever the result is.
     */
    public boolean requestAudioFocus() {
        if (afChangeListener != null) {
            int result = mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives focus back when the service stops, so other apps' audio is no longer held off.
     */
    public void abandonAudioFocus() {
        if (null != mAudioManager && null != afChangeListener) {
            mAudioManager.abandonAudioFocus(afChangeListener);
        }
    }
}
