/*
 * Shows a two-column grid of sections for the sub-albums of the album passed in as "server_id",
 * with a banner and a menu link above it. Each section is a header followed by its files. init
 * reads the extra, creates the two services and builds the list. initListView wires the clicks,
 * then initListener starts the first load, and addHeadView adds the banner. Every load first
 * rebuilds mSectionData from local storage; when online, it then downloads albums and recommended
 * files in the background and rebuilds again if anything arrived. Swipe-to-refresh repeats the
 * load, and mDestroy guards callbacks that arrive after destruction.
 */
package com.renviza.fhfy.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renviza.base.MyBaseActivity;
import com.renviza.fhfy.R;
import com.renviza.fhfy.biz.BuddhaChantAlbumService;
import com.renviza.fhfy.biz.BuddhaChantService;
import com.renviza.fhfy.model.SectionBuddhaChant;
import com.renviza.fhfy.ui.VideoPlayActivity;
import com.renviza.fhfy.ui.album.AlbumDetailActivity;
import com.renviza.fhfy.ui.album.AlbumMenuActivity;
import com.renviza.fhfy.ui.main.adapter.SectionChantAdapter;
import com.renviza.fhfy.util.AsyncTaskTools;
import com.renviza.fhfy.util.BannerUtil;
import com.renviza.fhfy.util.EXDateHelper;
import com.renviza.fhfy.util.RecyclerViewUtils;
import com.renviza.greendao.BuddhaChantAlbum;
import com.renviza.greendao.RecommendFile;
import com.renviza.kdmsp.tool.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

public class XFDHActivity extends MyBaseActivity {
    /**
     * Starts this screen for one parent album; the id is carried under "server_id" and becomes
     * mAlbumID in init, which stays 0 when the extra is absent.
     */
    public static void open(Context context, int serverId) {
        Bundle bundle = new Bundle();
        bundle.putInt("server_id", serverId);
        context.startActivity(new Intent(context, XFDHActivity.class).putExtras(bundle));
    }

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.easy_refresh_layout)
    SwipeRefreshLayout easyRefreshLayout;

    private BuddhaChantService mBuddhaChantService;
    private BuddhaChantAlbumService mBuddhaChantAlbumService;
    private List<SectionBuddhaChant> mSectionData;
    private SectionChantAdapter adapter;

    private ConvenientBanner fgConvenientBanner;

    /**
     * setListChantData rebuilds the list only when this is 1; both the first load and each refresh
     * set it to 1 before loading.
     */
    private int mPageIndex = 1;
    /**
     * Album type passed to every service query, to the banner and to the menu screen.
     */
    private int mAlbumType = 253;

    //父节点ID
    private int mAlbumID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content and bindings are set before super.onCreate because init() dereferences
        // recyclerView and easyRefreshLayout, so those views must exist before anything calls it.
        setContentView(R.layout.activity_xfdh);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        initMusic();
    }

    @Override
    protected void init() {
        super.init();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("server_id")) {
            mAlbumID = bundle.getInt("server_id");
        }
        mBuddhaChantService = new BuddhaChantService(mContext);
        mBuddhaChantAlbumService = new BuddhaChantAlbumService(mContext);
        mSectionData = new ArrayList<>();
        setTitle(mContext.getString(R.string.main_page_text_2));
        initListView();
    }

    private void initListView() {
        easyRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_btn_normal));
        // Two columns; the adapter gets one layout for file cells and one for section headers.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        adapter = new SectionChantAdapter(R.layout.item_main_top_fg_hdwd, R.layout.item_section_head_more, mSectionData);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mSectionData directly. Headers, and entries without a file,
                // open the album detail for their headerId; every other entry plays its file by
                // id.
                SectionBuddhaChant sectionBuddhaChant = mSectionData.get(position);
                if (sectionBuddhaChant.isHeader || sectionBuddhaChant.t == null) {
                    AlbumDetailActivity.open(mContext, sectionBuddhaChant.headerId);
                } else {
                    VideoPlayActivity.open(mContext, sectionBuddhaChant.t.getId(), "");
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SectionBuddhaChant sectionBuddhaChant = mSectionData.get(position);
                int id = view.getId();
                // Only the "more" child view reacts here, and it opens the same album detail as
                // tapping the header.
                if (id == R.id.more) {
                    AlbumDetailActivity.open(mContext, sectionBuddhaChant.headerId);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // initListener starts the first load before the banner header is added; both only need the
        // adapter set above.
        initListener();
        addHeadView();
    }

    private void addHeadView() {
        // Inflated against the RecyclerView's parent to get layout params, but not attached,
        // because the adapter adds it as a header view.
        View headerView = getLayoutInflater().inflate(R.layout.head_top_xfdh,
                (ViewGroup) recyclerView.getParent(), false);
        fgConvenientBanner = headerView.findViewById(R.id.fg_convenientBanner);
        TextView textView = headerView.findViewById(R.id.fg_main_top_menu);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumMenuActivity.open(mContext, mAlbumType);
            }
        });
        // The banner content is chosen by the same album type and parent id as the list.
        BannerUtil.initBanner(mContext, mAlbumType, mAlbumID, fgConvenientBanner);
        adapter.addHeaderView(headerView);
    }

    private void initListener() {
        mPageIndex = 1;
        loadNetData();
        easyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh after destruction is ignored; otherwise the list restarts from page 1.
                if (mDestroy) {
                    return;
                }
                mPageIndex = 1;
                loadNetData();
            }
        });
    }

    private void loadNetData() {
        easyRefreshLayout.setRefreshing(true);
        // Local data is shown first, so the list is filled even when offline or while the download
        // runs.
        setListChantData(); //本地
        if (!NetWorkHelper.isNetworkAvailable(mContext, false)) {
            easyRefreshLayout.setRefreshing(false);
            return;
        }
        // Only one download runs at a time: an unfinished earlier task is cancelled before the new
        // one starts.
        if (mAsyncTaskTools != null && !mAsyncTaskTools.isCancelled()) {
            mAsyncTaskTools.cancel(true);
        }
        mAsyncTaskTools = new AsyncTaskTools();
        mAsyncTaskTools.setAsyncTaskListener(new AsyncTaskTools.AsyncTaskListener() {

            @Override
            public Integer doInBackground() {
                // Albums are downloaded before files, and only the file download's result reaches
                // onPostExecute.
                mBuddhaChantAlbumService.downEntityList(mAlbumType);
                return mBuddhaChantService.downRecommendFile(mAlbumType);
            }

            @Override
            public void onPostExecute(Integer result) {
                if (mDestroy) {
                    return;
                }
                // A result of 0 or less keeps the list that was built from local data before the
                // download.
                if (result > 0) {
                    setListChantData();
                }
                easyRefreshLayout.setRefreshing(false);
            }
        });
        mAsyncTaskTools.execute();
    }

    /**
     * 从本地数据重建分组列表
     */
    private void setListChantData() {
        // For each sub-album, a file with id 0 becomes a section header carrying its typeId,
        // typeName and update flag, and every other file becomes a cell; albums without files add
        // nothing. Example: files [id 0 "A", id 5, id 7] give header A, then cells 5 and 7.
        if (mPageIndex == 1) {
            mSectionData.clear();
            List<BuddhaChantAlbum> albumList = mBuddhaChantAlbumService.getSubAlbumList(mAlbumID, mAlbumType);
            // With no album list the method stops here, leaving mSectionData cleared.
            if (albumList == null) {
                return;
            }
            for (BuddhaChantAlbum album : albumList) {
                List<RecommendFile> list = mBuddhaChantService.getRecommendFileDaoHelper().getXFDHRecommendFileListByType(mAlbumType, album.getId());
                if (list == null || list.size() < 1) {
                    continue;
                } else {
                    for (RecommendFile file : list) {
                        if (file.getId() != 0) {
                            mSectionData.add(new SectionBuddhaChant(file));
                        } else {
                            mSectionData.add(new SectionBuddhaChant(true, file.getTypeId(), file.getTypeName(), EXDateHelper.getSignUpdateData(file.getUpdateTime()), true));
                        }
                    }
                }
            }
            adapter.setNewData(mSectionData);
            adapter.removeAllFooterView();
            adapter.addFooterView(RecyclerViewUtils.addCommonFooterView(this, recyclerView));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner exists only after addHeadView, hence the null check; it turns only while the
        // screen is in the foreground.
        if (fgConvenientBanner != null) {
            fgConvenientBanner.startTurning();
        }
    }

    // 停止广告条的自动播放
    @Override
    public void onPause() {
        super.onPause();
        if (fgConvenientBanner != null) {
            fgConvenientBanner.stopTurning();
        }
    }

    /**
     * Holds the current download task so that a new load or onDestroy can cancel it.
     */
    private AsyncTaskTools mAsyncTaskTools;

    @Override
    public void onDestroy() {
        // Cancels any running download before the base teardown; onPostExecute also checks
        // mDestroy in case it still runs.
        if (mAsyncTaskTools != null) {
            mAsyncTaskTools.cancel(true);
        }
        super.onDestroy();
    }
}
