/*
 * Binds a sectioned list of books. Section headers show a title and an optional "more" link, and
 * each item shows a book's name, its cover and its saved reading progress. The base adapter binds
 * header rows and item rows through separate callbacks. Clicks on the "more" link and on the
 * listen button are registered as child clicks, so the hosting screen handles them through the
 * adapter's child-click listener.
 */
package com.renviza.fhfy.ui.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renviza.fhfy.R;
import com.renviza.fhfy.model.SectionBook;
import com.renviza.fhfy.preferences.PreferencesRead;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.imageloader.ImageLoaderFactory;
import com.renviza.fhfy.util.imageloader.ImageLoaderWrapper;
import com.renviza.greendao.RecommendFile;

import java.util.List;

/**
 * @Description: 最新有声图书
 */
public class SectionBookAdapter extends BaseSectionQuickAdapter<SectionBook, BaseViewHolder> {

    /**
     * The loader and its placeholder options are built once in the constructor and shared by every
     * item bind.
     */
    private ImageLoaderWrapper loaderWrapper;
    private ImageLoaderWrapper.DisplayOption displayOption;

    public SectionBookAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
        loaderWrapper = ImageLoaderFactory.getLoader();
        this.displayOption = new ImageLoaderWrapper.DisplayOption();
        displayOption.loadingResId = R.mipmap.glide_default_icon_2;
        displayOption.loadErrorResId = R.mipmap.glide_default_icon_2;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionBook item) {
        helper.setText(R.id.header, item.header);
        helper.setVisible(R.id.more, item.isMore());
        helper.addOnClickListener(R.id.more);
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionBook item) {
        RecommendFile entity = item.t;
        helper.setText(R.id.item_title, entity.getName());
        // 处理阅读进度
        TextView textProgress = helper.getView(R.id.item_text_progress);
        // Progress is stored per book, keyed by the book's id as a string, and the string "0.00%"
        // means reading has not started.
        String bookProgress = PreferencesRead.readBookProgress(mContext, entity.getId() + "");
        // Both branches set the text and the background because rows are recycled. A row that
        // showed progress must be cleared when it is reused for an unread book.
        if (bookProgress.equals("0.00%")) {
            textProgress.setText("");
            textProgress.setBackground(null);
        } else {
            textProgress.setText(bookProgress);
            textProgress.setBackground(mContext.getResources().getDrawable(R.drawable.btn_gray_bg_4));
        }

        ImageView ivImage = helper.getView(R.id.item_img);
        // A null or empty cover path is passed on as an empty string, so the URL helper never
        // receives null.
        String attachImgUrl = EXStringHelper.getAttachServeUrl(mContext, !TextUtils.isEmpty(entity.getPic()) ? entity.getPic() : "");
        loaderWrapper.displayImage(mContext, attachImgUrl, ivImage, displayOption);
        helper.addOnClickListener(R.id.item_btn_listen);
    }
}
