/* Stand-in for the reader engine's KooReader entry: opens ReaderActivity and keeps the app's callbacks. */
package com.ixleria.android.kooreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixleria.kooreader.book.Book;

public class KooReader {
    static OnReaderProgressListener sProgressListener;
    static IBtnClickListener sBtnClickListener;

    /** listId travels as the reader's "book_id" extra and comes back in IBtnClickListener. */
    public static void openBookActivity(Context context, Book book, Object bookmark, int listId) {
        Intent intent = new Intent(context, ReaderActivity.class)
                .putExtra(ReaderActivity.EXTRA_PATH, book.getPath())
                .putExtra(ReaderActivity.EXTRA_TITLE, book.getTitle())
                .putExtra(ReaderActivity.EXTRA_BOOK_ID, listId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void setIOnReaderProgressListener(OnReaderProgressListener listener) {
        sProgressListener = listener;
    }

    public static void setIBtnClickListener(IBtnClickListener listener) {
        sBtnClickListener = listener;
    }

    public interface OnReaderProgressListener {
        void OnReaderProgress(String progress);
    }

    public interface IBtnClickListener {
        void onSureBtnClicked(int platform, int bookId, String bookName);
    }

    public interface ISureBtnClickListener {
        void onSureBtnClicked(int type);
    }
}
