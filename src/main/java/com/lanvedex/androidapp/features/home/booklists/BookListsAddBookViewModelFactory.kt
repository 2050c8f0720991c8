/*
 * Builds BookListsAddBookViewModel from the held Bundle, which the view model reads for its
 * booklist id and preselected book ids.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

// View model factory
class BookListsAddBookViewModelFactory(
    val args: Bundle?
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(BookListsAddBookViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST") BookListsAddBookViewModel(args) as T
        } else {
            // Any other requested class fails here instead of being returned as the wrong type.
            throw IllegalArgumentException("Unknown ViewModel Class")
        }
    }
}
