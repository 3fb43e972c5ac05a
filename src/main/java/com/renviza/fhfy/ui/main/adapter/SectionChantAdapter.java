/*
 * Binds a sectioned list of chant recordings. Headers carry a title, an optional "more" link and
 * an update badge. Items show a name, a publish date, a cover sized from the screen width and an
 * update badge beside the date. The screen width is read once in the constructor and reused for
 * every item, so the cover size stays fixed for the adapter's lifetime. Clicks on "more" reach the
 * host through the adapter's child-click listener.
 */
package com.renviza.fhfy.ui.main.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renviza.base.GlobalConfig;
import com.renviza.fhfy.R;
import com.renviza.fhfy.model.SectionBuddhaChant;
import com.renviza.fhfy.util.EXDateHelper;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.imageloader.ImageLoaderFactory;
import com.renviza.fhfy.util.imageloader.ImageLoaderWrapper;
import com.renviza.greendao.RecommendFile;

import java.util.List;

/**
 * @Description: 佛教诵经
 */
public class SectionChantAdapter extends BaseSectionQuickAdapter<SectionBuddhaChant, BaseViewHolder> {

    private ImageLoaderWrapper loaderWrapper;
    private ImageLoaderWrapper.DisplayOption displayOption;
    /**
     * Screen width in pixels, captured at construction and used to scale every cover.
     */
    private int mScreenWidth;

    public SectionChantAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
        loaderWrapper = ImageLoaderFactory.getLoader();
        this.displayOption = new ImageLoaderWrapper.DisplayOption();
        displayOption.loadingResId = R.mipmap.glide_default_icon;
        displayOption.loadErrorResId = R.mipmap.glide_default_icon;
        mScreenWidth = GlobalConfig.getScreenWidth(mContext);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionBuddhaChant item) {
        TextView tvHeader = helper.getView(R.id.header);
        tvHeader.setText(item.header);
        helper.setVisible(R.id.more, item.isMore());
        helper.addOnClickListener(R.id.more);
        // The else branch clears the badge so that a recycled header which once showed it does not
        // keep it.
        if (item.isUpdate()) {
            Drawable nav_up = mContext.getResources().getDrawable(R.mipmap.icon_file_update);
            // The header badge takes the drawable's own minimum size, unlike the fixed 40 by 40
            // bounds used on the date line.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tvHeader.setCompoundDrawables(null, null, nav_up, null);
            tvHeader.setCompoundDrawablePadding(5);
        } else {
            tvHeader.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionBuddhaChant item) {
        RecommendFile fileEntity = item.t;
        helper.setText(R.id.tv, fileEntity.getName());
        TextView tvDate = helper.getView(R.id.tv_date);
        tvDate.setText(EXDateHelper.getTimeToStrFromLong(fileEntity.getPublishTime(), 3));
        ImageView iv = helper.getView(R.id.iv);
        // The cast assumes the image's parent in the item layout is a LinearLayout; any other
        // parent type would throw ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
        // The cover is half the screen wide and 0.28 of the screen tall. On a 1080 pixel wide
        // screen that gives 540 by 302 after truncation.
        lp.width = (int) (mScreenWidth * 0.5);
        lp.height = (int) (mScreenWidth * 0.28);
        // 加载图片
        String imgUrl = "";
        if (!TextUtils.isEmpty(fileEntity.getPic())) {
            imgUrl = fileEntity.getPic();
        }
        String attachImgUrl = EXStringHelper.getAttachServeUrl(mContext, imgUrl);
        loaderWrapper.displayImage(mContext, attachImgUrl, iv, displayOption);
        // The date helper decides from the update time whether the file counts as recently
        // updated, and the badge then goes to the right of the date text. The else branch clears
        // it for recycled rows.
        boolean isUpdate = EXDateHelper.getSignUpdateData(fileEntity.getUpdateTime());
        if (isUpdate) {
            Drawable nav_up = mContext.getResources().getDrawable(R.mipmap.icon_file_update);
            nav_up.setBounds(0, 0, 40, 40);
            tvDate.setCompoundDrawables(null, null, nav_up, null);
            tvDate.setCompoundDrawablePadding(5);
        } else {
            tvDate.setCompoundDrawables(null, null, null, null);
        }
    }
}
