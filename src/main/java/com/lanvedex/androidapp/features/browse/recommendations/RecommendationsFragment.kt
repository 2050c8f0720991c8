/*
 * Hosts the recommendations flow in a container it creates itself. Each time the stage in
 * RecommendationsViewModel changes, it swaps in the matching child screen. The stage is observed
 * for the view's lifetime, and the last stage shown is remembered so that a redelivered value does
 * not replace a child already in place.
 */
package com.lanvedex.androidapp.features.browse.recommendations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.model.RecommendationStage

/**
 * The Browse tab's recommendations: genres, then books to rate (stage one and two), then the
 * recommended books, one child screen per step of the shared RecommendationsViewModel.
 */
class RecommendationsFragment : AudiobooksFragment() {
    override val screenName = "Recommendations"

    private val viewModel: RecommendationsViewModel by viewModels()
    /**
     * Gives the container an id for replace and findFragmentById.
     */
    private val containerId = View.generateViewId()
    private var shown: RecommendationStage? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = containerId }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.stage.observe(viewLifecycleOwner) { stage ->
            if (stage == shown && childFragmentManager.findFragmentById(containerId) != null) return@observe
            shown = stage
            val child = when (stage) {
                RecommendationStage.SELECT_CATEGORY -> RecommendationsGenreSelectorFragment.newInstance()
                RecommendationStage.STAGE_ONE -> RecommendationsBookSelectorFragment.newInstance(1)
                RecommendationStage.STAGE_TWO -> RecommendationsBookSelectorFragment.newInstance(2)
                else -> RecommendationsBrowseBooksFragment.newInstance("null")
            }
            // replace removes the previous child, so only one step screen is shown at a time.
            childFragmentManager.beginTransaction().replace(containerId, child).commit()
        }
    }
}
