/*
 * Builds a CarouselViewModel from the given bundle, which may be null; modelClass is ignored, so
 * use it only for that view model.
 */
package com.lanvedex.base.viewmodel.factory

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lanvedex.base.viewmodel.CarouselViewModel

class CarouselViewModelFactory(private val bundle: Bundle?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CarouselViewModel(bundle) as T
}
