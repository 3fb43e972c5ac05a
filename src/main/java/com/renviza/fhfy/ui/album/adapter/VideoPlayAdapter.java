/*
 * Renders one BuddhaChant row in the video play list with its number, name, date, duration and
 * file-type icons. The row is red when its id matches the chant held statically in
 * MusicService.mBuddhaChant. A left lock icon and a right update icon can share the title. The
 * video and more views are registered as child click targets.
 */
package com.renviza.fhfy.ui.album.adapter;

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

public class VideoPlayAdapter extends BaseQuickAdapter<BuddhaChant, BaseViewHolder> {

    public VideoPlayAdapter() {
        super(R.layout.item_video_play, null);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, BuddhaChant buddhaChant) {
        TextView itemFgNum = viewHolder.getView(R.id.item_fg_num);
        TextView itemFgTitle = viewHolder.getView(R.id.item_fg_title);
        // Uses the raw layout position, so the first row shows "0".
        itemFgNum.setText(String.valueOf(viewHolder.getLayoutPosition()));
        itemFgTitle.setText(buddhaChant.getChantName());
        // Compares ids against MusicService's static current chant, which decides between the red
        // and default colors.
        if (MusicService.mBuddhaChant != null && MusicService.mBuddhaChant.getId() == buddhaChant.getId()) {
            itemFgNum.setTextColor(mContext.getResources().getColor(R.color.list_item_num_red));
            itemFgTitle.setTextColor(mContext.getResources().getColor(R.color.list_item_red));
        } else {
            itemFgNum.setTextColor(mContext.getResources().getColor(R.color.list_item_num));
            itemFgTitle.setTextColor(mContext.getResources().getColor(R.color.main_menu_black_333333));
        }
        Drawable drawable1 = null;
        // The lock icon needs a description title of at least 10 characters; shorter or empty
        // titles get none.
        if (!TextUtils.isEmpty(buddhaChant.getChantDesTitle()) && buddhaChant.getChantDesTitle().length() >= 10) {
            drawable1 = mContext.getResources().getDrawable(R.mipmap.icon_secret);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            itemFgTitle.setCompoundDrawables(drawable1, null, null, null);
            itemFgTitle.setCompoundDrawablePadding(5);
        } else {
            itemFgTitle.setCompoundDrawables(null, null, null, null);
        }
        long commitTime;
        // The publish time string is parsed with format code 3 when present. Otherwise the create
        // time is used, and both are shown with format code 18.
        if (TextUtils.isEmpty(buddhaChant.getPublishTime())) {
            commitTime = buddhaChant.getCreateTime();
        } else {
            commitTime = EXDateHelper.getTimeToLongFromStr(buddhaChant.getPublishTime(), 3);
        }
        viewHolder.setText(R.id.item_fg_date, EXDateHelper.getTimeToStrFromLong(commitTime, 18));
        viewHolder.setText(R.id.item_fg_time, EXDateHelper.showTime(buddhaChant.getTime()));
        ImageView itemFgVideo = viewHolder.getView(R.id.item_fg_video);
        ImageView itemFgType = viewHolder.getView(R.id.item_fg_type);
        // Type 0 enables the video icon when a test file exists, and type 1 needs both chant and
        // test files. Other types change neither icon.
        switch (buddhaChant.getFileType()) {
            case 0:
                if (!TextUtils.isEmpty(buddhaChant.getTestFile())) {
                    itemFgVideo.setEnabled(true);
                    itemFgVideo.setImageResource(R.mipmap.icon_video);
                } else {
                    itemFgVideo.setEnabled(false);
                    itemFgVideo.setImageResource(R.mipmap.icon_transparent);
                }
                itemFgType.setImageResource(R.mipmap.icon_audio_title);
                break;
            case 1:
                if (!TextUtils.isEmpty(buddhaChant.getChantFile()) && !TextUtils.isEmpty(buddhaChant.getTestFile())) {
                    itemFgVideo.setEnabled(true);
                    itemFgVideo.setImageResource(R.mipmap.icon_video);
                } else {
                    itemFgVideo.setEnabled(false);
                    itemFgVideo.setImageResource(R.mipmap.icon_transparent);
                }
                itemFgType.setImageResource(R.mipmap.icon_video_title);
                break;
        }

        // This call replaces the drawables set above, with drawable1 passed again so the lock icon
        // stays next to an optional update icon.
        if (EXDateHelper.getSignUpdateData(buddhaChant.getUpdateTime())) {
            Drawable drawable2 = mContext.getResources().getDrawable(R.mipmap.icon_file_update);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            itemFgTitle.setCompoundDrawables(drawable1, null, drawable2, null);
            itemFgTitle.setCompoundDrawablePadding(5);
        } else {
            itemFgTitle.setCompoundDrawables(drawable1, null, null, null);
        }

        //点击事件
        viewHolder.addOnClickListener(R.id.item_fg_video);
        viewHolder.addOnClickListener(R.id.item_fg_more);

    }
}
