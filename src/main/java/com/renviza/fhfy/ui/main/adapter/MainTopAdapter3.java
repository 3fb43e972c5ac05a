/*
 * Binds BuddhaChant rows of item_album_detail. A row shows its position, name, date, duration, an
 * audio or video type icon and a play button. The chant held in MusicService.mBuddhaChant is drawn
 * in red. A lock icon marks chants whose chantDesTitle has at least ten characters, and an update
 * icon is added when getSignUpdateData accepts updateTime. Clicks on the play and more views go to
 * the adapter's child click listener.
 */
package com.renviza.fhfy.ui.main.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renviza.fhfy.R;
import com.renviza.fhfy.service.MusicService;
import com.renviza.fhfy.util.EXDateHelper;
import com.renviza.greendao.BuddhaChant;

public class MainTopAdapter3 extends BaseQuickAdapter<BuddhaChant, BaseViewHolder> {
    public MainTopAdapter3() {
        super(R.layout.item_album_detail, null);
    }

    @Override
    protected void convert(final BaseViewHolder helper, BuddhaChant item) {

        final TextView tvNum = helper.getView(R.id.item_fg_num);
        final TextView tvName = helper.getView(R.id.item_fg_title);

        // Shows the raw layout position, so the count includes any header views and starts at 0
        // when there is none.
        tvNum.setText(String.valueOf(helper.getLayoutPosition()));
        tvName.setText(item.getChantName());
        // Colors are set in both branches so that a recycled row does not keep another chant's
        // highlight.
        if (MusicService.mBuddhaChant != null && MusicService.mBuddhaChant.getId() == item.getId()) {
            tvNum.setTextColor(mContext.getResources().getColor(R.color.list_item_num_red));
            tvName.setTextColor(mContext.getResources().getColor(R.color.list_item_red));
        } else {
            tvNum.setTextColor(mContext.getResources().getColor(R.color.list_item_num));
            tvName.setTextColor(mContext.getResources().getColor(R.color.main_menu_black_333333));
        }
        Drawable drawable_left = null;
        // Example: a chantDesTitle of 12 characters gets icon_secret, and one of 9 gets none;
        // drawable_left is kept for the final drawable call below.
        if (!TextUtils.isEmpty(item.getChantDesTitle()) && item.getChantDesTitle().length() >= 10) {
            drawable_left = mContext.getResources().getDrawable(R.mipmap.icon_secret);
            drawable_left.setBounds(0, 0, drawable_left.getMinimumWidth(), drawable_left.getMinimumHeight());
            tvName.setCompoundDrawables(drawable_left, null, null, null);
            tvName.setCompoundDrawablePadding(5);
        } else {
            tvName.setCompoundDrawables(null, null, null, null);
        }

        // 显示发布时间
        long time;
        // An empty publishTime falls back to createTime; otherwise the string is parsed with
        // format code 3, and either value is printed with format code 18.
        if (TextUtils.isEmpty(item.getPublishTime())) {
            time = item.getCreateTime();
        } else {
            time = EXDateHelper.getTimeToLongFromStr(item.getPublishTime(), 3);
        }
        helper.setText(R.id.item_fg_date, EXDateHelper.getTimeToStrFromLong(time, 18));
        helper.setText(R.id.item_fg_time, EXDateHelper.showTime(item.getTime()));

        ImageView ivVideo = helper.getView(R.id.item_fg_video);
        ImageView ivType = helper.getView(R.id.item_fg_type);
        switch (item.getFileType()) {
            case 0:  // 音频
                // For audio, the play button is enabled and visible only when testFile is set.
                if (TextUtils.isEmpty(item.getTestFile())) {
                    ivVideo.setEnabled(false);
                    ivVideo.setImageResource(R.mipmap.icon_transparent);
                } else {
                    ivVideo.setEnabled(true);
                    ivVideo.setImageResource(R.mipmap.icon_video);
                }
                ivType.setImageResource(R.mipmap.icon_audio_title);
                break;
            case 1:  // 视频
                // Video needs both chantFile and testFile; if either is missing, the button is
                // transparent and disabled.
                if (TextUtils.isEmpty(item.getChantFile()) || TextUtils.isEmpty(item.getTestFile())) {
                    ivVideo.setEnabled(false);
                    ivVideo.setImageResource(R.mipmap.icon_transparent);
                } else {
                    ivVideo.setEnabled(true);
                    ivVideo.setImageResource(R.mipmap.icon_video);
                }

                ivType.setImageResource(R.mipmap.icon_video_title);
                break;
        }

        // Sets the final drawables: the lock icon chosen above stays on the left, and the update
        // icon goes on the right when getSignUpdateData accepts updateTime.
        if (EXDateHelper.getSignUpdateData(item.getUpdateTime())) {
            Drawable drawable_right = mContext.getResources().getDrawable(R.mipmap.icon_file_update);
            drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());
            tvName.setCompoundDrawables(drawable_left, null, drawable_right, null);
            tvName.setCompoundDrawablePadding(5);
        } else {
            tvName.setCompoundDrawables(drawable_left, null, null, null);
        }
        helper.addOnClickListener(R.id.item_fg_video);
        helper.addOnClickListener(R.id.item_fg_more);
    }
}
