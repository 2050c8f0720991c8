/*
 * Gives the file path for a downloaded book: the app's files directory, then audiobooks, then the
 * book's id with .mp3, e.g. audiobooks/42.mp3.
 */
package com.lanvedex.base.utils;

import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.model.Book;

import java.io.File;

/** Where downloaded audiobooks live on the device. */
public class FilesManager {
    public static File getLocalFileForBook(Book book) {
        return new File(new File(ContextHolder.getApplication().getFilesDir(), "audiobooks"), book.getId() + ".mp3");
    }
}
