/*
 * Collects a book rating, a narrator rating, optional text and an anonymity choice, then posts
 * them for the book's id. The book and both starting ratings come from newInstance's arguments. On
 * success the ratings and whether text was sent are cached in BookReviewManager under the book id,
 * a toast shows the server message and the screen pops. On any failure the submit button is
 * re-enabled and an error is shown.
 */
package com.lanvedex.androidapp.features.details

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.FragmentWriteReviewBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.ReviewInfo
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.ui.Alerts
import com.lanvedex.base.utils.BookReviewManager
import com.lanvedex.base.utils.convertToOldOptions
import com.lanvedex.base.views.StarRatingPanel
import com.lanvedex.log.Logger
import com.lanvedex.navigation.FragmentNavigator
import org.json.JSONObject

/**
 * Rates a book and its narrator and, with some text, reviews it. Without text only the ratings
 * are sent.
 */
class WriteReviewFragment : AudiobooksFragment() {
    override val screenName: String? get() = "Write Review"

    private var _binding: FragmentWriteReviewBinding? = null
    private val binding get() = _binding!!
    /**
     * Set in onViewCreated and read again by the submit callbacks; the arguments must carry a book
     * or the !! below throws.
     */
    private lateinit var book: Book

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentWriteReviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        book = args.getParcelable(KEY_BOOK)!!
        try {
            binding.blur.setBackgroundColor(Color.parseColor(book.iconBackgroundColor))
        } catch (e: Exception) {
            Logger.e(e)
        }
        binding.author.text = getString(R.string.details_review_book, book.title, book.author)
        binding.bookRatingBig.ratingType = StarRatingPanel.RatingType.TITLE
        // A missing rating key reads as 0.
        binding.bookRatingBig.rating = args.getInt(KEY_BOOK_RATING).toFloat()
        binding.narratorRatingBig.ratingType = StarRatingPanel.RatingType.NARRATOR
        binding.narratorRatingBig.rating = args.getInt(KEY_NARRATOR_RATING).toFloat()
        binding.postingAsText.setText(R.string.details_posting_with_name)
        // Only the label follows the switch; submit reads isChecked itself.
        binding.anonymousSwitch.setOnCheckedChangeListener { _, anonymous ->
            binding.postingAsText.setText(if (anonymous) R.string.details_posting_anonymously else R.string.details_posting_with_name)
        }
        binding.submitButton.setOnClickListener { submit() }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    private fun submit() {
        // Ratings are truncated to whole stars, e.g. 3.5 becomes 3.
        val bookRating = binding.bookRatingBig.rating.toInt()
        val narratorRating = binding.narratorRatingBig.rating.toInt()
        // A book rating is required; the narrator rating is optional.
        if (bookRating < 1) {
            Alerts.displayError(context, getString(R.string.details_rate_first))
            return
        }
        val review = binding.reviewEdittext.text.toString().trim()
        val params = mutableListOf<Pair<String, Any?>>(
            "bookRating" to bookRating,
            // -2 leaves a narrator rating that was never given unchanged.
            "narratorRating" to if (narratorRating > 0) narratorRating else -2
        )
        // Anonymity is sent only together with review text.
        if (review.isNotEmpty()) {
            params.add("review" to review)
            params.add("anon" to if (binding.anonymousSwitch.isChecked) 1 else 0)
        }
        // Disabled to block repeat submissions until one of the callbacks re-enables it.
        binding.submitButton.isEnabled = false
        // An empty text selects the rating endpoint. The book id is appended as a path segment,
        // e.g. id 17 adds "/17".
        APIRequest.connect(if (review.isEmpty()) APIRequests.V2_SUBMIT_RATING else APIRequests.V2_SUBMIT_REVIEW)
            .addToUri("/" + book.id)
            .withPostParameters(convertToOldOptions(params))
            .setIsSecure(true)
            .fire(object : APIWaiter {
                override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                    // Uses _binding, not binding, since the view may be gone when the answer
                    // arrives.
                    _binding?.submitButton?.isEnabled = true
                    val message = result.optJSONObject("data")?.optString("message")
                    if (result.optString("status") != "success") {
                        context?.let { Alerts.displayError(it, message ?: it.getString(R.string.error_something_went_wrong)) }
                        return
                    }
                    // Caches the narrator rating as read from the widget, so an unrated narrator
                    // is stored as 0 even though -2 was sent.
                    BookReviewManager.getInstance().reviewsInfo[book.id] =
                        ReviewInfo(bookRating, narratorRating, review.isNotEmpty())
                    context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
                    // Pops only while the fragment is still added.
                    if (isAdded) (activity as? FragmentNavigator)?.pop()
                }

                override fun executionError(requestType: String, errorCode: Int) {
                    _binding?.submitButton?.isEnabled = true
                    context?.let { Alerts.displayError(it, it.getString(R.string.error_server_no_response)) }
                }
            })
    }

    companion object {
        private const val KEY_BOOK = "book"
        private const val KEY_BOOK_RATING = "bookRating"
        private const val KEY_NARRATOR_RATING = "narratorRating"

        fun newInstance(book: Book, bookRating: Int, narratorRating: Int) = WriteReviewFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_BOOK, book)
                putInt(KEY_BOOK_RATING, bookRating)
                putInt(KEY_NARRATOR_RATING, narratorRating)
            }
        }
    }
}
