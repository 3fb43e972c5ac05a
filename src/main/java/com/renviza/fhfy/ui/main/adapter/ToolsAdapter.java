/*
 * Binds a list of practice albums, showing each album's name and image, with a default tool icon
 * while loading or when loading fails. No data is passed in at construction, so the list is
 * supplied to the adapter later.
 */
package com.renviza.fhfy.ui.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renviza.fhfy.R;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.imageloader.ImageLoaderFactory;
import com.renviza.fhfy.util.imageloader.ImageLoaderWrapper;
import com.renviza.greendao.BuddhaChantAlbum;

/**
 * @Description: 佛教修行
 */
public class ToolsAdapter extends BaseQuickAdapter<BuddhaChantAlbum, BaseViewHolder> {

    private ImageLoaderWrapper loaderWrapper;
    private ImageLoaderWrapper.DisplayOption displayOption;

    public ToolsAdapter() {
        super(R.layout.item_main_tools, null);
        loaderWrapper = ImageLoaderFactory.getLoader();
        this.displayOption = new ImageLoaderWrapper.DisplayOption();
        displayOption.loadingResId = R.mipmap.icon_tools_default;
        displayOption.loadErrorResId = R.mipmap.icon_tools_default;
    }

    @Override
    protected void convert(BaseViewHolder helper, BuddhaChantAlbum item) {
        helper.setText(R.id.tv, item.getSpecialName());
        ImageView iv = helper.getView(R.id.iv);

        // A null or empty image path becomes an empty string before the URL helper builds the
        // server address. The same display options, with the tool placeholder, are reused for
        // every row.
        String imgUrl = "";
        if (!TextUtils.isEmpty(item.getSpecialImg())) {
            imgUrl = item.getSpecialImg();
        }
        String attachImgUrl = EXStringHelper.getAttachServeUrl(mContext, imgUrl);
        loaderWrapper.displayImage(mContext, attachImgUrl, iv, displayOption);
    }
}
