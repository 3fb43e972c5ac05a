/*
 * Searches the stored chants by name: a keyword box and a search button, the matches listed with
 * RecentUpdateAdapter. A tap plays the file (video files in VideoPlayActivity, others in
 * AudioPlayActivity); an empty keyword only says so.
 */
package com.renviza.fhfy.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renviza.base.MyBaseActivity;
import com.renviza.fhfy.R;
import com.renviza.fhfy.biz.BuddhaChantService;
import com.renviza.fhfy.ui.AudioPlayActivity;
import com.renviza.fhfy.ui.VideoPlayActivity;
import com.renviza.fhfy.ui.main.adapter.RecentUpdateAdapter;
import com.renviza.greendao.RecommendFile;
import com.renviza.kdmsp.tool.MyToast;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends MyBaseActivity {
    private EditText editKeyword;
    private RecyclerView recyclerView;
    private RecentUpdateAdapter adapter;
    private BuddhaChantService mBuddhaChantService;
    /**
     * The list behind the adapter; search clears and refills this same list, so the position in
     * onItemClick indexes the rows on screen.
     */
    private List<RecommendFile> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and views are set before super.onCreate, since init() and search read these
        // fields.
        setContentView(R.layout.activity_search);
        editKeyword = findViewById(R.id.search_edit);
        recyclerView = findViewById(R.id.recycler_view);
        super.onCreate(savedInstanceState);
        initMusic();
    }

    @Override
    protected void init() {
        super.init();
        setTitle("搜索");
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        mBuddhaChantService = new BuddhaChantService(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new RecentUpdateAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                RecommendFile file = mData.get(position);
                // fileType 1 opens the video player; every other value, including 0, goes to the
                // audio player.
                if (file.getFileType() == 1) {
                    VideoPlayActivity.open(mContext, file.getId(), file.getName());
                } else {
                    AudioPlayActivity.open(mContext, file.getId(), file.getName());
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void search() {
        // Trimmed first, so a keyword of only spaces counts as empty.
        String keyword = editKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword shows only a toast, and the previous results stay listed.
            MyToast.show(mContext, "请输入关键字");
            return;
        }
        mData.clear();
        // Matches come from the dao helper's name search, run on the main thread when the button
        // is tapped.
        mData.addAll(mBuddhaChantService.getRecommendFileDaoHelper().searchByName(keyword));
        // An empty result clears the list.
        adapter.setNewData(mData);
    }
}
