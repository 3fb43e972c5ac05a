/*
 * Binds a sectioned list of articles, numbering the items in each section from 1 and showing a
 * title, publish date, author line and update badge. An item's number counts the rows from it back
 * to its section's header, so it stays right in whatever order rows are bound.
 */
package com.renviza.fhfy.ui.main.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renviza.fhfy.R;
import com.renviza.fhfy.model.SectionBuddhaChant;
import com.renviza.fhfy.util.EXDateHelper;
import com.renviza.greendao.RecommendFile;

import java.util.List;

/**
 * @Description: 最新在本文章
 */
public class SectionTextAdapter extends BaseSectionQuickAdapter<SectionBuddhaChant, BaseViewHolder> {

    /**
     * Item number within the current section, counted again for each item bound.
     */
    private int mIndex = 0;

    public SectionTextAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionBuddhaChant item) {
        TextView tvHeader = helper.getView(R.id.header);
        tvHeader.setText(item.header);
        helper.setVisible(R.id.more, item.isMore());
        helper.addOnClickListener(R.id.more);
        if (item.isHeader){ // 根据hearer,重置index值
            mIndex = 0 ;
        }
        if (item.isUpdate()) {
            Drawable nav_up = mContext.getResources().getDrawable(R.mipmap.icon_file_update);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tvHeader.setCompoundDrawables(null, null, nav_up, null);
            tvHeader.setCompoundDrawablePadding(5);
        } else {
            tvHeader.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionBuddhaChant item) {
        // Example: the three items after a header show 1, 2 and 3.
        mIndex = 0;
        for (int i = helper.getLayoutPosition() - getHeaderLayoutCount(); i >= 0 && !getData().get(i).isHeader; i--) {
            mIndex++;
        }
        RecommendFile fileEntity = item.t;
        TextView tvNum = helper.getView(R.id.item_fg_num);
        TextView tvTitle = helper.getView(R.id.item_fg_title);
        tvNum.setText(String.valueOf(mIndex));
        tvTitle.setText(fileEntity.getName());
        helper.setText(R.id.item_fg_date, EXDateHelper.getTimeToStrFromLong(fileEntity.getPublishTime(), 3));
        // The author text comes from the entity's test-file field, prefixed with a label.
        helper.setText(R.id.item_fg_time, "作者："+fileEntity.getTestFile());
        boolean isUpdate = EXDateHelper.getSignUpdateData(fileEntity.getUpdateTime());
        // The badge is cleared in the else branch because title views are recycled between rows.
        if (isUpdate) {
            Drawable nav_up = mContext.getResources().getDrawable(R.mipmap.icon_file_update);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tvTitle.setCompoundDrawables(null, null, nav_up, null);
            tvTitle.setCompoundDrawablePadding(5);
        } else {
            tvTitle.setCompoundDrawables(null, null, null, null);
        }
        helper.addOnClickListener(R.id.item_fg_more);
    }
}
