/*
 * Renders recommended audio and video files in a multi-type list under view type 102. Each row
 * shows a number, publish date, title with type, lock and update icons, a type label, a duration
 * and a video button. An index field, the position where the bound row's run of these rows
 * starts, turns layout positions into row numbers. A tap on the row opens a player chosen by
 * file type, while the video and more buttons are reported as child clicks to the host adapter.
 */
package com.renviza.fhfy.ui.main.adapter.provider;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renviza.fhfy.R;
import com.renviza.fhfy.ui.AudioPlayActivity;
import com.renviza.fhfy.ui.VideoPlayActivity;
import com.renviza.fhfy.util.EXDateHelper;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.greendao.RecommendFile;

/**
 * @Description: 文件推荐
 */
public class HdfyItemProvider extends BaseItemProvider<RecommendFile, BaseViewHolder> {
    /**
     * Data position of the first row in the run of these rows that the bound row belongs to.
     */
    private int index = 0;

    @Override
    public int viewType() {
        return 102;
    }

    @Override
    public int layout() {
        return R.layout.item_provider_hdfy;
    }

    @Override
    public void convert(BaseViewHolder helper, RecommendFile item, int position) {

        // Example: if the run starts at position 3, index becomes 3, and rows at 3, 4 and 5 show
        // 0, 1 and 2.
        index = position;
        while (index > 0 && mData.get(index - 1).getId() != 0 && mData.get(index - 1).getTypeId() == viewType()) {
            index--;
        }
        helper.setText(R.id.item_provider_num, (helper.getLayoutPosition() - index) + "");
        // 发布日期
        helper.setText(R.id.item_provider_date, EXDateHelper.getTimeToStrFromLong(item.getPublishTime(), 18));
        TextView tvTitle = helper.getView(R.id.item_provider_title);
        tvTitle.setText(item.getName());
        // 加密文件
        Drawable drawable= null;
        // A picture value of at least 10 characters selects the lock icon. The icon is kept in
        // drawable and applied again as the left icon at the end of the method.
        if (!TextUtils.isEmpty(item.getPic())&&item.getPic().length()>=10){
            drawable= mContext.getResources().getDrawable(R.mipmap.icon_secret);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvTitle.setCompoundDrawables(drawable, null, null, null);
            tvTitle.setCompoundDrawablePadding(5);
        }else{
            tvTitle.setCompoundDrawables(null, null, null, null);
        }

        // 文件类型
        TextView tvType = helper.getView(R.id.item_provider_type);
        // The label is hidden when the description is empty. Otherwise it is made visible again,
        // because rows are recycled.
        if (TextUtils.isEmpty(item.getDes())) {
            tvType.setVisibility(View.GONE);
        } else {
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(item.getDes());
        }
        // 视频/音频时长
        String duration = "00.00";
        if (!TextUtils.isEmpty(item.getTestFile())) {
            // The test-file field holds a duration as an integer string, and a non-numeric value
            // makes parseInt throw NumberFormatException. When the field is empty, "00.00" is
            // shown.
            duration = EXStringHelper.parseTimeToString(Integer.parseInt(item.getTestFile()));
        }
        helper.setText(R.id.item_provider_time, duration);
        // 处理文件类型:音频/视频
        ImageView ivVideo = helper.getView(R.id.item_provider_video);
        // For both types a positive file count enables the video button and shows the video icon;
        // otherwise the button is disabled and shows a transparent image. Other type values leave
        // the button and the title's type icon untouched.
        switch (item.getFileType()) {
            case 0:// 音频文件
                // 如果存在视频文件
                if (item.getFileCount() > 0) {
                    ivVideo.setEnabled(true);
                    ivVideo.setImageResource(R.mipmap.icon_video);
                } else {
                    ivVideo.setEnabled(false);
                    ivVideo.setImageResource(R.mipmap.icon_transparent);
                }
                Drawable audioIcon = mContext.getResources().getDrawable(R.mipmap.icon_audio_title);
                audioIcon.setBounds(0, 0, audioIcon.getMinimumWidth(), audioIcon.getMinimumHeight());
                tvTitle.setCompoundDrawables(audioIcon, null, null, null);
                tvTitle.setCompoundDrawablePadding(5);
                break;
            case 1:// 视频文件
                if (item.getFileCount() > 0) {
                    ivVideo.setEnabled(true);
                    ivVideo.setImageResource(R.mipmap.icon_video);
                } else {
                    ivVideo.setEnabled(false);
                    ivVideo.setImageResource(R.mipmap.icon_transparent);
                }
                Drawable videoIcon = mContext.getResources().getDrawable(R.mipmap.icon_video_title);
                videoIcon.setBounds(0, 0, videoIcon.getMinimumWidth(), videoIcon.getMinimumHeight());
                tvTitle.setCompoundDrawables(videoIcon, null, null, null);
                tvTitle.setCompoundDrawablePadding(5);
                break;
        }
        // These final calls set every compound drawable at once. The left icon is the lock
        // drawable, else the type icon set in the switch, and the right icon is the update badge
        // or nothing.
        if (drawable == null) drawable = tvTitle.getCompoundDrawables()[0];
        boolean isUpdate = EXDateHelper.getSignUpdateData(item.getUpdateTime());
        if (isUpdate) {
            Drawable nav_up = mContext.getResources().getDrawable(R.mipmap.icon_file_update);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tvTitle.setCompoundDrawables(drawable, null, nav_up, null);
            tvTitle.setCompoundDrawablePadding(5);
        } else {
            tvTitle.setCompoundDrawables(drawable, null, null, null);
        }
        helper.addOnClickListener(R.id.item_provider_video);
        helper.addOnClickListener(R.id.item_provider_more);
    }

    @Override
    public void onClick(BaseViewHolder helper, RecommendFile data, int position) {
        // Type 0 always opens the audio player. For type 1 the file count picks the player: the
        // audio player when it is positive, the video player otherwise. Other types open nothing.
        switch (data.getFileType()) {
            case 0:// 音频文件
                AudioPlayActivity.open(mContext, data.getId(), "");
                break;
            case 1:// 视频文件
                // 如果存在视频文件
                if (data.getFileCount() > 0) {
                    AudioPlayActivity.open(mContext, data.getId(), "");
                } else {
                    VideoPlayActivity.open(mContext, data.getId(), "");
                }
                break;
        }
    }
}
