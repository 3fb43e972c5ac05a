/*
 * Stores reading progress per book in the private "read" preferences file under the key "book_"
 * plus the id; for example, id 42 uses "book_42".
 */
package com.renviza.fhfy.preferences;

import android.content.Context;

public class PreferencesRead {
    private static final String NAME = "read";

    /** Reading progress of a book as "NN.NN%"; "0.00%" when never read. */
    public static String readBookProgress(Context context, String bookId) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("book_" + bookId, "0.00%");
    }

    /**
     * The string is stored unchanged; passing the "NN.NN%" form keeps it consistent with
     * readBookProgress's default.
     */
    public static void saveBookProgress(Context context, String bookId, String progress) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("book_" + bookId, progress).apply();
    }
}
