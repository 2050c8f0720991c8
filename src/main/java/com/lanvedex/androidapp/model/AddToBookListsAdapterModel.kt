/*
 * Wraps a book list with a mutable added flag; isLocked keeps the flag's starting value.
 */
package com.lanvedex.androidapp.model

import com.lanvedex.base.model.BookList

data class AddToBookListsAdapterModel(val bookList: BookList, var bookAdded: Boolean, val isLocked: Boolean = bookAdded)
