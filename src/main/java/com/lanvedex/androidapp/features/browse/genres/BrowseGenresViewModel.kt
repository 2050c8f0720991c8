package com.lanvedex.androidapp.features.browse.genres

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.lanvedex.base.model.BrowseType
import com.lanvedex.base.model.Category

/** The genres of the Browse tab: all the start-up's categories, or only the one a link names. */
class BrowseGenresViewModel(args: Bundle?) : ViewModel() {
    private val genreId = args?.getString(BrowseGenresFragment.KEY_GENRE_ID)
    val title = args?.getString(BrowseGenresFragment.KEY_GENRE_NAME)
    val browseType = args?.getSerializable(BrowseGenresFragment.KEY_BROWSE_TYPE) as? BrowseType ?: BrowseType.STANDARD

    val genres: List<Category> = splashCategories().filter { genreId == null || it.categoryId.toString() == genreId }
}
