/*
 * Sectioned-list entity holding either a header (title, a public headerId, and update and more
 * flags) or a RecommendFile item. For items, both flags stay false and headerId stays 0, so code
 * reading these values must check isHeader first.
 */
package com.renviza.fhfy.model;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.renviza.greendao.RecommendFile;

public class SectionBuddhaChant extends SectionEntity<RecommendFile> {
    public int headerId;
    private boolean isUpdate;
    private boolean isMore;

    public SectionBuddhaChant(boolean isHeader, int headerId, String header, boolean isUpdate, boolean isMore) {
        super(isHeader, header);
        this.headerId = headerId;
        this.isUpdate = isUpdate;
        this.isMore = isMore;
    }

    public SectionBuddhaChant(RecommendFile file) {
        super(file);
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public boolean isMore() {
        return isMore;
    }
}
