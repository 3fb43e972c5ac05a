/*
 * Binds each BuddhaChantAlbum to an item_album row. A row shows the name, the file count through a
 * format string, the short description and a cover image loaded through the shared image loader.
 * When EXDateHelper.getSignUpdateData accepts the album's updateTime, an update icon appears after
 * the name. The list starts empty, and data is supplied later through the adapter.
 */
package com.renviza.fhfy.ui.main.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renviza.fhfy.R;
import com.renviza.fhfy.util.EXDateHelper;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.imageloader.ImageLoaderFactory;
import com.renviza.fhfy.util.imageloader.ImageLoaderWrapper;
import com.renviza.greendao.BuddhaChantAlbum;

public class AlbumListAdapter extends BaseQuickAdapter<BuddhaChantAlbum, BaseViewHolder> {
    public AlbumListAdapter() {
        super(R.layout.item_album, null);
    }

    private ImageLoaderWrapper loaderWrapper = ImageLoaderFactory.getLoader();
    private ImageLoaderWrapper.DisplayOption displayOption = new ImageLoaderWrapper.DisplayOption();

    {
        // The same placeholder is used while loading and after a failed load; this initializer
        // runs once per adapter, before any convert.
        displayOption.loadingResId = R.mipmap.glide_default_icon_2;
        displayOption.loadErrorResId = R.mipmap.glide_default_icon_2;
    }

    @Override
    protected void convert(BaseViewHolder helper, BuddhaChantAlbum item) {
        TextView tvName = helper.getView(R.id.item_hdfy_title);
        tvName.setText(item.getSpecialName());
        helper.setText(R.id.item_hdfy_des, String.format(mContext.getString(R.string.format_count_1), item.getFileCount()));
        helper.setText(R.id.item_hdfy_des_2, item.getSpeicalShortDes());

        ImageView imageView = helper.getView(R.id.item_hdfy_img);
        // A null or empty image name becomes "" before getAttachServeUrl builds the address from
        // it.
        String attach = TextUtils.isEmpty(item.getSpecialImg()) ? "" : item.getSpecialImg();
        attach = EXStringHelper.getAttachServeUrl(mContext, attach);
        loaderWrapper.displayImage(mContext, attach, imageView, displayOption);


        if (EXDateHelper.getSignUpdateData(item.getUpdateTime())) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_file_update);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvName.setCompoundDrawables(null, null, drawable, null);
            tvName.setCompoundDrawablePadding(5);
        } else {
            // Clearing matters because rows are recycled and could otherwise keep another album's
            // update icon.
            tvName.setCompoundDrawables(null, null, null, null);
        }


    }
}
