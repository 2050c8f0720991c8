/*
 * Shows the genres from BrowseGenresViewModel, filtered by an optional link id, and lets the
 * member search or open a genre. The list comes from stored start-up data, so it is set once with
 * no placeholder. The search button and the keyboard action both pass the box's text to the host
 * activity. A tapped genre opens the books for its id, carrying the browse type from the link.
 */
package com.lanvedex.androidapp.features.browse.genres

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.FragmentBrowseGenresBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.search.SearchNavigator
import com.lanvedex.androidapp.model.GenresUIModel
import com.lanvedex.base.model.Category
import com.lanvedex.navigation.FragmentNavigator

/** The Browse tab's genres: tapping one opens its books; the search box opens the Search tab. */
class BrowseGenresFragment : AudiobooksFragment(), BrowseGenresAdapter.OnClickListener {
    override val screenName = "Browse - Genres"

    private var _binding: FragmentBrowseGenresBinding? = null
    private val binding get() = _binding!!
    private val viewModel: BrowseGenresViewModel by viewModels { BrowseGenresViewModelFactory(arguments) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBrowseGenresBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.shimmerItem.root.visibility = View.GONE
        // A link's genre name becomes the title; otherwise the default genres title is used.
        binding.titleLabel.text = viewModel.title ?: getString(R.string.home_genres_title)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = BrowseGenresAdapter(ArrayList(viewModel.genres), this)
        binding.errorText.setText(R.string.home_no_genres)
        binding.errorText.visibility = if (viewModel.genres.isEmpty()) View.VISIBLE else View.GONE
        binding.searchButton.setOnClickListener { search() }
        // Returns true for every editor action, so the keyboard's own handling never runs.
        binding.searchEditText.setOnEditorActionListener { _, _, _ -> search(); true }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * Does nothing if the host activity is not a SearchNavigator; an empty box is passed as it is.
     */
    private fun search() {
        (activity as? SearchNavigator)?.performSearch(binding.searchEditText.text.toString())
    }

    /**
     * A missing name is passed as an empty string, and the three other text arguments are always
     * empty.
     */
    override fun didSelectCategory(category: Category) {
        (activity as? FragmentNavigator)?.navigateTo(NavigationRoute.BrowseBooksWithCategoryId(
            category.categoryName ?: "", category.categoryId, "", "", "", viewModel.browseType))
    }

    companion object {
        const val KEY_GENRE_ID = "genreId"
        const val KEY_GENRE_NAME = "genreName"
        const val KEY_BROWSE_TYPE = "browseType"

        /**
         * A null model leaves every argument null, so all genres show with the STANDARD browse
         * type.
         */
        fun newInstance(model: GenresUIModel?) = BrowseGenresFragment().apply {
            arguments = bundleOf(KEY_GENRE_ID to model?.genreId, KEY_GENRE_NAME to model?.genreName, KEY_BROWSE_TYPE to model?.browseType)
        }
    }
}
