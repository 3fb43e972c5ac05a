/*
 * One page of the main banner: the banner's picture (holder_simple_guide) through the image loader,
 * with placeholder() while loading or on error.
 */
package com.renviza.fhfy.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.renviza.fhfy.R;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.imageloader.ImageLoaderFactory;
import com.renviza.fhfy.util.imageloader.ImageLoaderWrapper;
import com.renviza.greendao.Banner;

public class HolderMainNetWorkImageView extends Holder<Banner> {

    private final Context mContext;
    // Set by initView, which the super constructor calls; so no initializer here.
    private ImageView imageView;

    public HolderMainNetWorkImageView(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    @Override
    protected void initView(View itemView) {
        imageView = itemView.findViewById(R.id.holder_img);
    }

    protected int placeholder() {
        return R.mipmap.glide_default_icon_1;
    }

    @Override
    public void updateUI(Banner banner) {
        ImageLoaderWrapper.DisplayOption option = new ImageLoaderWrapper.DisplayOption();
        option.loadingResId = placeholder();
        option.loadErrorResId = placeholder();
        ImageLoaderFactory.getLoader().displayImage(mContext, EXStringHelper.getAttachServeUrl(mContext, banner.getPic()), imageView, option);
    }
}
