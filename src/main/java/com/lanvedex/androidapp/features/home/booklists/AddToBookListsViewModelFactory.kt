/*
 * Lets ViewModelProvider build AddToBookListsViewModel with the dialog's argument bundle.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AddToBookListsViewModelFactory(val args: Bundle?) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts the view model class or any supertype of it; anything else throws.
        if (modelClass.isAssignableFrom(AddToBookListsViewModel::class.java)) {
            return AddToBookListsViewModel(args) as T
        }
        throw IllegalArgumentException("Unknown ViewModel Class")
    }
}
