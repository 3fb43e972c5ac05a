/*
 * The "详情" page of AlbumDetailActivity: the stored album's description (the short one when the
 * long one is empty). It reports 1 through IRefreshFragment while its page is the one shown and 0
 * when the user moves away, so the host can hide and show its music bar.
 */
package com.renviza.fhfy.ui.album.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renviza.base.MyBaseFragment;
import com.renviza.fhfy.R;
import com.renviza.fhfy.biz.BuddhaChantAlbumService;
import com.renviza.fhfy.interfaces.IRefreshFragment;
import com.renviza.greendao.BuddhaChantAlbum;

public class AlbumFragment1 extends MyBaseFragment {
    private IRefreshFragment mIRefreshFragment;
    private boolean mShown;

    public void setIRefreshFragment(IRefreshFragment iRefreshFragment) {
        mIRefreshFragment = iRefreshFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_1, container, false);
        int albumId = getArguments() == null ? 0 : getArguments().getInt("server_id");
        BuddhaChantAlbum album = new BuddhaChantAlbumService(mContext).getEntity(albumId);
        if (album != null) {
            TextView txtDes = view.findViewById(R.id.album_des);
            txtDes.setText(TextUtils.isEmpty(album.getSpecialDes()) ? album.getSpeicalShortDes() : album.getSpecialDes());
        }
        return view;
    }

    // FragmentPagerAdapter(fm) tells each page through this whether it is the page shown; 0 is
    // reported only when leaving the page after it was shown.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mIRefreshFragment != null && (isVisibleToUser || mShown)) {
            mIRefreshFragment.OnRefreshListener(isVisibleToUser ? 1 : 0);
        }
        mShown = isVisibleToUser;
    }
}
