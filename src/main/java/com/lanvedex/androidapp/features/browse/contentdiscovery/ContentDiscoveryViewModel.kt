package com.lanvedex.androidapp.features.browse.contentdiscovery

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.lanvedex.androidapp.features.browse.genres.splashCategories
import com.lanvedex.base.model.Category

/** The categories to discover: all the start-up's, or only the one an id names. */
class ContentDiscoveryViewModel(args: Bundle?) : ViewModel() {
    private val id = args?.getString(ContentDiscoveryFragment.KEY_ID)

    val categories: List<Category> = splashCategories().filter { id == null || it.categoryId.toString() == id }
}
