/*
 * Sectioned-list entity holding either a header with a title and a more flag, or a RecommendFile
 * item whose more flag stays false.
 */
package com.renviza.fhfy.model;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.renviza.greendao.RecommendFile;

public class SectionBook extends SectionEntity<RecommendFile> {
    private boolean isMore;

    public SectionBook(boolean isHeader, String header, boolean isMore) {
        super(isHeader, header);
        this.isMore = isMore;
    }

    public SectionBook(RecommendFile file) {
        super(file);
    }

    public boolean isMore() {
        return isMore;
    }
}
