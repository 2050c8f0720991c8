/*
 * Draws the Home landing page in Compose from FeaturedViewModel's uiModel flow, as one titled
 * horizontal row of book covers per carousel. A tile tap looks up its Book in the view model by id
 * and asks the activity to show it. "See more" maps the row's index to its category through
 * rowCategories and opens browsing for that category.
 */
package com.lanvedex.androidapp.features.home.featured

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import coil.compose.AsyncImage
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.model.BrowseType
import com.lanvedex.navigation.FragmentNavigator

/** The Home tab's landing page: rows of books; a book opens its details, "See more" the whole category. */
class FeaturedFragment : AudiobooksFragment() {
    override val screenName = "Featured"

    /**
     * The arguments reach the view model, which reads a leading category from them.
     */
    private val viewModel: FeaturedViewModel by viewModels { FeaturedViewModelFactory(arguments) }

    /**
     * The view is a bare ComposeView; its content is set in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ComposeView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ComposeView).setContent {
            // Recomposes with each uiModel update, since rows arrive one reply at a time.
            val model by viewModel.uiModel.collectAsState()
            LazyColumn {
                // The index lines up with rowCategories because show builds both from the same
                // rows.
                itemsIndexed(model.carousels) { index, carousel ->
                    Column(Modifier.padding(8.dp)) {
                        Text(carousel.title)
                        LazyRow {
                            items(carousel.books) { tile ->
                                Column(Modifier.width(96.dp).padding(4.dp).clickable {
                                    (activity as? MainActivityListener)?.displayBookDetails(viewModel.book(tile.id))
                                }) {
                                    AsyncImage(tile.coverUrl, null, Modifier.size(88.dp))
                                    // A missing title shows as empty text.
                                    Text(tile.title ?: "")
                                }
                            }
                        }
                        Text(stringResource(R.string.home_see_more), Modifier.clickable { seeMore(index, carousel.title) })
                    }
                }
            }
        }
    }

    private fun seeMore(index: Int, title: String) {
        // An index with no matching category does nothing.
        val category = viewModel.rowCategories.getOrNull(index) ?: return
        (activity as? FragmentNavigator)?.navigateTo(NavigationRoute.BrowseBooksWithCategoryId(title, category.categoryId, "", "", "", BrowseType.STANDARD))
    }

    companion object {
        /**
         * Passes args through unchanged.
         */
        fun newInstance(args: Bundle?) = FeaturedFragment().apply { arguments = args }
    }
}
