/*
 * Builds BookListDetailsViewModel with the stored Bundle, which may be null, and rejects any other
 * ViewModel class.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BookListDetailsViewModelFactory(val args: Bundle?) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A requested class that is BookListDetailsViewModel or a supertype of it is served here.
        if (modelClass.isAssignableFrom(BookListDetailsViewModel::class.java)) {
            return BookListDetailsViewModel(args) as T
        }
        throw IllegalArgumentException("Unknown ViewModel Class")
    }
}
