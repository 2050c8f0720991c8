/*
 * Asked to show the details screen for a book.
 */
package com.lanvedex.base.interfaces;

import com.lanvedex.base.model.Book;

public interface BookDetailsListener {
    void displayBookDetails(Book book);
}
