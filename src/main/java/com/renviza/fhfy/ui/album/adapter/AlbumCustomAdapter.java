/*
 * Draggable list adapter that shows each album's special name in item_album_custom's tv view; it
 * starts with no data, which comes later through the base adapter.
 */
package com.renviza.fhfy.ui.album.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renviza.fhfy.R;
import com.renviza.greendao.BuddhaChantAlbum;

public class AlbumCustomAdapter extends BaseItemDraggableAdapter<BuddhaChantAlbum, BaseViewHolder> {

    public AlbumCustomAdapter() {
        super(R.layout.item_album_custom, null);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, BuddhaChantAlbum buddhaChantAlbum) {
        viewHolder.setText(R.id.tv,buddhaChantAlbum.getSpecialName());
    }
}
