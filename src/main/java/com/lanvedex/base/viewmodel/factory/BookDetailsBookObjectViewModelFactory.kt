/*
 * Builds a BookDetailsBookObjectViewModel from the given bundle, which may be null; modelClass is
 * ignored, so the factory suits only that view model.
 */
package com.lanvedex.base.viewmodel.factory

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lanvedex.base.viewmodel.BookDetailsBookObjectViewModel

class BookDetailsBookObjectViewModelFactory(private val bundle: Bundle?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BookDetailsBookObjectViewModel(bundle) as T
}
