/*
 * Creates BookListViewAllViewModel with the stored arguments and rejects requests for any other
 * ViewModel class.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BookListViewAllViewModelFactory(val args: Bundle?) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class assignable from BookListViewAllViewModel is accepted, so the unchecked cast
        // below holds.
        if (modelClass.isAssignableFrom(BookListViewAllViewModel::class.java))
            return BookListViewAllViewModel(args) as T
        throw IllegalArgumentException("Unknown ViewModel Class")
    }

}
