/*
 * Shows a genre picker for recommendations and sends the user onward once at least one genre is
 * selected. The view model is taken from the parent fragment, and the category list is fetched
 * from the back end only while the in-memory list is empty, so a recreated view reuses the parsed
 * list. The parsed categories, with a null header slot at index 0, feed a
 * RecommendationsGenreSelectorAdapter whose selection count comes back through manageOkButton,
 * which fades the OK button in or out. Network and animation callbacks can arrive after
 * onDestroyView, so several helpers return early when _binding is null.
 */
package com.lanvedex.androidapp.features.browse.recommendations

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.FragmentRecommendationsGenreSelectorBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.model.CategoryInRecommendations
import com.lanvedex.androidapp.model.RecommendationStage
import com.lanvedex.androidapp.views.GenreListItemDecoration
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.ui.Alerts
import com.lanvedex.base.utils.JsonUtils
import com.lanvedex.log.Logger
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import org.json.JSONException
import org.json.JSONObject

class RecommendationsGenreSelectorFragment : AudiobooksFragment() {

    private var _binding: FragmentRecommendationsGenreSelectorBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; code that can run asynchronously
     * checks _binding first.
     */
    private val binding get() = _binding!!
    private var viewModel: RecommendationsViewModel? = null

    /**
     * Set by showGuideLayout; processJSON checks it so the guide fades in at most once per
     * fragment instance.
     */
    private var guideLayoutShown = false
    /**
     * Last count passed to manageOkButton; it outlives the view, so onViewCreated and
     * createAdapter restore the button state and adapter count from it.
     */
    private var totalSelectedCategories = 0

    /**
     * Lazy because a context is needed, which exists only once the fragment is attached; the first
     * use is in animateLoadingImage.
     */
    private val spinnerRotationSet by lazy {
        AnimatorInflater.loadAnimator(
            context,
            R.animator.spinner_rotational
        ) as AnimatorSet
    }

    /**
     * The string "null" is a sentinel matching the optString default in processJSON; while it
     * stays, the guide keeps its layout text.
     */
    private var interstitialMessage = "null"
    /**
     * Elements are nullable because index 0 holds a null header placeholder after parsing; being a
     * field, the list survives view recreation.
     */
    private val categories = ArrayList<CategoryInRecommendations?>()
    override val screenName = "Recommendations - Genres"

    companion object {
        fun newInstance(): RecommendationsGenreSelectorFragment {
            return RecommendationsGenreSelectorFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRecommendationsGenreSelectorBinding.inflate(layoutInflater, container, false)

        // share the view model of the parent fragment
        parentFragment?.let {
            // Scoped to the parent fragment so both share one instance; with no parent, viewModel
            // stays null and the OK button's proceed call does nothing.
            viewModel = ViewModelProvider(it).get(RecommendationsViewModel::class.java)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // buttons
        binding.okButton.setOnClickListener { hideGuideLayout() }
        binding.okButtonForSelection.setOnClickListener {
            viewModel?.proceedFrom(RecommendationStage.SELECT_CATEGORY)
        }

        // recycler view decor
        resources.getDimensionPixelSize(R.dimen.genre_item_spacing)
            .let {
                binding.recyclerViewGenreSelector
                    .addItemDecoration(
                        GenreListItemDecoration(it)
                    )
            }

        // if categories is empty, fetch them from the back-end
        if (categories.isEmpty()) {
            makeCall()
        } else {
            createAdapter()
        }

        // On a fresh fragment the count is 0, which hides the button; after view recreation the
        // stored count shows it again if needed.
        manageOkButton(totalSelectedCategories)
    }

    override fun onDestroyView() {
        // Cleared before super so late callbacks see null and skip touching the old view.
        _binding = null
        super.onDestroyView()
    }

    /**
     * UI related functions
     */

    private fun showGuideLayout() {
        if (_binding == null) return
        guideLayoutShown = true
        // Starts from transparent and visible so the animation fades the guide in.
        binding.guideLayout.alpha = 0f
        binding.guideLayout.visibility = View.VISIBLE
        binding.guideLayout.animate().alpha(1f)

        if (interstitialMessage != "null") {
            binding.guideText.text = interstitialMessage
        }
    }

    private fun hideGuideLayout() {
        // Reset to opaque and visible before fading out; the listener sets GONE on end or cancel
        // so the hidden guide leaves the layout.
        binding.guideLayout.alpha = 1f
        binding.guideLayout.visibility = View.VISIBLE
        binding.guideLayout.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (_binding == null) return
                binding.guideLayout.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                if (_binding == null) return
                binding.guideLayout.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Backend comm functions
     */

    // make API call, process the response
    private fun makeCall() {
        // The spinner starts before the request; the error path stops it through showError, the
        // success path before parsing.
        animateLoadingImage()
        APIRequest.connect(APIRequests.V2_RECOMMENDATION_GET_CATEGORIES)
            .setTag("recommendations_categories")
            .fire(object : APIWaiter {
                override fun executionError(requestType: String, errorCode: Int) {
                    showError()
                }

                override fun executionCompleted(
                    requestType: String,
                    response: JSONObject,
                    isCached: Boolean,
                    tag: String
                ) {
                    stopLoadingImageAnimation()
                    processJSON(response)
                }
            })
    }

    // process JSON, to add categories to the ArrayList categories
    private fun processJSON(response: JSONObject) {
        // Missing keys (status, data, categoryArray) raise JSONException and bad category JSON
        // raises JsonSyntaxException; both are only logged, leaving the spinner stopped with no
        // error text. A non-success status shows an alert instead.
        try {
            if (response.getString("status") == "success") {
                val mainObject = response.getJSONObject("data")

                interstitialMessage = mainObject.optString("interstitialMessage", "null")

                if (!guideLayoutShown) showGuideLayout()

                // parse categories
                val categoryArrayObject = mainObject.getJSONObject("categoryArray")

                // Filling only an empty list keeps a second response from duplicating categories.
                if (categories.isEmpty()) {

                    // Keys are visited in the order JsonUtils.getSortedIterator yields; each value
                    // is read as a string and parsed by Gson.
                    val categoryIdIterator = JsonUtils.getSortedIterator(categoryArrayObject.keys())
                    while (categoryIdIterator.hasNext()) {
                        val categoryJsonString =
                            categoryArrayObject.optString(categoryIdIterator.next() as String)
                        val categoryObj = Gson().fromJson(
                            categoryJsonString,
                            CategoryInRecommendations::class.java
                        )
                        // Copies the server-side selection into isSelectedInApp, the flag the
                        // count below reads.
                        categoryObj.isSelectedInApp = categoryObj.selected
                        categories.add(categoryObj)
                    }
                    // Counted before the header null is inserted; for example 5 categories with 2
                    // selected gives 2, so the button shows.
                    manageOkButton(categories.count { it?.isSelectedInApp == true })

                    // add a dummy category for header
                    categories.add(0, null)

                } else {
                    // Already-parsed list: keep the stored count rather than recounting.
                    manageOkButton(totalSelectedCategories)
                }
                createAdapter()
            } else {
                Alerts.displayError(getString(R.string.error_something_went_wrong))
            }
        } catch (e: JSONException) {
            Logger.e(e)
        } catch (e: JsonSyntaxException) {
            Logger.e(e)
        }
    }

    // create the adapter for recycler view
    private fun createAdapter() {
        if (_binding == null) return
        // The callback forwards each new total to manageOkButton, and the adapter is seeded with
        // the stored count so it continues from there.
        val adapter = RecommendationsGenreSelectorAdapter(categories) { totalSelected ->
            manageOkButton(totalSelected)
        }
        adapter.totalSelectedCategories = totalSelectedCategories
        binding.recyclerViewGenreSelector.adapter = adapter
    }


    /**
     * Spinner loading image related functions
     */

    fun animateLoadingImage() {
        binding.rotationalSpinner.visibility = View.VISIBLE
        // setTarget runs on every call because a recreated view brings a new spinner.
        binding.rotationalSpinner.setImageResource(com.lanvedex.androidapp.R.drawable.rotational_spinner_orange)

        spinnerRotationSet.setTarget(binding.rotationalSpinner)
        spinnerRotationSet.start()
    }

    fun stopLoadingImageAnimation() {
        if (_binding == null) {
            // With no view to fade, the rotation is ended at once.
            spinnerRotationSet.end()
            return
        }
        // Fades the spinner to transparent, then ends the rotation; the spinner stays VISIBLE at
        // alpha 0.
        binding.rotationalSpinner.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                spinnerRotationSet.end()
            }

            override fun onAnimationCancel(animator: Animator) {
                spinnerRotationSet.end()
            }

            override fun onAnimationRepeat(animator: Animator) {}
        })
    }

    fun showError() {
        // Called first because it handles a null binding itself.
        stopLoadingImageAnimation()
        if (_binding == null) return
        binding.txtError.visibility = View.VISIBLE
    }

    /**
     *  Bottom OK button related functions
     */
    private fun manageOkButton(totalSelectedGenres: Int) {
        // Stored before any binding check so the count persists while the view is gone; 0 hides
        // the button, 3 shows it.
        this.totalSelectedCategories = totalSelectedGenres
        if (totalSelectedGenres < 1) {
            hideOKButton()
        } else {
            showOKButton()
        }
    }

    private fun hideOKButton() {
        if (_binding == null) return
        // Fades out, then sets GONE on end or cancel.
        binding.okButtonForSelection.animate().alpha(0f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    if (_binding == null) return
                    binding.okButtonForSelection.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    if (_binding == null) return
                    binding.okButtonForSelection.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
    }


    private fun showOKButton() {
        if (_binding == null) return
        binding.okButtonForSelection.animate().alpha(1f)
            .setListener(object : Animator.AnimatorListener {
                // Made visible as the fade-in starts so the alpha change can be seen.
                override fun onAnimationStart(animation: Animator) {
                    if (_binding == null) return
                    binding.okButtonForSelection.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

    }


}
