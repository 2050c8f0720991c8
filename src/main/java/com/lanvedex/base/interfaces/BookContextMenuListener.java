/*
 * Asks to show a book's context menu; closeInterface hears what it changed.
 */
package com.lanvedex.base.interfaces;

import com.lanvedex.base.helpers.ContextViewConst;
import com.lanvedex.base.model.Book;

public interface BookContextMenuListener {
    void showContextMenuForBook(Book book, int menuContext, ContextViewConst.ContextViewClosedInterface closeInterface);
}
