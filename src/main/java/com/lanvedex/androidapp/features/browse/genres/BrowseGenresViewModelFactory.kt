/*
 * Builds BrowseGenresViewModel for a ViewModelProvider and hands it the nullable Bundle kept from
 * construction; a request for any unrelated ViewModel class throws IllegalArgumentException.
 */
package com.lanvedex.androidapp.features.browse.genres

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BrowseGenresViewModelFactory(val args: Bundle?) : ViewModelProvider.Factory {

    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        return if(modelClass.isAssignableFrom(BrowseGenresViewModel::class.java))
            BrowseGenresViewModel(args) as T
        else
            throw IllegalArgumentException("Unknown ViewModel Class")
    }

}
