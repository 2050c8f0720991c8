/*
 * Likes or unlikes a book list depending on its current state. It returns early without a view
 * model and flips the adapter item only on success.
 */
package com.lanvedex.androidapp.views

suspend fun BookDetailsView.updateBookListLike(liked: Boolean, bookListId: Int, position: Int) {
    val likeSuccess = if (!liked) {
        newBookDetailsViewModel?.likeBookList(bookListId) ?: return
    } else {
        newBookDetailsViewModel?.unlikeBookList(bookListId) ?: return
    }
    if (likeSuccess) {
        bookListHorizontalAdapter?.updateLikedStateForItem(position, !liked)
    }
}
