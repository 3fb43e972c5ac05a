/*
 * Binds a sectioned list of articles, numbering the items in each section from 1 and showing a
 * title, publish date, author line and update badge. The numbering rests on one counter shared by
 * both bind callbacks: binding a header resets it, and each item bind increments it. The numbers
 * shown are therefore right only when a header is bound first and its items follow in order.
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
     * Running item number within the current section. It is state shared between convertHead and
     * convert.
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
        // Example: a header is bound and the counter becomes 0. Three items bound after it then
        // show 1, 2 and 3.
        mIndex++;
        RecommendFile fileEntity = item.t;
        TextView tvNum = (TextView) helper.getView(R.id.item_fg_num);
        TextView tvTitle = (TextView) helper.getView(R.id.item_fg_title);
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
