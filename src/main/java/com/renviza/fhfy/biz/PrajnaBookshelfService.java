/*
 * Only gives callers the bookshelf table helper, which is built on the shared session, while it
 * also carries the SOAP base from WebService.
 */
package com.renviza.fhfy.biz;

import android.content.Context;

import com.renviza.fhfy.dao.PrajnaBookshelfHelper;

public class PrajnaBookshelfService extends WebService {
    private final PrajnaBookshelfHelper mHelper;

    public PrajnaBookshelfService(Context context) {
        super(context);
        mHelper = new PrajnaBookshelfHelper(context);
    }

    public PrajnaBookshelfHelper getPrajnaBookshelfHelper() {
        return mHelper;
    }
}
