/*
 * Feeds the sectioned album grid built by AlbumMenuActivity: header entries are drawn with
 * convertHead and child entries with convert. A header shows its text, a "more" view shown only
 * when the entry's more flag is set, and an update icon. A child shows the album's special name,
 * its file count and an update icon. The "more" view is registered as a child click target, so its
 * taps go to the adapter's child click listener.
 */
package com.renviza.fhfy.ui.album.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renviza.fhfy.R;
import com.renviza.fhfy.model.SectionAlbum;
import com.renviza.fhfy.util.EXDateHelper;
import com.renviza.greendao.BuddhaChantAlbum;

import java.util.List;

public class SectionAlbumAdapter extends BaseSectionQuickAdapter<SectionAlbum, BaseViewHolder> {

    /**
     * The two layout ids are the child row layout and the header layout, in that order.
     */
    public SectionAlbumAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, SectionAlbum item) {
        TextView itemHeaderTv = baseViewHolder.getView(R.id.header);
        itemHeaderTv.setText(item.header);
        // The more view shows only when the entry's more flag is set; AlbumMenuActivity builds its
        // headers with the flag false.
        baseViewHolder.setVisible(R.id.more, item.isMore());
        if (item.isUpdate()) {
            Drawable drawable2 = mContext.getResources().getDrawable(R.mipmap.icon_file_update);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            itemHeaderTv.setCompoundDrawables(null, null, drawable2, null);
            itemHeaderTv.setCompoundDrawablePadding(5);
        } else {
            // Clearing the drawables also removes an update icon left from a recycled header.
            itemHeaderTv.setCompoundDrawables(null, null, null, null);
        }
        baseViewHolder.addOnClickListener(R.id.more);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, SectionAlbum item) {
        // Only child entries reach here, so t holds the album to show.
        BuddhaChantAlbum album = item.t;
        TextView itemFgTitle = viewHolder.getView(R.id.tv);
        itemFgTitle.setText(album.getSpecialName());
        // Empty when the count is 0 or less; a count of 5 shows "5".
        viewHolder.setText(R.id.tv_count, album.getFileCount() > 0 ? "" + album.getFileCount() : "");
        if (EXDateHelper.getSignUpdateData(album.getUpdateTime())) {
            Drawable drawable2 = mContext.getResources().getDrawable(R.mipmap.icon_file_update);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            itemFgTitle.setCompoundDrawables(null, null, drawable2, null);
            itemFgTitle.setCompoundDrawablePadding(5);
        } else {
            itemFgTitle.setCompoundDrawables(null, null, null, null);
        }
    }
}
