/*
 * Callbacks for a book list row: a tap on the list, or on its like control.
 */
package com.lanvedex.base.interfaces;

import com.lanvedex.base.model.BookList;

public interface OnBookListItemClickListener {
    void onClick(BookList bookList);

    void onLikeClick(boolean liked, int bookListId, int position);
}
