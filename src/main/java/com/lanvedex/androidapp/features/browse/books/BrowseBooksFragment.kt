/*
 * Shows a BrowseBooksViewModel's books in a Compose list inside a view-based layout, with the
 * title, an error text and a spinner driven by the model's state flows. Reaching the end of the
 * list calls loadMore, and a tap asks the host activity to show that book. Arguments set by
 * newInstance reach the model through its factory; subclasses can swap the model by overriding
 * viewModel.
 */
package com.lanvedex.androidapp.features.browse.books

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.lanvedex.androidapp.app.databinding.FragmentBrowseBooksBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.base.interfaces.MainActivityListener
import kotlinx.coroutines.launch

/** One list of books (a category, a link or the member's own): tapping a book opens its details. */
open class BrowseBooksFragment : AudiobooksFragment() {
    override val screenName: String? = "Browse Books"

    private var _binding: FragmentBrowseBooksBinding? = null
    /**
     * Throws if read outside the span from onCreateView to onDestroyView.
     */
    private val binding get() = _binding!!
    open val viewModel: BrowseBooksViewModel by viewModels { BrowseBooksViewModelFactory(arguments) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBrowseBooksBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.searchTitleText.text = viewModel.title
        binding.browseBooksComposeView.setContent {
            // Collecting as state recomposes the list each time a page is appended.
            val books by viewModel.books.collectAsState()
            val header by viewModel.categoryText.collectAsState()
            BookRows(header, books, viewModel::loadMore) { (activity as? MainActivityListener)?.displayBookDetails(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.error.collect {
                binding.txtError.text = it
                // A null error hides the text; any message shows it.
                binding.txtError.visibility = if (it == null) View.GONE else View.VISIBLE
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The spinner follows loading, which is true only while a page request is out.
            viewModel.loading.collect { binding.rotationalSpinner.visibility = if (it) View.VISIBLE else View.GONE }
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_CATEGORY_ID = "categoryId"
        const val KEY_LINK = "link"
        const val KEY_SORT = "sortMode"
        const val KEY_SECTION = "sectionId"

        /**
         * The defaults of -1 and null mean no category and no own list. For example,
         * newInstance("Crime", categoryId = 12) loads category 12's books.
         */
        fun newInstance(title: String, categoryId: Int = -1, link: String? = null, sortMode: String? = null, section: Int = -1) =
            BrowseBooksFragment().apply {
                arguments = bundleOf(KEY_TITLE to title, KEY_CATEGORY_ID to categoryId, KEY_LINK to link, KEY_SORT to sortMode, KEY_SECTION to section)
            }
    }
}
