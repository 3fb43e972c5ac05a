/*
 * Fetches single books, either by id or by course album, and merges each one into the local table
 * by its JSON id through one shared store() step.
 */
package com.renviza.fhfy.biz;

import android.content.Context;

import com.renviza.fhfy.dao.PrajnaBookHelper;
import com.renviza.greendao.PrajnaBook;

import org.json.JSONObject;

public class PrajnaBookService extends WebService {
    private final PrajnaBookHelper mPrajnaBookHelper;

    public PrajnaBookService(Context context) {
        super(context);
        mPrajnaBookHelper = new PrajnaBookHelper(context);
    }

    public PrajnaBookHelper getPrajnaBookHelper() {
        return mPrajnaBookHelper;
    }

    private PrajnaBook store(Object data) {
        // A failed call or a non-object answer returns null and stores nothing.
        if (!(data instanceof JSONObject)) return null;
        JSONObject json = (JSONObject) data;
        // Merging into the row that is already stored keeps its downloaded flag, because fill
        // skips that key.
        PrajnaBook book = mPrajnaBookHelper.getEntityById(json.optInt("id"));
        book = WebService.fill(book == null ? new PrajnaBook() : book, json);
        mPrajnaBookHelper.addOrReplaceData(book);
        return book;
    }

    /** Fetches and stores a book. */
    public PrajnaBook getPrajnaBookOne(int bookId) {
        return store(call("GetPrajnaBookOne", "bookId", bookId));
    }

    /** Fetches and stores the book of a course album. */
    public PrajnaBook getPrajnaBookOneByChantSpecialId(int albumId) {
        // Sends the album id as "albumId"; the book that comes back is stored under its own id.
        return store(call("GetPrajnaBookByAlbum", "albumId", albumId));
    }
}
