/*
 * Reuses the books screen for one category, swapping in a CategoryDetailsViewModel and passing
 * only the title and the category id.
 */
package com.lanvedex.androidapp.features.browse.contentdiscovery.categorydetails

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.lanvedex.androidapp.features.browse.books.BrowseBooksFragment
import com.lanvedex.androidapp.features.browse.books.BrowseBooksViewModel
import com.lanvedex.base.model.Category

/** A discovered category: its name, its description and its books. */
class CategoryDetailsFragment : BrowseBooksFragment() {
    override val screenName: String? = "Browse - Category"
    override val viewModel: BrowseBooksViewModel by viewModels<CategoryDetailsViewModel> { CategoryDetailsViewModelFactory(arguments) }

    companion object {
        fun newInstance(category: Category) = CategoryDetailsFragment().apply {
            // With no section argument, the model reads -1 and requests the category's books by
            // its id.
            arguments = bundleOf(KEY_TITLE to category.categoryName, KEY_CATEGORY_ID to category.categoryId)
        }
    }
}
