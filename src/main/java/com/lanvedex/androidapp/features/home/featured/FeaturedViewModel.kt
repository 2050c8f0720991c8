/*
 * Builds the Home carousels from the start-up categories, asking the book repository for each
 * category's first page through separate callbacks. Each reply fills its own slot, so rows keep
 * the category order whatever order the replies come in. Every reply republishes all loaded,
 * non-empty rows to uiModel along with rowCategories. Books from all replies are kept by id for
 * the fragment's lookups.
 */
package com.lanvedex.androidapp.features.home.featured

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.lanvedex.androidapp.features.browse.genres.splashCategories
import com.lanvedex.base.model.BadgeOption
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BookTileDisplayFormat
import com.lanvedex.base.model.Category
import com.lanvedex.base.model.ui.BookCarouselUIModel
import com.lanvedex.base.model.ui.BookTileUIModel
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.repository.BookRepListener
import com.lanvedex.base.repository.BookRepository
import com.lanvedex.base.repository.model.CategoryBooklist
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The Home tab's rows: one carousel per start-up category, in the server's order, each with the
 * first page of its books; a category passed in args ("categoryId") comes first.
 */
class FeaturedViewModel(args: Bundle?) : ViewModel() {
    /**
     * 0 when absent, which means no leading category.
     */
    private val categoryId = args?.getInt("categoryId") ?: 0

    val uiModel = MutableStateFlow(FeaturedUIModel(emptyList(), emptyList()))
    /** The category of each carousel, in the same order. */
    var rowCategories: List<Category> = emptyList()
        private set
    private val books = HashMap<Int, Book>()

    init {
        val all = splashCategories()
        // With categoryId 5 and start-up categories 1, 5 and 9, the rows are 5, 1, 9; the leading
        // Category(5) is made from the id alone.
        val rows = if (categoryId == 0) all else listOf(Category(categoryId)) + all.filter { it.categoryId != categoryId }
        val loaded = arrayOfNulls<Pair<Category, CategoryBooklist>>(rows.size)
        rows.forEachIndexed { index, category ->
            BookRepository.getInstance().getCategoryBookList(APIRequests.V2_BOOKS_IN_CATEGORY, category.categoryId, null, 0, null, null,
                object : BookRepListener<CategoryBooklist> {
                    override fun onDataReceived(data: CategoryBooklist) {
                        loaded[index] = category to data
                        data.bookList.forEach { books[it.id] = it }
                        // Rows that are not yet answered, have failed, or have no books are left
                        // out.
                        show(loaded.filterNotNull().filter { it.second.bookList.isNotEmpty() })
                    }

                    // A failed category never gets a row.
                    override fun onError(errorMessage: String) {}
                })
        }
    }

    private fun show(rows: List<Pair<Category, CategoryBooklist>>) {
        rowCategories = rows.map { it.first }
        uiModel.value = FeaturedUIModel(emptyList(), rows.map { (category, list) ->
            BookCarouselUIModel(category.categoryName ?: list.categoryName, list.bookList.map {
                BookTileUIModel.fromBook(it, BookTileDisplayFormat.Standard, BadgeOption.fromId(it.badgeId))
            })
        })
    }

    fun book(id: Int): Book? = books[id]
}
