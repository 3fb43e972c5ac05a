/*
 * Binds a RecommendFile row showing a name, publish date and a wide cover image, and opens the
 * audio or video player for it on tap. layout() both returns the row layout and fills the loader,
 * placeholder option and cached screen width, so convert() depends on it having run first. The
 * adapter then calls convert() for each bound row and onClick() when that row is tapped.
 */
package com.renviza.fhfy.ui.main.adapter.provider;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renviza.base.GlobalConfig;
import com.renviza.fhfy.R;
import com.renviza.fhfy.ui.AudioPlayActivity;
import com.renviza.fhfy.ui.VideoPlayActivity;
import com.renviza.fhfy.util.EXDateHelper;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.imageloader.ImageLoaderFactory;
import com.renviza.fhfy.util.imageloader.ImageLoaderWrapper;
import com.renviza.greendao.RecommendFile;

public class HdwdItemProvider extends BaseItemProvider<RecommendFile, BaseViewHolder> {

    private ImageLoaderWrapper loaderWrapper;
    private ImageLoaderWrapper.DisplayOption displayOption;
    private int mScreenWidth = 0;

    @Override
    public int layout() {
        loaderWrapper = ImageLoaderFactory.getLoader();
        displayOption = new ImageLoaderWrapper.DisplayOption();
        displayOption.loadingResId = R.mipmap.glide_default_icon;
        displayOption.loadErrorResId = R.mipmap.glide_default_icon;

        // Cached once here and reused for every row.
        mScreenWidth = GlobalConfig.getScreenWidth(mContext);

        return R.layout.item_provider_img_text;
    }

    @Override
    public void convert(BaseViewHolder helper, RecommendFile data, int position) {
        helper.setText(R.id.item_provider_title, data.getName());
        TextView tv = helper.getView(R.id.item_provider_date);

        tv.setText(EXDateHelper.getTimeToStrFromLong(data.getPublishTime(),18));

        ImageView imageView = helper.getView(R.id.item_provider_img);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageView.getLayoutParams();
        // The cover is half the screen wide and 0.28 of it tall, truncated to int: a 1080 px
        // screen gives 540 x 302.
        params.width = (int)(mScreenWidth*0.5);
        params.height = (int)(mScreenWidth*0.28);

        // A null or empty pic is passed as an empty string when building the URL. The image is
        // loaded twice into the same view; the second load carries displayOption, so its loading
        // and error picture is glide_default_icon.
        loaderWrapper.displayImageCustom(mContext, EXStringHelper.getAttachServeUrl(mContext,
                TextUtils.isEmpty(data.getPic())?"":data.getPic()),imageView,params.width,params.height);
        //后台没有配置图片给默认
        loaderWrapper.displayImage(mContext,
                EXStringHelper.getAttachServeUrl(mContext,TextUtils.isEmpty(data.getPic())?"":(data.getPic())),imageView,displayOption);

        if ( EXDateHelper.getSignUpdateData(data.getUpdateTime())){
            Drawable nav_up = mContext.getResources().getDrawable(R.mipmap.icon_file_update);
            nav_up.setBounds(0, 0, 40, 40);
            tv.setCompoundDrawables(null,null, nav_up, null);
            tv.setCompoundDrawablePadding(5);
        }else {
            // Rows are recycled, so the icon must be cleared here, or an update icon left from an
            // earlier row would stay on this one.
            tv.setCompoundDrawables(null,null, null, null);
        }
    }

    @Override
    public int viewType() {
        return 2;
    }

    @Override
    public void onClick(BaseViewHolder helper, RecommendFile data, int position) {
        // 0 = audio, 1 = video
        switch (data.getFileType()){
            // Any file type other than 0 or 1 falls through the switch and the tap does nothing.
            case 0:
                AudioPlayActivity.open(mContext,data.getId(),"");
                break;
            case 1:
                VideoPlayActivity.open(mContext,data.getId(),"");
                break;
        }
    }
}
