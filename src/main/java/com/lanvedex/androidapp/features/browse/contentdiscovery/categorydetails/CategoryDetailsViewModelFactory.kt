/*
 * Supplies CategoryDetailsViewModel to a ViewModelProvider, passing along the nullable Bundle
 * given at construction; a request for any class that is not CategoryDetailsViewModel or one of
 * its supertypes throws IllegalArgumentException.
 */
package com.lanvedex.androidapp.features.browse.contentdiscovery.categorydetails

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CategoryDetailsViewModelFactory(val args: Bundle?) : ViewModelProvider.Factory {

    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        return if(modelClass.isAssignableFrom(CategoryDetailsViewModel::class.java))
            CategoryDetailsViewModel(args) as T
        else
            throw IllegalArgumentException("Unknown ViewModel Class")
    }

}
