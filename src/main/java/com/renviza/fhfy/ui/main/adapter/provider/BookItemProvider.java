/*
 * Renders book entries inside a multi-type list and opens the reader when one is tapped. The
 * provider is registered under view type 6. Its image loader is created inside layout(), so the
 * list must ask for the layout before any convert call, or the loader fields are still null.
 */
package com.renviza.fhfy.ui.main.adapter.provider;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renviza.fhfy.R;
import com.renviza.fhfy.ui.book.ReadBookActivity;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.imageloader.ImageLoaderFactory;
import com.renviza.fhfy.util.imageloader.ImageLoaderWrapper;
import com.renviza.greendao.RecommendFile;

/**
 * @Description: 图书
 */
public class BookItemProvider extends BaseItemProvider<RecommendFile,BaseViewHolder> {

    private ImageLoaderWrapper loaderWrapper;
    private ImageLoaderWrapper.DisplayOption displayOption;

    @Override
    public int viewType() {
        return 6;
    }

    @Override
    public int layout() {
        // Loader setup lives here rather than in a constructor, and each call to layout() builds
        // fresh display options.
        loaderWrapper = ImageLoaderFactory.getLoader();
        this.displayOption = new ImageLoaderWrapper.DisplayOption();
        displayOption.loadingResId = R.mipmap.glide_default_icon_2;
        displayOption.loadErrorResId = R.mipmap.glide_default_icon_2;
        return R.layout.item_provider_book;
    }

    @Override
    public void convert(BaseViewHolder helper, RecommendFile entity, int position) {
        helper.setText(R.id.item_provider_title, entity.getName());
        ImageView iv = helper.getView(R.id.item_provider_img);
        String imgUrl = TextUtils.isEmpty(entity.getPic())?"":entity.getPic();
        imgUrl = EXStringHelper.getAttachServeUrl(mContext,imgUrl);
        loaderWrapper.displayImage(mContext, imgUrl, iv, displayOption);
    }

    @Override
    public void onClick(BaseViewHolder helper, RecommendFile data, int position) {
        // Opens the reader for the tapped book, passing 0 as the second argument along with the id
        // and name.
        ReadBookActivity.open(mContext, data.getId(), 0, data.getName());
    }
}
