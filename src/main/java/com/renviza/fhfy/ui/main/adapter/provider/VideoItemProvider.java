/*
 * Binds a row with a wide cover, name and publish date, marks recently updated files with an icon,
 * and opens the audio or video player on tap. It inflates the same layout as HdwdItemProvider, but
 * its cover is shorter and is loaded once, without the placeholder option. layout() fills the
 * loader and cached screen width before convert() uses them.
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

public class VideoItemProvider extends BaseItemProvider<RecommendFile, BaseViewHolder> {

    private ImageLoaderWrapper loaderWrapper;
    private ImageLoaderWrapper.DisplayOption displayOption;
    private int mScreenWidth = 0;

    @Override
    public int layout() {
        loaderWrapper = ImageLoaderFactory.getLoader();
        displayOption = new ImageLoaderWrapper.DisplayOption();
        displayOption.loadingResId = R.mipmap.glide_default_icon;
        displayOption.loadErrorResId = R.mipmap.glide_default_icon;

        // Cached once when the layout is requested and reused for every row.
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

        params.width = (int)(mScreenWidth*0.5);
        // Half the screen wide and 0.224 of it tall: a 1080 px screen gives 540 x 241 after
        // truncation.
        params.height = (int)(mScreenWidth*0.224);

        // A null or empty pic is sent as an empty string, and the image is requested at the width
        // and height just set.
        loaderWrapper.displayImageCustom(mContext, EXStringHelper.getAttachServeUrl(mContext,
                TextUtils.isEmpty(data.getPic())?"":data.getPic()),imageView,params.width,params.height);

        if ( EXDateHelper.getSignUpdateData(data.getUpdateTime())){
            Drawable nav_up = mContext.getResources().getDrawable(R.mipmap.icon_file_update);
            nav_up.setBounds(0, 0, 40, 40);
            tv.setCompoundDrawables(null,null, nav_up, null);
            tv.setCompoundDrawablePadding(5);
        }else {
            // Clearing the icon matters because rows are recycled; without it a file with no
            // recent update could show an icon left from another row.
            tv.setCompoundDrawables(null,null, null, null);
        }
    }

    @Override
    public int viewType() {
        return 4;
    }

    @Override
    public void onClick(BaseViewHolder helper, RecommendFile data, int position) {
        // 0 = audio, 1 = video
        switch (data.getFileType()){
            case 0:
                AudioPlayActivity.open(mContext,data.getId(),"");
                break;
            // Other file types fall through and the tap does nothing.
            case 1:
                VideoPlayActivity.open(mContext,data.getId(),"");
                break;
        }
    }
}
