/*
 * Shows a customer's reviews by building a ReviewsLayout when the view is created and passing it
 * the customer id from the fragment arguments. newInstance stores the id in the arguments bundle.
 * onCreateView inflates the binding and reads the id back. onViewCreated then calls init, which
 * sets up the layout, puts it in the container and starts its request. A report click inside the
 * layout opens a report popup whose callback gets the review id, this fragment and the layout.
 */
package com.lanvedex.androidapp.features.profile.myactivity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.FragmentAllMyReviewsBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.helpers.ReportPopupHelper
import com.lanvedex.base.interfaces.MyReviewPanelListener
import com.lanvedex.base.model.FlagTarget
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.views.ReviewsLayout

class AllMyReviewsFragment: AudiobooksFragment() {
    private var _binding: FragmentAllMyReviewsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding: FragmentAllMyReviewsBinding get() = _binding!!
    override val screenName = "My Reviews"

    private var customerId: String? = null

    companion object {
        fun newInstance(customerId: String?): AllMyReviewsFragment {
            val fragment = AllMyReviewsFragment()
            val bundle = Bundle()
            // The key must match the one read in onCreateView; a null id is stored as null.
            bundle.putString("customerId", customerId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentAllMyReviewsBinding.inflate(layoutInflater, container, false)
        // Read here so the id is set before init runs from onViewCreated.
        customerId = arguments?.getString("customerId")

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init()
    }

    /**
     * Sets the title on every resume, so it is restored when the user returns to this screen; if
     * the activity is not an AppCompatActivity or has no action bar, nothing happens.
     */
    override fun onResume() {
        super.onResume()

        (activity as? AppCompatActivity)?.supportActionBar?.setTitle(R.string.my_reviews_heading)
    }

    override fun onDestroyView() {
        // Dropping the binding stops the fragment from holding the destroyed view.
        _binding = null
        super.onDestroyView()
    }

    private fun init() {
        // The layout is built on the activity from ContextHolder, not on this fragment's context.
        val reviewsLayout = ReviewsLayout(ContextHolder.getActivity() as Context, 2, menuLocation)
        reviewsLayout.setCustomerId(customerId)
        reviewsLayout.setAPICall(APIRequests.V2_COMMUNITY_GET_REVIEWS)
        reviewsLayout.setContainerScrollView(binding.scrollview)
        reviewsLayout.setLayoutToTransitionOnSizeChange(binding.mainContainer)

        // Clears the container so it holds only this layout.
        binding.customerReviewsContainerActual.removeAllViews()
        binding.customerReviewsContainerActual.addView(reviewsLayout)
        reviewsLayout.makeAPICall()

        reviewsLayout.setReviewPanelListener(object: MyReviewPanelListener {
            override fun onReportClicked(reviewId: String, userId: String) {
                ReportPopupHelper.displayReportPopup(ContextHolder.getActivity() as AppCompatActivity, FlagTarget.REVIEW,  ReportActionCallback(reviewId, this@AllMyReviewsFragment, reviewsLayout))
            }
        })
    }

}
