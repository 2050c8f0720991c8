/*
 * Gives a ViewModelProvider a way to build ContentDiscoveryViewModel with its nullable argument
 * Bundle; create throws IllegalArgumentException for any class that ContentDiscoveryViewModel
 * cannot be assigned to.
 */
package com.lanvedex.androidapp.features.browse.contentdiscovery

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ContentDiscoveryViewModelFactory(val args: Bundle?) : ViewModelProvider.Factory {

    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        return if(modelClass.isAssignableFrom(ContentDiscoveryViewModel::class.java))
            ContentDiscoveryViewModel(args) as T
        else
            throw IllegalArgumentException("Unknown ViewModel Class")
    }

}
