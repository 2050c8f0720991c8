/*
 * Lists the categories that a ContentDiscoveryViewModel picked from the stored start-up data,
 * reusing the genres layout with its placeholder and search box hidden. The list is ready when the
 * view is made, so it is set once and the empty message shows right away when nothing matched. A
 * tap navigates to CategoryDetailsFragment for that category.
 */
package com.lanvedex.androidapp.features.browse.contentdiscovery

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
import com.lanvedex.androidapp.features.browse.contentdiscovery.categorydetails.CategoryDetailsFragment
import com.lanvedex.androidapp.features.browse.genres.BrowseGenresAdapter
import com.lanvedex.base.model.Category
import com.lanvedex.navigation.FragmentNavigator

/** Categories to discover; tapping one opens its details (description and books). */
class ContentDiscoveryFragment : AudiobooksFragment(), BrowseGenresAdapter.OnClickListener {
    override val screenName = "Browse - Discover"

    private var _binding: FragmentBrowseGenresBinding? = null
    private val binding get() = _binding!!
    private val viewModel: ContentDiscoveryViewModel by viewModels { ContentDiscoveryViewModelFactory(arguments) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBrowseGenresBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The categories are read synchronously, so no loading placeholder is needed.
        binding.shimmerItem.root.visibility = View.GONE
        binding.searchEditTextContainer.visibility = View.GONE
        binding.titleLabel.setText(R.string.home_discover_title)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter gets its own copy of the list.
        binding.recyclerView.adapter = BrowseGenresAdapter(ArrayList(viewModel.categories), this)
        binding.errorText.setText(R.string.home_no_genres)
        // The list is empty when no categories were stored or none matched the id.
        binding.errorText.visibility = if (viewModel.categories.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * Ignored if the host activity is not a FragmentNavigator.
     */
    override fun didSelectCategory(category: Category) {
        (activity as? FragmentNavigator)?.navigateTo(CategoryDetailsFragment.newInstance(category))
    }

    companion object {
        const val KEY_ID = "id"

        /**
         * A null id lists every stored category. Otherwise only the category whose id matches as a
         * string, such as "7", is listed.
         */
        fun newInstance(id: String?) = ContentDiscoveryFragment().apply { arguments = bundleOf(KEY_ID to id) }
    }
}
