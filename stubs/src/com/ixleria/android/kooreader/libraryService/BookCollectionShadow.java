/* Stand-in for the reader engine's BookCollectionShadow: "binds" at once and makes a Book of an existing file. */
package com.ixleria.android.kooreader.libraryService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixleria.kooreader.book.Book;

import java.io.File;

public class BookCollectionShadow {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Runs onBound on the main looper, as the bound service would. */
    public boolean bindToService(Context context, Runnable onBound) {
        if (onBound != null) {
            mHandler.post(onBound);
        }
        return true;
    }

    public Book getBookByFile(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() ? new Book(file) : null;
    }

    public void unbind() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
