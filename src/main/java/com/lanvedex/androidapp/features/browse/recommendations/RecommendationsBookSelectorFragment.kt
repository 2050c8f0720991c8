/*
 * Runs one step of a staged recommendations flow, in which the user rates books shown in rows of
 * three and then continues. onViewCreated either re-parses a response kept from an earlier view or
 * fires a request through makeCall. processJSON then reads the texts, builds the rows and installs
 * a fresh adapter. The adapter reports ratings back through updateRatedBooksCount, which gates the
 * continue button. That button tells the parent fragment's view model to move on. The fields
 * jsonString, bookList, guideLayoutShown and booksRatedCounter outlive the view, and every late
 * callback checks _binding before touching views.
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
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.FragmentRecommendationsBookSelectorBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.model.BookInRecommendations
import com.lanvedex.androidapp.model.RecommendationStage
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.model.Book
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.network.EventTracker
import com.lanvedex.log.Logger
import org.json.JSONException
import org.json.JSONObject

private const val ARG_STAGE = "currentStage"
private const val REQUEST_TAG = "rec_book"

//conforming to listener so we can handle updating the number of books the user has rated
class RecommendationsBookSelectorFragment : AudiobooksFragment(), RecommendationsBookSelectorAdapter.RecommendationsBooksAdapterListener {

    companion object {
        /**
         * The stage number is stored in the arguments bundle, so onCreateView reads it back on
         * each view creation. A value of 2 selects the stage-two request, and any other value
         * selects stage one.
         */
        fun newInstance(stage: Int) =
            RecommendationsBookSelectorFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_STAGE, stage)
                }
            }
    }

    private var _binding: FragmentRecommendationsBookSelectorBinding? = null
    override val screenName = "Recommendations - Books"
    /**
     * This throws if it is read outside the span from onCreateView to onDestroyView. That is why
     * callbacks test _binding first.
     */
    private val binding get() = _binding!!
    private val bookList: MutableList<BookInRecommendations> = arrayListOf()
    /**
     * The literal text "null" means no response has arrived yet. Otherwise this holds the last
     * response, so a recreated view re-parses it instead of refetching.
     */
    private var jsonString: String = "null"
    /**
     * This is set once per fragment instance, so the guide overlay appears only for the first
     * parsed response.
     */
    private var guideLayoutShown: Boolean = false
    private lateinit var spinnerRotationSet: AnimatorSet
    private lateinit var layoutManager: LinearLayoutManager
    private var welcomeMessage: String = ""
    private var welcomeText: String = ""
    private var welcomeButtonTitle: String = ""
    /**
     * This is the number of ratings needed to enable continue. It defaults to 5, matching the
     * fallback in processJSON.
     */
    private var booksRemaining: Int = 5
    private var buttonTitle: String = ""
    private var viewModel: RecommendationsViewModel? = null
    private var currentStage: Int = 0
    /**
     * This is remembered so that a rebuilt view can restore the continue button state without new
     * ratings.
     */
    private var booksRatedCounter: Int = 0
    private lateinit var adapter: RecommendationsBookSelectorAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentRecommendationsBookSelectorBinding.inflate(layoutInflater, container, false)
        arguments?.let {
            currentStage = it.getInt(ARG_STAGE)
        }
        // The view model is scoped to the parent fragment, so it exists only when this fragment is
        // nested. Without a parent, the continue button does nothing.
        if (parentFragment != null) viewModel = ViewModelProvider(requireParentFragment())[RecommendationsViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        spinnerRotationSet = AnimatorInflater.loadAnimator(context, R.animator.spinner_rotational) as AnimatorSet
        spinnerRotationSet.setTarget(binding.rotationalSpinner)
        // The spinner rotation starts at once. It is paused later by stopLoadingImageAnimation
        // once the spinner has faded out.
        spinnerRotationSet.start()
        binding.okButton.text = getString(R.string.ok)
        binding.okButton.setOnClickListener {
            hideGuideLayout()
        }
        binding.moreButton.setOnClickListener {
            // The list is cleared before refetching so that processJSON takes its build branch and
            // rebuilds the rows from the new response.
            bookList.clear()
            makeCall()
        }
        binding.continueButton.setOnClickListener {
            if(viewModel != null) {
                currentStage.let { step ->
                    viewModel?.proceedFrom(if (step == 1) RecommendationStage.STAGE_ONE else RecommendationStage.STAGE_TWO)
                    if (currentStage == 2) { EventTracker.getInstance().sendRecommendationsFinishedEvent()}
                }
            }
        }
        // The list starts transparent and only becomes visible through the alpha fades in
        // stopLoadingImageAnimation or the restore branch.
        binding.recyclerViewBookSelector.alpha = 0f
        layoutManager = LinearLayoutManager(context)
        binding.recyclerViewBookSelector.layoutManager = layoutManager
        // On the cached path, guideLayoutShown is already true, so showGuideLayout returns early.
        // The guide is therefore hidden explicitly here.
        if (jsonString != "null") {
            try {
                binding.guideLayout.visibility = View.GONE
                val response = JSONObject(jsonString)
                processJSON(response)
            } catch (e: JSONException) {
                Logger.e(e)
            }
        } else {
            makeCall()
        }
    }


    override fun onDestroyView() {
        // Cancelling the rotation and nulling the binding makes pending network and animation
        // callbacks return early.
        spinnerRotationSet.cancel()
        _binding = null
        super.onDestroyView()

    }

    private fun showGuideLayout() {
        if (guideLayoutShown) return
        guideLayoutShown = true
        showButtons()
        binding.continueButton.text = buttonTitle
        binding.okButton.text =  welcomeButtonTitle
        var showWelcomeText = false
        binding.guideLayout.alpha = 0f
        binding.guideLayout.visibility = View.VISIBLE
        binding.guideLayout.animate()
            .alpha(1f)
        // A non-blank welcomeMessage takes precedence over welcomeText. If both are blank,
        // guideText keeps its layout text.
        if (welcomeMessage.isNotBlank()) {
            binding.guideText.text = welcomeMessage
            showWelcomeText = true
        }
        if (welcomeText.isNotBlank() && !showWelcomeText) {
            binding.guideText.text = welcomeText
        }
    }

    private fun hideGuideLayout() {
        binding.guideLayout.alpha = 1f
        binding.guideLayout.visibility = View.VISIBLE
        binding.guideLayout.animate()
            .alpha(0f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // The fade can end after the view is destroyed, so the binding is checked
                    // before changing visibility.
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

    private fun makeCall() {
        // Cancelling by tag means only the newest request's callback can fill the list.
        APIRequest.cancelRequests(REQUEST_TAG)
        animateLoadingImage()
        val requestUrl = if (currentStage == 2) APIRequests.V2_RECOMMENDATION_STAGE_TWO else APIRequests.V2_RECOMMENDATION_STAGE_ONE
        APIRequest.connect(requestUrl).setTag(REQUEST_TAG).fire(object : APIWaiter {
            override fun executionCompleted(requestType: String, response: JSONObject, isCached: Boolean, tag: String) {
                if (_binding == null) return
                // The response is cached before parsing so that a rebuilt view can reuse it.
                jsonString = response.toString()
                stopLoadingImageAnimation()
                processJSON(response)

            }

            override fun executionError(requestType: String, errorCode: Int) {
                if (_binding == null) return
                stopLoadingImageAnimation()
                // On failure the spinner fades out and only the error text is shown. The list
                // stays empty.
                binding.txtError.visibility = View.VISIBLE
            }

        })
    }


    private fun processJSON(response: JSONObject) {
        if (_binding == null) return
        try {
            // Any status other than "success" shows the error text. A missing "data" or "books"
            // object throws JSONException, which is only logged.
            if (response.getString("status") == "success") {
                val data = response.getJSONObject("data")
                welcomeMessage = data.optString("welcomeMessage", "")
                welcomeText = data.optString("welcomeText", "")
                welcomeButtonTitle = data.optString("welcomeButtonTitle", getString(R.string.ok))
                booksRemaining = data.optInt("booksRemaining", 5)
                buttonTitle = data.optString("buttonTitle", getString(R.string.continue_text))

                // optString uses its fallback only when the key is absent, so an empty title needs
                // this second check.
                if(buttonTitle.isEmpty()) {
                    buttonTitle = getString(R.string.continue_text)
                }
                val books = data.getJSONObject("books")
                showGuideLayout()
                // An empty list means a fresh response, so rows are built. A non-empty list means
                // a cached re-parse, so the earlier rating state is restored instead.
                if (bookList.isEmpty()) {
                    var bookCellVO = BookInRecommendations()
                    var aBook: Book
                    var bookKey: String
                    var i: Int
                    val iterator = books.keys()
                    i = 1
                    // Group the books in rows of three; an incomplete last row is dropped
                    while (iterator.hasNext()) {
                        bookKey = iterator.next() as String
                        val book = books.getJSONObject(bookKey)
                        aBook = Book(book)
                        if (i == 1) {
                            bookCellVO.book1 = aBook
                        }
                        if (i == 2) {
                            bookCellVO.book2 = aBook
                        }
                        if (i == 3) {
                            bookCellVO.book3 = aBook
                        }
                        // With 7 keys, rows hold books 1–3 and 4–6. The seventh book fills book1
                        // of a row that is never added, so only 2 rows are shown.
                        if (++i == 4) {
                            bookList.add(bookCellVO)
                            bookCellVO = BookInRecommendations()
                            i = 1
                        }
                    }
                } else {
                    // This re-applies the saved count so the continue button matches ratings made
                    // before the view was rebuilt.
                    updateRatedBooksCount(booksRatedCounter)
                    binding.recyclerViewBookSelector.visibility = View.VISIBLE
                    binding.recyclerViewBookSelector.alpha = 1f
                    stopLoadingImageAnimation()
                    showButtons()
                }

                //Load the adapter after data is processed
                val bookListClone = ArrayList(bookList)
                adapter = RecommendationsBookSelectorAdapter(bookListClone, layoutManager, this, binding.recyclerViewBookSelector)
                binding.recyclerViewBookSelector.adapter = adapter
            } else {
                binding.txtError.visibility = View.VISIBLE
            }
        } catch (e: JSONException) {
            Logger.e(e)
        }
    }


    private fun animateLoadingImage() {
        // This restarts the paused rotation and hides the list until the next response is
        // processed.
        spinnerRotationSet.start()
        binding.recyclerViewBookSelector.visibility = View.GONE
        binding.recyclerViewBookSelector.alpha = 0f
        binding.rotationalSpinner.visibility = View.VISIBLE
        binding.rotationalSpinner.animate().alpha(1f).setListener(null)
    }

    private fun stopLoadingImageAnimation() {
        if (_binding == null) return
        binding.recyclerViewBookSelector.let {
            it.visibility = View.VISIBLE
            it.animate().alpha(1f)
        }
        // The rotation is paused only after the fade finishes, whether it ends or is cancelled, so
        // it does not spin while invisible.
        binding.rotationalSpinner.animate()
            .alpha(0f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    spinnerRotationSet.pause()
                }

                override fun onAnimationCancel(animation: Animator) {
                    spinnerRotationSet.pause()
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
    }

    override fun updateRatedBooksCount(count: Int) {
        booksRatedCounter = count
        // With booksRemaining of 5, a count of 4 disables continue and a count of 5 or more
        // enables it. This is re-evaluated on every adapter callback.
        if (count >= booksRemaining) {
            enableContinueButton()
        } else {
            disableContinueButton()
        }
    }

    override fun displayBookDetails(book: Book?) {
        // A null book is ignored. Otherwise the tap is tracked with a stage label, where stage 1
        // is labelled stage_1 and any other stage stage_2.
        book ?.let {
            EventTracker.getInstance().sendBookTapEvent(menuLocation, book.isFree, book.getTitle(), book.isAbridged, book.durationInSeconds, book.getId(), book.author, if (currentStage == 1) "recommendations_stage_1" else "recommendations_stage_2", null)
            val currentActivity = activity
            // Details open only when the hosting activity implements MainActivityListener. In any
            // other activity, the tap is tracked but nothing opens.
            val mainActivityListener: MainActivityListener? = if (currentActivity is MainActivityListener) currentActivity else null
            mainActivityListener?.displayBookDetails(book)
        }
    }

    private fun enableContinueButton() {
        // The drawable and the enabled flag are changed together so the button's look matches
        // whether it can be tapped.
        binding.continueButton.setBackgroundResource(R.drawable.new_orange_button)
        binding.continueButton.isEnabled = true
   }

    private fun disableContinueButton() {
        binding.continueButton.setBackgroundResource(R.drawable.new_orange_button_disabled)
        binding.continueButton.isEnabled = false
    }

    private fun showButtons() {
        binding.buttonsContainer.animate().alpha(1f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The container is made visible when the fade-in starts, so it fades toward full
                // opacity from whatever alpha it had.
                binding.buttonsContainer.visibility = View.VISIBLE
            }
            override fun onAnimationEnd(animation: Animator) {

            }
            override fun onAnimationCancel(animation: Animator) {

            }
            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

}
