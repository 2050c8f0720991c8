/*
 * Creates a NewBookDetailsViewModel for every requested class and casts it, unchecked, to the
 * requested type.
 */
package com.lanvedex.androidapp.features.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class NewBookDetailsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = NewBookDetailsViewModel() as T
}
