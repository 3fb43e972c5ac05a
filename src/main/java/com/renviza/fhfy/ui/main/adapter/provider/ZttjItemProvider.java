/*
 * Binds an album tile showing a name and a cover, with glide_default_icon as its placeholder, and
 * opens the album's detail screen on tap.
 */
package com.renviza.fhfy.ui.main.adapter.provider;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renviza.fhfy.R;
import com.renviza.fhfy.ui.album.AlbumDetailActivity;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.imageloader.ImageLoaderFactory;
import com.renviza.fhfy.util.imageloader.ImageLoaderWrapper;
import com.renviza.greendao.RecommendFile;

public class ZttjItemProvider extends BaseItemProvider<RecommendFile, BaseViewHolder> {

    private ImageLoaderWrapper loaderWrapper;
    private ImageLoaderWrapper.DisplayOption displayOption;

    @Override
    public int layout() {
        // Created in layout(), which the adapter runs when it registers providers, before
        // convert() reads these fields.
        loaderWrapper = ImageLoaderFactory.getLoader();
        displayOption = new ImageLoaderWrapper.DisplayOption();
        displayOption.loadingResId = R.mipmap.glide_default_icon;
        displayOption.loadErrorResId = R.mipmap.glide_default_icon;

        return R.layout.item_provider_zttj;
    }

    @Override
    public void convert(BaseViewHolder helper, RecommendFile data, int position) {
        helper.setText(R.id.item_provider_title,data.getName());
        ImageView imageView = helper.getView(R.id.item_provider_img);

        // A null or empty pic is passed as an empty string when building the URL.
        loaderWrapper.displayImage(mContext,EXStringHelper.getAttachServeUrl(mContext,TextUtils.isEmpty(data.getPic()) ?
                "" : data.getPic()),imageView,displayOption);

    }

    @Override
    public int viewType() {
        // View type 101 must not be returned by another provider in the same adapter.
        return 101;
    }

    @Override
    public void onClick(BaseViewHolder helper, RecommendFile data, int position) {
        // The item's id is the only value handed to the detail screen.
        AlbumDetailActivity.open(mContext,data.getId());
    }
}
