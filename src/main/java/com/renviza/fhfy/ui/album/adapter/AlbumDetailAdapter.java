/*
 * Renders one BuddhaChant row of an album's file list. It shows a 1-based number, the name, the
 * date, the duration and icons that depend on the file type. The row is red when its id matches
 * the chant held statically in MusicService.mBuddhaChant. The title can carry two compound icons:
 * a left lock icon for longer description titles, and a right update icon. The video and more
 * views are registered as child click targets, so taps on them reach the adapter's child click
 * listener rather than the row's.
 */
package com.renviza.fhfy.ui.album.adapter;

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
import com.renviza.greendao.BuddhaChant;

public class AlbumDetailAdapter extends BaseQuickAdapter<BuddhaChant, BaseViewHolder> {

    public AlbumDetailAdapter() {
        super(R.layout.item_album_detail, null);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, BuddhaChant buddhaChant) {
        TextView itemFgNum = viewHolder.getView(R.id.item_fg_num);
        TextView itemFgTitle = viewHolder.getView(R.id.item_fg_title);
        // Layout position plus one, so the first row shows "1".
        itemFgNum.setText(String.valueOf(viewHolder.getLayoutPosition() + 1));
        itemFgTitle.setText(buddhaChant.getChantName());
        // Compares ids against MusicService's static current chant, so after that chant changes
        // only rows drawn again update their color.
        if (MusicService.mBuddhaChant != null && MusicService.mBuddhaChant.getId() == buddhaChant.getId()) {
            itemFgNum.setTextColor(mContext.getResources().getColor(R.color.list_item_num_red));
            itemFgTitle.setTextColor(mContext.getResources().getColor(R.color.list_item_red));
        } else {
            itemFgNum.setTextColor(mContext.getResources().getColor(R.color.list_item_num));
            itemFgTitle.setTextColor(mContext.getResources().getColor(R.color.main_menu_black_333333));
        }
        Drawable drawable1 = null;
        // The lock icon needs a description title of at least 10 characters, so a 9-character
        // title shows none.
        if (!TextUtils.isEmpty(buddhaChant.getChantDesTitle()) && buddhaChant.getChantDesTitle().length() >= 10) {
            drawable1 = mContext.getResources().getDrawable(R.mipmap.icon_secret);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            itemFgTitle.setCompoundDrawables(drawable1, null, null, null);
            itemFgTitle.setCompoundDrawablePadding(5);
        } else {
            itemFgTitle.setCompoundDrawables(null, null, null, null);
        }
        long commitTime;
        // The text publish time is preferred and parsed with format code 3. Without it, the
        // numeric create time is used, and either value is shown with format code 18.
        if (TextUtils.isEmpty(buddhaChant.getPublishTime())) {
            commitTime = buddhaChant.getCreateTime();
        } else {
            commitTime = EXDateHelper.getTimeToLongFromStr(buddhaChant.getPublishTime(), 3);
        }
        viewHolder.setText(R.id.item_fg_date, EXDateHelper.getTimeToStrFromLong(commitTime, 18));
        viewHolder.setText(R.id.item_fg_time, EXDateHelper.showTime(buddhaChant.getTime()));
        ImageView itemFgVideo = viewHolder.getView(R.id.item_fg_video);
        ImageView itemFgType = viewHolder.getView(R.id.item_fg_type);
        ImageView itemFgMore = viewHolder.getView(R.id.item_fg_more);
        TextView itemFgTime = viewHolder.getView(R.id.item_fg_time);
        // The four views are shown first, so a recycled row of type 2 leaves none of them hidden.
        // Type 0 enables the video icon when a test file exists. Type 1 needs both a chant file
        // and a test file. Type 2 hides the type, video, more and time views.
        itemFgType.setVisibility(View.VISIBLE);
        itemFgVideo.setVisibility(View.VISIBLE);
        itemFgMore.setVisibility(View.VISIBLE);
        itemFgTime.setVisibility(View.VISIBLE);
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
            case 2:
                itemFgType.setVisibility(View.GONE);
                itemFgVideo.setVisibility(View.INVISIBLE);
                itemFgMore.setVisibility(View.INVISIBLE);
                itemFgTime.setVisibility(View.INVISIBLE);
                break;
        }

        // This call replaces the compound drawables set above, so drawable1 is passed again to
        // keep the left lock icon while the right update icon is added or removed.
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
