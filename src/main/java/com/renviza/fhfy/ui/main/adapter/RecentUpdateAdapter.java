/*
 * Binds RecommendFile rows of item_provider_hdfy for a recent-updates list. A row shows a
 * one-based number, the name, the publish date, an optional type label, a duration taken from
 * testFile, a play button and icons. The file whose id matches MusicService.mBuddhaChant is drawn
 * in red, and a pic of ten or more characters adds a lock icon. The play button depends on
 * fileCount, and the play and more views report clicks to the adapter's child click listener.
 */
package com.renviza.fhfy.ui.main.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renviza.fhfy.R;
import com.renviza.fhfy.service.MusicService;
import com.renviza.fhfy.util.EXDateHelper;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.greendao.RecommendFile;

public class RecentUpdateAdapter extends BaseQuickAdapter<RecommendFile, BaseViewHolder> {
    public RecentUpdateAdapter() {
        super(R.layout.item_provider_hdfy, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendFile item) {

        final TextView tvNum = helper.getView(R.id.item_provider_num);
        final TextView tvName = helper.getView(R.id.item_provider_title);

        // Numbering is one-based: the row at layout position 0 shows 1.
        tvNum.setText(String.valueOf(helper.getLayoutPosition() + 1));
        tvName.setText(item.getName());
        // Highlighted when the file's id equals the id of MusicService.mBuddhaChant; both branches
        // set colors so that recycled rows are repainted.
        if (MusicService.mBuddhaChant != null && MusicService.mBuddhaChant.getId() == item.getId()) {
            tvNum.setTextColor(mContext.getResources().getColor(R.color.list_item_num_red));
            tvName.setTextColor(mContext.getResources().getColor(R.color.list_item_red));
        } else {
            tvNum.setTextColor(mContext.getResources().getColor(R.color.list_item_num));
            tvName.setTextColor(mContext.getResources().getColor(R.color.main_menu_black_333333));
        }

        // publishTime here is already a long and goes straight to format code 18.
        helper.setText(R.id.item_provider_date, EXDateHelper.getTimeToStrFromLong(item.getPublishTime(), 18));
        Drawable drawable_left = null;
        // The lock-icon rule here is keyed on pic: a pic of 10 or more characters shows
        // icon_secret, and a shorter or empty one shows nothing.
        if (!TextUtils.isEmpty(item.getPic()) && item.getPic().length() >= 10) {
            drawable_left = mContext.getResources().getDrawable(R.mipmap.icon_secret);
            drawable_left.setBounds(0, 0, drawable_left.getMinimumWidth(), drawable_left.getMinimumHeight());
            tvName.setCompoundDrawables(drawable_left, null, null, null);
            tvName.setCompoundDrawablePadding(5);
        } else {
            tvName.setCompoundDrawables(null, null, null, null);
        }

        TextView tvType = helper.getView(R.id.item_provider_type);
        // The type label is hidden when des is empty, so it takes no space in the row.
        if (TextUtils.isEmpty(item.getDes())) {
            tvType.setVisibility(View.GONE);
        } else {
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(item.getDes());
        }

        // testFile holds an integer that is passed to parseTimeToString; an empty value shows
        // "00.00", and text that is not an integer makes Integer.parseInt throw
        // NumberFormatException.
        helper.setText(R.id.item_provider_time, TextUtils.isEmpty(item.getTestFile()) ? "00.00" : EXStringHelper.parseTimeToString(Integer.parseInt(item.getTestFile())));
        ImageView ivVideo = helper.getView(R.id.item_provider_video);
        Drawable typeIcon;
        switch (item.getFileType()) {
            case 0:  // 音频
                // For both audio and video, the play button is enabled only when fileCount is
                // above 0.
                if (item.getFileCount() > 0) {
                    ivVideo.setEnabled(true);
                    ivVideo.setImageResource(R.mipmap.icon_video);
                } else {
                    ivVideo.setEnabled(false);
                    ivVideo.setImageResource(R.mipmap.icon_transparent);
                }
                typeIcon = mContext.getResources().getDrawable(R.mipmap.icon_audio_title);
                typeIcon.setBounds(0, 0, typeIcon.getMinimumWidth(), typeIcon.getMinimumHeight());
                tvName.setCompoundDrawables(typeIcon, null, null, null);
                tvName.setCompoundDrawablePadding(5);
                break;
            case 1:  // 视频
                if (item.getFileCount() > 0) {
                    ivVideo.setEnabled(true);
                    ivVideo.setImageResource(R.mipmap.icon_video);
                } else {
                    ivVideo.setEnabled(false);
                    ivVideo.setImageResource(R.mipmap.icon_transparent);
                }
                typeIcon = mContext.getResources().getDrawable(R.mipmap.icon_video_title);
                typeIcon.setBounds(0, 0, typeIcon.getMinimumWidth(), typeIcon.getMinimumHeight());
                tvName.setCompoundDrawables(typeIcon, null, null, null);
                tvName.setCompoundDrawablePadding(5);
                break;
        }

        // The update icon goes on the right when getSignUpdateData accepts updateTime, with
        // drawable_left on the left, else the type icon from the switch.
        if (drawable_left == null) drawable_left = tvName.getCompoundDrawables()[0];
        if (EXDateHelper.getSignUpdateData(item.getUpdateTime())) {
            Drawable drawable_right = mContext.getResources().getDrawable(R.mipmap.icon_file_update);
            drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());
            tvName.setCompoundDrawables(drawable_left, null, drawable_right, null);
            tvName.setCompoundDrawablePadding(5);
        } else {
            tvName.setCompoundDrawables(drawable_left, null, null, null);
        }

        // Taps on the play and more views reach the adapter's child click listener.
        helper.addOnClickListener(R.id.item_provider_video);
        helper.addOnClickListener(R.id.item_provider_more);
    }
}
