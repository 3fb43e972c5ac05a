/*
 * Binds a row that shows only a picture, using glide_default_icon_1 as its loading and error
 * image. A tap posts the same event TextItemProvider posts for a section header, carrying this
 * item's typeId, so a picture row leads wherever its category header leads.
 */
package com.renviza.fhfy.ui.main.adapter.provider;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renviza.base.GlobalConfig;
import com.renviza.fhfy.R;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.eventbus.EventBusUtil;
import com.renviza.fhfy.util.eventbus.MessageEvent;
import com.renviza.fhfy.util.imageloader.ImageLoaderFactory;
import com.renviza.fhfy.util.imageloader.ImageLoaderWrapper;
import com.renviza.greendao.RecommendFile;

public class ImgItemProvider extends BaseItemProvider<RecommendFile, BaseViewHolder> {

    private ImageLoaderWrapper loaderWrapper;
    private ImageLoaderWrapper.DisplayOption displayOption;
    private int mScreenWidth = 0;

    @Override
    public int layout() {
        // Set up in layout(), which the adapter runs when it registers providers, before any
        // convert() reads these fields.
        loaderWrapper = ImageLoaderFactory.getLoader();
        displayOption = new ImageLoaderWrapper.DisplayOption();
        displayOption.loadingResId = R.mipmap.glide_default_icon_1;
        displayOption.loadErrorResId = R.mipmap.glide_default_icon_1;

        mScreenWidth = GlobalConfig.getScreenWidth(mContext);

        return R.layout.item_provider_img;
    }

    @Override
    public void convert(BaseViewHolder helper, RecommendFile data, int position) {
        ImageView imageView = helper.getView(R.id.item_provider_img);

        // A null or empty pic is passed on as an empty string rather than null when the URL is
        // built.
        loaderWrapper.displayImage(mContext,
                EXStringHelper.getAttachServeUrl(mContext,TextUtils.isEmpty(data.getPic())?"":(data.getPic())),imageView,displayOption);
    }

    @Override
    public int viewType() {
        // The adapter chooses this provider for items whose view type is 253, so the value must be
        // unique among its providers.
        return 253;
    }

    @Override
    public void onClick(BaseViewHolder helper, RecommendFile data, int position) {
        EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromTextItemProvider(),data.getTypeId(), 0));
    }
}
