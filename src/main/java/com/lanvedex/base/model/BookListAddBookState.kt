package com.lanvedex.base.model

/** The state of adding books to a book list. */
sealed class BookListAddBookState {
    object Idle : BookListAddBookState()
    object OnSubmitInProgress : BookListAddBookState()
    object OnSubmitSuccess : BookListAddBookState()
    class OnSubmitError(val error: Throwable) : BookListAddBookState()
}
