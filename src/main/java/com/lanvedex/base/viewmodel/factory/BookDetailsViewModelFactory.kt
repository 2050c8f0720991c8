/*
 * Builds a BookDetailsViewModel from the given book, which may be null; modelClass is ignored, so
 * ask this factory only for that class.
 */
package com.lanvedex.base.viewmodel.factory

import com.lanvedex.base.model.Book
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lanvedex.base.viewmodel.BookDetailsViewModel

class BookDetailsViewModelFactory(private val book: Book?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BookDetailsViewModel(book) as T
}
