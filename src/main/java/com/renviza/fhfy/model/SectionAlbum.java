/*
 * Wraps a BuddhaChantAlbum, or a header title, as an entity for the adapter library's sectioned
 * lists; headers also carry update and more flags, which stay false for album items.
 */
package com.renviza.fhfy.model;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.renviza.greendao.BuddhaChantAlbum;

public class SectionAlbum extends SectionEntity<BuddhaChantAlbum> {
    private boolean isUpdate;
    private boolean isMore;

    public SectionAlbum(boolean isHeader, int id, String header, boolean isUpdate, boolean isMore) {
        super(isHeader, header);
        this.isUpdate = isUpdate;
        this.isMore = isMore;
    }

    public SectionAlbum(BuddhaChantAlbum album) {
        super(album);
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public boolean isMore() {
        return isMore;
    }
}
