package com.lanvedex.base.model

import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import androidx.paging.map

/** A book list as a row: its like state changes locally while the list stays as loaded. */
class BookListAdapterModel(val bookList: BookList) {
    var liked: Boolean = bookList.liked
    var likeCount: Int = bookList.totalLikes

    companion object {
        /** Rows for a page stream of lists; [viewModel] is the screen's model asking for them. */
        fun fromDomainModel(bookListModel: PagingData<BookList>, viewModel: ViewModel): PagingData<BookListAdapterModel> =
            bookListModel.map { BookListAdapterModel(it) }
    }
}
