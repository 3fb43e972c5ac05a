/* Stand-in for the reader engine's Book: a book file and its title (the file name). */
package com.ixleria.kooreader.book;

import java.io.File;

public class Book {
    private final File mFile;

    public Book(File file) {
        mFile = file;
    }

    public String getPath() {
        return mFile.getPath();
    }

    public String getTitle() {
        String name = mFile.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
