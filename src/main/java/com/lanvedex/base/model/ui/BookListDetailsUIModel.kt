package com.lanvedex.base.model.ui

import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BookList

/** What a book list details screen opens: a loaded list, the books of a new list, or a list's id. */
class BookListDetailsUIModel private constructor(val bookList: BookList?, val books: List<Book>?, val bookListId: Int?) {
    constructor(bookList: BookList) : this(bookList, null, bookList.customBooklistId?.toIntOrNull())
    constructor(books: List<Book>) : this(null, books, null)
    constructor(bookListId: Int) : this(null, null, bookListId)
}
