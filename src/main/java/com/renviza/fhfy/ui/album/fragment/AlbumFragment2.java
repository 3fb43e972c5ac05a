/*
 * The "课程" page of AlbumDetailActivity: the album's chants with AlbumDetailAdapter, shown from
 * storage and shown again after a background download of the album's chants. A row plays its
 * chant (video files in VideoPlayActivity, others in AudioPlayActivity); the row's video icon
 * opens VideoPlayActivity.
 */
package com.renviza.fhfy.ui.album.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renviza.base.MyBaseFragment;
import com.renviza.fhfy.R;
import com.renviza.fhfy.biz.BuddhaChantService;
import com.renviza.fhfy.ui.AudioPlayActivity;
import com.renviza.fhfy.ui.VideoPlayActivity;
import com.renviza.fhfy.ui.album.adapter.AlbumDetailAdapter;
import com.renviza.fhfy.util.AsyncTaskTools;
import com.renviza.fhfy.util.EXNetWorkHelper;
import com.renviza.greendao.BuddhaChant;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance reads its album id from the "server_id" argument and keeps mData as the one list
 * both the adapter and the click listeners use.
 */
public class AlbumFragment2 extends MyBaseFragment {
    private BuddhaChantService mBuddhaChantService;
    private AlbumDetailAdapter adapter;
    /**
     * showData refills this list in place and hands the same instance back to the adapter, so
     * click positions keep matching the rows shown.
     */
    private List<BuddhaChant> mData = new ArrayList<>();
    private AsyncTaskTools mAsyncTaskTools;
    private int mAlbumId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_2, container, false);
        // A missing arguments bundle falls back to album id 0.
        mAlbumId = getArguments() == null ? 0 : getArguments().getInt("server_id");
        mBuddhaChantService = new BuddhaChantService(mContext);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new AlbumDetailAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View v, int position) {
                BuddhaChant chant = mData.get(position);
                // fileType 1 opens the video player; every other type opens the audio player.
                if (chant.getFileType() == 1) {
                    VideoPlayActivity.open(mContext, chant.getId(), chant.getChantName());
                } else {
                    AudioPlayActivity.open(mContext, chant.getId(), chant.getChantName());
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View v, int position) {
                // Only the video icon reacts, and it always opens VideoPlayActivity, even for an
                // audio chant.
                if (v.getId() == R.id.item_fg_video) {
                    VideoPlayActivity.open(mContext, mData.get(position).getId(), mData.get(position).getChantName());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Stored chants appear at once, and the list is drawn again only if the download below
        // brings in chants.
        showData();
        loadNetData();
        return view;
    }

    private void showData() {
        mData.clear();
        // Reads the album's chants from storage only; the false flag keeps this read off the
        // network.
        mData.addAll(mBuddhaChantService.getBuddhaChantList(0, mAlbumId, false));
        adapter.setNewData(mData);
    }

    private void loadNetData() {
        // When offline, no task is started, so mAsyncTaskTools stays null and onDestroyView has
        // nothing to cancel.
        if (!EXNetWorkHelper.isNetworkAvailable(mContext, false)) return;
        mAsyncTaskTools = new AsyncTaskTools();
        mAsyncTaskTools.setAsyncTaskListener(new AsyncTaskTools.AsyncTaskListener() {
            @Override
            public Integer doInBackground() {
                // The result is the count from downChantList; only a count above 0 leads to a
                // redraw.
                return mBuddhaChantService.downChantList(mAlbumId);
            }

            @Override
            public void onPostExecute(Integer result) {
                // isAdded() stops a redraw when the fragment has already been detached from its
                // activity.
                if (result > 0 && isAdded()) showData();
            }
        });
        mAsyncTaskTools.execute();
    }

    @Override
    public void onDestroyView() {
        // A cancelled task skips onPostExecute, so no list is touched after the view is gone.
        if (mAsyncTaskTools != null) mAsyncTaskTools.cancel(true);
        super.onDestroyView();
    }
}
