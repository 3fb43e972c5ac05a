/*
 * Binds a row with a square cover beside a name and publish date, flags recently updated files
 * with an icon, and opens the audio or video player on tap. layout() sets up the loader and
 * display option before any row is bound. Unlike the other image rows, the screen width is read
 * again on every convert() instead of being cached.
 */
package com.renviza.fhfy.ui.main.adapter.provider;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class RdwdItemProvider extends BaseItemProvider<RecommendFile, BaseViewHolder> {

    private ImageLoaderWrapper loaderWrapper;
    private ImageLoaderWrapper.DisplayOption displayOption;

    @Override
    public int layout() {
        loaderWrapper = ImageLoaderFactory.getLoader();
        displayOption = new ImageLoaderWrapper.DisplayOption();
        displayOption.loadingResId = R.mipmap.glide_default_icon;
        displayOption.loadErrorResId = R.mipmap.glide_default_icon;
        displayOption.cornerRadius = 15;

        return R.layout.item_provider_rdwd;
    }

    @Override
    public void convert(BaseViewHolder helper, RecommendFile data, int position) {
        TextView tv = helper.getView(R.id.item_provider_date);
        tv.setText(EXDateHelper.getTimeToStrFromLong(data.getPublishTime(),18));

        helper.setText(R.id.item_provider_text,data.getName());

        ImageView imageView = helper.getView(R.id.item_provider_img);
        int screenWidth = GlobalConfig.getScreenWidth(mContext);

        //方形固定宽 根据宽度比例计算高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
        // Both sides are a third of the screen width, truncated: a 1080 px screen gives 356 x 356.
        params.width = (int) (screenWidth*0.33);
        params.height = (int) (screenWidth*0.33);

        // A null or empty pic is passed as an empty string, and the image is requested with the
        // params just sized above.
        loaderWrapper.displayImage(mContext, EXStringHelper.getAttachServeUrl(mContext,
                TextUtils.isEmpty(data.getPic())?"":data.getPic()),imageView,params,20);

        // Text and icon are reset on every bind because the date view is recycled; the else branch
        // removes an icon left over from an earlier row.
        if ( EXDateHelper.getSignUpdateData(data.getUpdateTime())){
            Drawable nav_up = mContext.getResources().getDrawable(R.mipmap.icon_file_update);
            nav_up.setBounds(0, 0, 40, 40);
            tv.setCompoundDrawables(null,null, nav_up, null);
            tv.setCompoundDrawablePadding(5);
        }else {
            tv.setCompoundDrawables(null,null, null, null);
        }

    }

    @Override
    public int viewType() {
        return 5;
    }

    @Override
    public void onClick(BaseViewHolder helper, RecommendFile data, int position) {
        // 0 = audio, 1 = video
        switch (data.getFileType()){
            case 0:
                AudioPlayActivity.open(mContext,data.getId(),"");
                break;
            // Any file type other than 0 or 1 leaves the tap without effect.
            case 1:
                VideoPlayActivity.open(mContext,data.getId(),"");
                break;
        }
    }
}
