/*
 * Builds FeaturedViewModel instances for a ViewModelProvider, passing each one the nullable Bundle
 * given to the factory. Asking it for any other ViewModel class throws IllegalArgumentException.
 */
package com.lanvedex.androidapp.features.home.featured

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory for creating a ViewModel
 */
@Suppress("UNCHECKED_CAST")
class FeaturedViewModelFactory(val args: Bundle?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>) =
            when {
                modelClass.isAssignableFrom(FeaturedViewModel::class.java) -> FeaturedViewModel(args) as T
                else -> throw IllegalArgumentException("Unknown ViewModel Class")
            }
}
