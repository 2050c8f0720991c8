/*
 * Compose content for the similar-titles carousel of the book details view. It observes the view
 * model's similar books, shows the carousel and its host layout when the list is non-empty, and
 * hides the layout otherwise. A click asks the view model for the clicked book, passing the
 * current book id, location, source and category. When a book comes back, it opens that book's
 * details through the fragment listener.
 */
package com.lanvedex.androidapp.views

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.res.stringResource
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.compose.components.BookCarousel
import com.lanvedex.androidapp.features.details.NewBookDetailsViewModel
import com.lanvedex.base.model.ui.BookTileUIModel

internal class BookDetailsViewSimilarTitlesContent(
    private val vm: NewBookDetailsViewModel,
    private val view: BookDetailsView,
) {

    @Composable
    fun Content() {
        // Starts from an empty list, so the layout stays hidden until the LiveData emits; each
        // emission recomposes and re-runs the visibility check.
        val similarBooksValues = vm.similarBooksUIModel.observeAsState(initial = emptyList())
        val similarTitles = stringResource(R.string.similar_titles)

        if (similarBooks(similarBooksValues).isNotEmpty()) {
            view.binding.similarBooksLayout.visibility = View.VISIBLE
            // The category sent on click falls back from the view's own name to the book view
            // model's, then to an empty string.
            BookCarousel(
                carouselTitle = similarTitles,
                bookList = similarBooks(similarBooksValues),
                onBookClicked = { clickedId ->
                    val book = view.newBookDetailsViewModel?.onSimilarBookClicked(
                        view.bookId,
                        clickedId,
                        view.location,
                        view.source,
                        view.categoryName
                            ?: view.bookDetailsBookObjectViewModel?.categoryName ?: ""
                    )

                    if (book != null) {
                        view.bookDetailsFragmentListener?.displayBookDetails(book)
                    }
                }
            )
        } else {
            view.binding.similarBooksLayout.visibility = View.GONE
        }
    }

    private fun similarBooks(carouselState: State<List<BookTileUIModel>>): List<BookTileUIModel> {
        return carouselState.value
    }
}
