/*
 * Fetches single book lists (chapters) from the server and merges them into the local table
 * through PrajnaBookListHelper, and sets their downloaded flag.
 */
package com.renviza.fhfy.biz;

import android.content.Context;

import com.renviza.fhfy.dao.PrajnaBookListHelper;
import com.renviza.greendao.PrajnaBookList;

import org.json.JSONObject;

public class PrajnaBookListService extends WebService {
    private final PrajnaBookListHelper mHelper;

    public PrajnaBookListService(Context context) {
        super(context);
        mHelper = new PrajnaBookListHelper(context);
    }

    public PrajnaBookList getBookListById(int id) {
        return mHelper.getEntityById(id);
    }

    public void setInfoIsDownCompleted(PrajnaBookList bookList, boolean isDownCompleted) {
        // The server never writes this flag, because fill skips it, so this method is the only
        // writer shown here.
        bookList.setIsDownCompeleted(isDownCompleted);
        mHelper.addOrReplaceData(bookList);
    }

    /** Fetches and stores a book list (chapter). */
    public PrajnaBookList getPrajnaBookListOne(int id) {
        Object data = call("GetPrajnaBookListOne", "id", id);
        // On failure it returns null and leaves the stored row untouched.
        if (!(data instanceof JSONObject)) return null;
        // The stored row is looked up by the requested id, and fill keeps its local fields.
        PrajnaBookList bookList = getBookListById(id);
        bookList = WebService.fill(bookList == null ? new PrajnaBookList() : bookList, (JSONObject) data);
        mHelper.addOrReplaceData(bookList);
        return bookList;
    }
}
