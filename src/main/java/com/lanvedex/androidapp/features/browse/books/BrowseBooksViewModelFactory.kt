/*
 * Lets a ViewModelProvider build BrowseBooksViewModel with a nullable argument Bundle, which a
 * no-argument constructor could not receive; any other requested class throws
 * IllegalArgumentException.
 */
package com.lanvedex.androidapp.features.browse.books

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BrowseBooksViewModelFactory(val args: Bundle?) : ViewModelProvider.Factory {

    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when modelClass is BrowseBooksViewModel or one of its
        // supertypes, so the unchecked cast to T holds.
        return if(modelClass.isAssignableFrom(BrowseBooksViewModel::class.java))
            BrowseBooksViewModel(args) as T
        else
            throw IllegalArgumentException("Unknown ViewModel Class")
    }

}
