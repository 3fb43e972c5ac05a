/*
 * Batch download of one album's chants: a list with a check box and a progress text per chant, and
 * a download button. Mode 0 downloads the checked chants' audio files, mode 1 their video files
 * (testFile of an audio chant, chantFile of a video chant) and lists only the chants that have one.
 * Files go into the media folder under their URL's last path segment, where MusicService looks for
 * local copies. A finished file marks its chant downloaded and posts the download event.
 */
package com.renviza.fhfy.ui.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renviza.base.GlobalConfig;
import com.renviza.base.MyBaseActivity;
import com.renviza.fhfy.R;
import com.renviza.fhfy.biz.BuddhaChantService;
import com.renviza.fhfy.model.EnumType;
import com.renviza.fhfy.util.AsyncTaskTools;
import com.renviza.fhfy.util.EXNetWorkHelper;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.DownInfoHelper;
import com.renviza.fhfy.util.eventbus.EventBusUtil;
import com.renviza.fhfy.util.eventbus.MessageEvent;
import com.renviza.greendao.BuddhaChant;
import com.renviza.kdmsp.tool.MyToast;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows, check marks and progress texts are kept apart: mData holds the rows, mChecked the ids, and
 * mProgress the text for each download URL.
 */
public class ChantBatchDownActivity extends MyBaseActivity {

    public static void open(Context context, int albumId, int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("server_id", albumId);
        bundle.putInt("mode", mode);
        context.startActivity(new Intent(context, ChantBatchDownActivity.class).putExtras(bundle));
    }

    private RecyclerView recyclerView;
    private BuddhaChantService mBuddhaChantService;
    private BatchDownAdapter adapter;
    private List<BuddhaChant> mData = new ArrayList<>();
    /**
     * Chant ids (getId) of the checked rows; the set survives row recycling, so a check mark comes
     * back when a row is bound again.
     */
    private Set<Integer> mChecked = new HashSet<>();
    // download URL -> progress text of its row
    private Map<String, String> mProgress = new HashMap<>();
    /**
     * Loads the list in the background; it is cancelled in onDestroy.
     */
    private AsyncTaskTools mAsyncTaskTools;
    private int mAlbumID;
    private int mMode;
    /**
     * Makes sure the status listener is registered at most once, on the first download press, and
     * unregistered in onDestroy only if it was registered.
     */
    private boolean mRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chant_batch_down);
        recyclerView = findViewById(R.id.recycler_view);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        super.init();
        Bundle bundle = getIntent().getExtras();
        // Without extras, the album id and the mode both stay 0, which means audio mode.
        if (bundle != null) {
            mAlbumID = bundle.getInt("server_id");
            mMode = bundle.getInt("mode");
        }
        setTitle(mMode == 0 ? "批量下载音频" : "批量下载视频");
        findViewById(R.id.btn_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDown();
            }
        });
        mBuddhaChantService = new BuddhaChantService(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BatchDownAdapter();
        recyclerView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // The network check runs on the main thread before the task starts, and its result is
        // passed to the list query.
        final boolean online = EXNetWorkHelper.isNetworkAvailable(mContext, false);
        // The list is filled in the background and copied into mData only in onPostExecute, so
        // mData changes only on the main thread.
        final List<BuddhaChant> list = new ArrayList<>();
        mAsyncTaskTools = new AsyncTaskTools();
        mAsyncTaskTools.setAsyncTaskListener(new AsyncTaskTools.AsyncTaskListener() {
            @Override
            public Integer doInBackground() {
                for (BuddhaChant chant : mBuddhaChantService.getBuddhaChantList(0, mAlbumID, online)) {
                    // Mode 1 lists only the chants that have a video file.
                    if (mMode == 0 || !TextUtils.isEmpty(getDownUrl(chant))) list.add(chant);
                }
                // The count is not used; the rows come from list.
                return list.size();
            }

            @Override
            public void onPostExecute(Integer result) {
                // A destroyed activity leaves mData and the adapter untouched.
                if (mDestroy) return;
                mData.clear();
                mData.addAll(list);
                adapter.setNewData(mData);
            }
        });
        mAsyncTaskTools.execute();
    }

    private String getDownUrl(BuddhaChant chant) {
        // Mode 1 with fileType 0 takes testFile; every other case takes chantFile. For example,
        // mode 0 with any chant gives chantFile, mode 1 with a video chant gives chantFile, and
        // mode 1 with an audio chant gives testFile. The chosen path is then resolved to a server
        // URL.
        return EXStringHelper.getAttachServeUrl(mContext, mMode == 1 && chant.getFileType() == 0 ? chant.getTestFile() : chant.getChantFile());
    }

    private void startDown() {
        // With nothing checked, a toast is shown and no download starts.
        if (mChecked.isEmpty()) {
            MyToast.show(mContext, "请选择要下载的文件");
            return;
        }
        if (!EXNetWorkHelper.isNetworkAvailable(mContext, true)) return;
        if (!mRegistered) {
            // The listener is registered before any download is handed over, so early status
            // events for these URLs are not missed.
            FileDownloader.registerDownloadStatusListener(mOnFileDownloadStatusListener);
            mRegistered = true;
        }
        for (BuddhaChant chant : mData) {
            String url = getDownUrl(chant);
            // Unchecked chants and chants without a download URL are skipped.
            if (!mChecked.contains(chant.getId()) || TextUtils.isEmpty(url)) continue;
            // A URL put in mProgress counts as started from this screen; status events for any
            // other URL are ignored by setProgress and the completion handler.
            mProgress.put(url, "0%");
            DownInfoHelper.detectDownByType(mContext, url, 0);
        }
        // Redraws the rows so each started chant shows 0%.
        adapter.notifyDataSetChanged();
    }

    private void setProgress(String url, String text) {
        // Ignores events after destruction and events for URLs not started here.
        if (mDestroy || !mProgress.containsKey(url)) return;
        mProgress.put(url, text);
        adapter.notifyDataSetChanged();
    }

    private OnFileDownloadStatusListener mOnFileDownloadStatusListener = new OnSimpleFileDownloadStatusListener() {
        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            int size = downloadFileInfo.getFileSize();
            // The 100L keeps the multiplication in long; for example, 2,500,000 of 10,000,000
            // bytes gives 250,000,000 / 10,000,000 = 25, shown as "25%". A size of 0 or below
            // shows "0%", which also avoids dividing by zero.
            setProgress(downloadFileInfo.getUrl(), (size > 0 ? downloadFileInfo.getDownloadedSize() * 100L / size : 0) + "%");
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            String url = downloadFileInfo.getUrl();
            if (mDestroy || !mProgress.containsKey(url)) return;
            // Every chant whose URL matches is marked and stored, so chants that share one file
            // are all marked downloaded.
            for (BuddhaChant chant : mData) {
                if (url.equals(getDownUrl(chant))) {
                    chant.setIsDownCompeleted(true);
                    mBuddhaChantService.getBuddhaChantDaoHelper().insertOrUpdate(chant);
                }
            }
            setProgress(url, "已下载");
            // The event's file type follows the mode: Audio for mode 0 and Video for mode 1.
            EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromDownload(),
                    (mMode == 0 ? EnumType.CommonFileType.Audio : EnumType.CommonFileType.Video).getType(), 0));
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
            // The failure text is set only for a URL that was started here.
            setProgress(url, "下载失败");
        }
    };

    private class BatchDownAdapter extends BaseQuickAdapter<BuddhaChant, BaseViewHolder> {
        BatchDownAdapter() {
            // Starts with no data; loadData fills the rows through setNewData.
            super(R.layout.item_batch_down, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final BuddhaChant item) {
            helper.setText(R.id.item_title, item.getChantName());
            // The row finds its progress by the chant's download URL; a row that was never started
            // shows an empty text.
            String progress = mProgress.get(getDownUrl(item));
            helper.setText(R.id.item_progress, progress == null ? "" : progress);
            CheckBox checkBox = helper.getView(R.id.item_check);
            // The listener is removed before setChecked, so that a recycled row's old listener
            // does not add or remove the previous chant's id.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(mChecked.contains(item.getId()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mChecked.add(item.getId());
                    } else {
                        mChecked.remove(item.getId());
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the list task so onPostExecute does not run for this finished screen.
        if (mAsyncTaskTools != null) mAsyncTaskTools.cancel(true);
        // Unregistering stops download events from reaching this activity after it is destroyed.
        if (mRegistered) FileDownloader.unregisterDownloadStatusListener(mOnFileDownloadStatusListener);
        super.onDestroy();
    }
}
