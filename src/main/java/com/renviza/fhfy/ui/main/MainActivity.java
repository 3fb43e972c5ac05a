/*
 * The home screen: a title bar with the settings entry (and, while logged out, the login entry),
 * the home banner with a link to XFDH above the home feed (MainTopAdapter1, whose providers open
 * the entries), and the music bar. The feed is shown from local storage first; when online the home
 * module, and the albums of its categories, are downloaded in the background and the list and
 * banner are shown again. A category event from a header, picture or banner opens XFDH for 253 and
 * the album menu for any other type.
 */
package com.renviza.fhfy.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.renviza.base.GlobalConfig;
import com.renviza.base.MyBaseActivity;
import com.renviza.fhfy.R;
import com.renviza.fhfy.biz.BuddhaChantAlbumService;
import com.renviza.fhfy.biz.BuddhaChantService;
import com.renviza.fhfy.ui.album.AlbumMenuActivity;
import com.renviza.fhfy.ui.main.adapter.MainTopAdapter1;
import com.renviza.fhfy.ui.user.SettingActivity;
import com.renviza.fhfy.util.AsyncTaskTools;
import com.renviza.fhfy.util.BannerUtil;
import com.renviza.fhfy.util.LoginUtil;
import com.renviza.fhfy.util.eventbus.MessageEvent;
import com.renviza.greendao.RecommendFile;
import com.renviza.kdmsp.tool.NetWorkHelper;

import java.util.ArrayList;

public class MainActivity extends MyBaseActivity {
    /**
     * Request code for the settings screen opened from the title bar's settings entry.
     */
    private static final int REQUEST_SETTING = 1;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout easyRefreshLayout;
    private ConvenientBanner fgConvenientBanner;
    private TextView txtLogin;
    /**
     * The feed adapter; showData replaces its rows on each load, beneath the banner header added
     * in init.
     */
    private MainTopAdapter1 adapter;
    private BuddhaChantService mBuddhaChantService;
    private BuddhaChantAlbumService mBuddhaChantAlbumService;
    /**
     * The download in flight, or the last one started; loadData cancels it before starting a new
     * one, and onDestroy cancels it too.
     */
    private AsyncTaskTools mAsyncTaskTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and both views are found before super.onCreate, because init() reads
        // recyclerView and easyRefreshLayout and they must already be assigned whenever it runs.
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.recycler_view);
        easyRefreshLayout = findViewById(R.id.easy_refresh_layout);
        super.onCreate(savedInstanceState);
        initMusic();
    }

    @Override
    protected void init() {
        super.init();
        setTitle(mContext.getString(R.string.app_name));
        // The home screen hides the title bar's return button.
        findViewById(R.id.btn_return).setVisibility(View.GONE);
        TextView txtSetting = findViewById(R.id.txt_title_icon_3);
        txtSetting.setText("设置");
        txtSetting.setVisibility(View.VISIBLE);
        txtSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, SettingActivity.class), REQUEST_SETTING);
            }
        });
        txtLogin = findViewById(R.id.txt_title_login);
        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With promptLogin true this opens LoginActivity when no user is logged in; the
                // returned flag is not needed here, and onResume hides this entry once a login has
                // happened.
                LoginUtil.getIsLogin(mContext, true);
            }
        });
        mBuddhaChantService = new BuddhaChantService(mContext);
        mBuddhaChantAlbumService = new BuddhaChantAlbumService(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts empty; loadData fills it from storage right after, through showData.
        adapter = new MainTopAdapter1(new ArrayList<RecommendFile>());
        recyclerView.setAdapter(adapter);
        // The header is inflated with the list's parent only for layout params and is not
        // attached, since addHeaderView places it into the adapter.
        View headerView = getLayoutInflater().inflate(R.layout.head_top_xfdh,
                (ViewGroup) recyclerView.getParent(), false);
        fgConvenientBanner = headerView.findViewById(R.id.fg_convenientBanner);
        TextView txtMenu = headerView.findViewById(R.id.fg_main_top_menu);
        txtMenu.setText(mContext.getString(R.string.main_page_text_2));
        txtMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same destination as a category event of type 253 in receiveEvent.
                XFDHActivity.open(mContext, 0);
            }
        });
        adapter.addHeaderView(headerView);
        easyRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_btn_normal));
        easyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull after the activity is destroyed starts nothing.
                if (!mDestroy) loadData();
            }
        });
        // First load: the stored feed at once, then a download when online.
        loadData();
    }

    private void loadData() {
        // The spinner shows from the start, so a pull and the first load look the same; every path
        // below turns it off again.
        easyRefreshLayout.setRefreshing(true);
        // Stored data is shown first, so the feed is not empty while offline or while the download
        // runs.
        showData(); //本地
        // Offline: only the stored feed is shown and the spinner stops; no download starts.
        if (!NetWorkHelper.isNetworkAvailable(mContext, false)) {
            easyRefreshLayout.setRefreshing(false);
            return;
        }
        // A pull during a running download cancels that one, so only the newest task's result
        // reaches onPostExecute.
        if (mAsyncTaskTools != null) mAsyncTaskTools.cancel(true);
        mAsyncTaskTools = new AsyncTaskTools();
        mAsyncTaskTools.setAsyncTaskListener(new AsyncTaskTools.AsyncTaskListener() {
            @Override
            public Integer doInBackground() {
                // Only this count decides whether the screen is redrawn; the album and module 253
                // downloads below do not change it.
                int count = mBuddhaChantService.downRecommendFile(0);
                // The album menu and album detail read albums from storage: fetch each category's.
                for (RecommendFile file : mBuddhaChantService.getRecommendFileDaoHelper().getRecommendFileListByModule(0)) {
                    // Entries with id 0 are the category rows; their typeId selects which album
                    // list to fetch.
                    if (file.getId() == 0) mBuddhaChantAlbumService.downEntityList(file.getTypeId());
                }
                // XFDH reads its banner from storage once, when it opens: fetch its module too.
                mBuddhaChantService.downRecommendFile(253);
                return count;
            }

            @Override
            public void onPostExecute(Integer result) {
                // Destroyed while downloading: the views are left alone.
                if (mDestroy) return;
                // A positive count reloads the list and banner from storage; a count of 0, such as
                // when nothing new was downloaded, leaves the local view as it is and only stops
                // the spinner.
                if (result > 0) showData();
                easyRefreshLayout.setRefreshing(false);
            }
        });
        mAsyncTaskTools.execute();
    }

    private void showData() {
        adapter.setNewData(mBuddhaChantService.getRecommendFileDaoHelper().getRecommendFileListByModule(0));
        // The module 0 banner is built again on every show, so new downloads appear in it.
        BannerUtil.initMainBanner(mContext, 0, fgConvenientBanner);
    }

    @Override
    protected void receiveEvent(MessageEvent event) {
        // Events with any other code are ignored.
        if (event.getCode() == GlobalConfig.getCodeBackFromTextItemProvider()) {
            if (event.getType() == 253) {
                XFDHActivity.open(mContext, 0);
            } else {
                AlbumMenuActivity.open(mContext, event.getType());
            }
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Opts into the event bus so that receiveEvent gets the category events.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the login entry disappears after returning from a successful
        // login.
        txtLogin.setVisibility(GlobalConfig.getIsLogin() ? View.GONE : View.VISIBLE);
        // The banner turns only while the screen is in front; onPause stops it.
        fgConvenientBanner.startTurning();
    }

    @Override
    public void onPause() {
        super.onPause();
        fgConvenientBanner.stopTurning();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps a finished download from redrawing; onPostExecute also checks
        // mDestroy for a task that has already run.
        if (mAsyncTaskTools != null) mAsyncTaskTools.cancel(true);
        super.onDestroy();
    }
}
