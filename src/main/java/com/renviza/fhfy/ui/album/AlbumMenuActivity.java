/*
 * Shows the two-level menu of sub-albums under one album id in a three-column grid, with each
 * top-level sub-album as a section header followed by its own children. open passes the id as the
 * "server_id" extra. onCreate binds the views, and init reads the id and builds the list through
 * BuddhaChantAlbumService. A tap on a child opens AlbumDetailActivity for that album. Return goes
 * back, and the title icon shows a toast and closes the screen.
 */
package com.renviza.fhfy.ui.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renviza.base.MyBaseActivity;
import com.renviza.fhfy.R;
import com.renviza.fhfy.biz.BuddhaChantAlbumService;
import com.renviza.fhfy.model.SectionAlbum;
import com.renviza.fhfy.ui.album.adapter.SectionAlbumAdapter;
import com.renviza.fhfy.util.EXDateHelper;
import com.renviza.fhfy.util.RecyclerViewUtils;
import com.renviza.greendao.BuddhaChantAlbum;
import com.renviza.kdmsp.tool.CommonHelper;

import java.util.ArrayList;
import java.util.List;

public class AlbumMenuActivity extends MyBaseActivity {
    @BindView(R.id.txt_title)
    TextView txtTitle;//标题
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;//列表

    /**
     * Stays 0 when the activity was started without the "server_id" extra.
     */
    private int mAlbumID = 0;
    private BuddhaChantAlbumService mBuddhaChantAlbumService;
    private SectionAlbumAdapter adapter;
    private List<SectionAlbum> mData;//数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and txtTitle and recyclerView are bound before super.onCreate, so
        // these fields are filled before the base class starts its own setup.
        setContentView(R.layout.activity_hdfy_menu);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        initMusic();
    }

    //打开该Activity的方法
    public static void open(Context context, int albumId) {
        Bundle bundle = new Bundle();
        // The key must match the one init reads back.
        bundle.putInt("server_id", albumId);
        context.startActivity(new Intent(context, AlbumMenuActivity.class).putExtras(bundle));
    }

    @Override
    protected void init() {
        super.init();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("server_id")) {
                mAlbumID = bundle.getInt("server_id");
            }
        }
        txtTitle.setText("目录");
        mBuddhaChantAlbumService = new BuddhaChantAlbumService(mContext);
        initListView();

    }

    private void initListView() {
        // Three columns, with headers and children all coming from the same mData list.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mData = getListData();
        adapter = new SectionAlbumAdapter(R.layout.item_album_menu, R.layout.item_section_head, mData);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position indexes mData directly. Header rows do nothing, and only
                // child rows carry an album in t.
                SectionAlbum sectionAlbum = mData.get(position);
                if (!sectionAlbum.isHeader) {
                    AlbumDetailActivity.open(mContext, sectionAlbum.t);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The footer goes in after the adapter, so it follows the data rows and does not shift
        // their positions.
        adapter.addFooterView(RecyclerViewUtils.addCommonFooterView(this, recyclerView));
    }

    /**
     * 构建相册结构
     */
    private List<SectionAlbum> getListData() {
        List<SectionAlbum> list = new ArrayList<>();
        List<BuddhaChantAlbum> listAll = mBuddhaChantAlbumService.getSubAlbumList(0, mAlbumID);
        if (listAll == null) {
            // With no first-level albums the list is empty, and the grid shows only the footer.
            return list;
        }
        for (BuddhaChantAlbum buddhaChantAlbum : listAll) {
            SectionAlbum sectionAlbum = new SectionAlbum(true, buddhaChantAlbum.getId(), buddhaChantAlbum.getSpecialName(), EXDateHelper.getSignUpdateData(buddhaChantAlbum.getUpdateTime()), false);
            list.add(sectionAlbum);
            List<BuddhaChantAlbum> listAll2 = mBuddhaChantAlbumService.getSubAlbumList(buddhaChantAlbum.getId(), mAlbumID);
            if (listAll2 != null && !listAll2.isEmpty()) {
                for (BuddhaChantAlbum buddhaChantAlbum2 : listAll2) {
                    list.add(new SectionAlbum(buddhaChantAlbum2));
                }
            }
        }
        return list;
    }


    @OnClick({R.id.btn_return, R.id.txt_title_icon_3})
    public void onViewClicked(View view) {
        // Return acts like the system back key, and the icon-3 button closes the screen after a
        // short toast.
        switch (view.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.txt_title_icon_3:
                CommonHelper.showToast(mContext, "完成", Toast.LENGTH_SHORT);
                finish();
                break;
        }
    }
}
