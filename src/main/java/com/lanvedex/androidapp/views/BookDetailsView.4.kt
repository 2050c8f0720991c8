package com.lanvedex.androidapp.views

import android.app.Application
import android.content.Context
import android.util.AttributeSet
import android.util.Patterns
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.ViewBookDetailsBinding
import com.lanvedex.androidapp.features.details.NewBookDetailsViewModel
import com.lanvedex.androidapp.interfaces.BookDetailsViewListener
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.helpers.ReportActionListener
import com.lanvedex.base.helpers.ReportPopupHelper
import com.lanvedex.base.interfaces.ApplicationInterface
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.interfaces.MyReviewPanelListener
import com.lanvedex.base.model.FlagReason
import com.lanvedex.base.model.FlagTarget
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.preferences.FeatureCheck
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.utils.BookHelper
import com.lanvedex.base.utils.convertToOldOptions
import com.lanvedex.base.viewmodel.BookDetailsBookObjectViewModel
import com.lanvedex.base.viewmodel.BookDetailsViewModel

class BookDetailsView @JvmOverloads constructor(
  val fragment: Fragment,
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), MyReviewPanelListener {
  private val binding: ViewBookDetailsBinding
  private var categoryName: String? = null
  private var location: String? = null
  private lateinit var appInterface: ApplicationInterface
  private var source: String? = null

  internal var bookDetailsFragmentListener: MainActivityListener? = null

  private var appInstance: Application? = null

  private var bookDetailsViewListener: BookDetailsViewListener? = null

  var layoutToTransitionFrom: ViewGroup? = null

  private var bookDetailsViewModel: BookDetailsViewModel? = null
  internal var newBookDetailsViewModel: NewBookDetailsViewModel? = null
  internal var bookDetailsBookObjectViewModel: BookDetailsBookObjectViewModel? = null

  /**
   * Switches the layout between coming-soon and released modes. It reads the book from the shared
   * view model, so that model should be set first.
   */
  fun setComingSoonView(enable: Boolean) {
    if (enable) {
      binding.released.text = resources.getString(
        R.string.string_colon_string,
        resources.getString(R.string.release_date),
        bookDetailsBookObjectViewModel?.book?.publicationDateLong,
      )
      // The duration row is hidden only when there is no duration text. Otherwise its visibility
      // is left unchanged.
      if (BookHelper.getTextDuration(
          bookDetailsBookObjectViewModel?.book,
          context,
        ).isEmpty()
      ) {
        binding.duration.visibility = GONE
      }
      binding.buttonsLayoutReplacement.visibility = GONE

      // Logged-out users get the email sign-up form in place of the action buttons for an upcoming
      // title.
      if (!(appInstance as ApplicationInterface).isLoggedIn) {
        binding.buttonsLayoutActual.visibility = GONE
        binding.comingSoonEmailLayout.visibility = VISIBLE

        // A saved book shows only the confirmation message, with no email field or notify button.
        if (bookDetailsBookObjectViewModel?.book?.isSaved == true) {
          binding.emailLayout.visibility = GONE
          binding.notifyLayout.visibility = GONE
          binding.notifyMessage.visibility = VISIBLE
        } else {
          binding.notifyMessage.visibility = GONE
          binding.emailLayout.visibility = VISIBLE
          binding.notifyLayout.visibility = VISIBLE
        }

        binding.notifyContainer.setOnClickListener {
          // An empty or malformed address shows an error dialog and returns, so no request is
          // sent.
          if (binding.emailEdittext.text.toString().isNullOrEmpty() || !isEmailValid(binding.emailEdittext.text.toString())) {
            ImprovedStyleDialog.createAlertDialog(
              ContextHolder.getActivity(),
              "",
              context.getString(R.string.error_invalid_email_format),
            )
            return@setOnClickListener
          }

          val postParams = mutableListOf(Pair("emailAddress", binding.emailEdittext.text.toString()))

          // The address is posted as "emailAddress" to the book request endpoint, with the book id
          // appended as a path segment.
          APIRequest.connect(APIRequests.V2_REQUEST_BOOK)
            .addToUri("/" + bookDetailsBookObjectViewModel?.book?.id)
            .withPostParameters(
              convertToOldOptions(postParams),
            )
            .setIsSecure(true)
            .fire(ComingSoonWaiter(this))
        }
      } else {
        // Logged-in users keep the action row, but play and download stay hidden until release.
        binding.buttonsLayoutActual.visibility = VISIBLE
        binding.playButtonLayout.visibility = GONE
        binding.downloadButtonLayout.visibility = GONE
        binding.comingSoonEmailLayout.visibility = GONE
      }
    } else {
      binding.released.text = resources.getString(
        R.string.string_colon_string,
        resources.getString(R.string.released),
        bookDetailsBookObjectViewModel?.book?.publicationDateLong,
      )
      // These are exact, case-sensitive matches on the location set through setLocation.
      if (location == "Member Deals" || location == "VIP Rewards") {
        // Deal locations show the replacement button area instead of the regular actions
        bookDetailsViewModel?.setDealsMode(true)
        binding.tagsLayout.visibility = GONE
        binding.buttonsLayoutReplacement.visibility = VISIBLE
        binding.buttonsLayoutActual.visibility = GONE
        binding.comingSoonEmailLayout.visibility = GONE
      } else {
        binding.buttonsLayoutActual.visibility = VISIBLE
        binding.playButtonLayout.visibility = VISIBLE
        binding.comingSoonEmailLayout.visibility = GONE

        if (appInterface.isLoggedIn) {
          // With forced sample listening, download is hidden for unpurchased books. A null book
          // falls through to the else branch.
          if (FeatureCheck.isForceSampleListeningEnabled() && bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book?.isPurchased == false) {
            binding.downloadButtonLayout.visibility = GONE
          } else {
            // Download is hidden only when the book is known and cannot be got with credit. A null
            // book leaves it visible.
            binding.downloadButtonLayout.visibility = if (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book?.isCanGetWithCredit == false) GONE else VISIBLE
            refreshDownloadState()
          }
        } else {
          binding.downloadButtonLayout.visibility = GONE
          binding.wishlistButtonLayout.visibility = GONE
        }
      }
    }
  }

  private fun displaySimilarTitles() {
    // Nothing is shown or fetched until the view model is set.
    newBookDetailsViewModel?.let {
      binding.similarBooksLayout.setContent {
        SimilarTitlesContent(
          viewModel = it,
          view = this,
        )
      }
      it.fetchSimilarBooks(bookId)
    }
  }

  private fun sentHasViewBookToFirebase() {
    // The user property is sent once. The flag is stored only after an analytics instance was
    // found, so a missing instance means another attempt next time.
    if (PreferencesManager.getInstance().getBooleanPreference("hasViewedBookSentToFirebase") == false) {
      (appInstance as ApplicationInterface).fireBaseAnalyticsInstance?.let {
        it.setUserProperty("hasViewedBook", "true")
        PreferencesManager.getInstance().setBooleanPreference("hasViewedBookSentToFirebase", true)
      }
    }
  }

  private fun writeReview() {
    // Ratings are truncated to whole numbers, so 3.5 becomes 3.
    bookDetailsFragmentListener?.displayAddReviewWithRating(
      bookDetailsBookObjectViewModel?.book,
      binding.ratingBig.rating.toInt(),
      binding.ratingNarratorMedium.rating.toInt(),
    )
  }

  fun cancelRequests() {
    // Cancels every pending request tagged "bookDetailsCancelable".
    APIRequest.cancelRequests("bookDetailsCancelable")
  }

  fun setSignUpButton(isUpgrade: Boolean) {
    // The label keeps its layout text unless this is an upgrade.
    binding.shareIcon.visibility = GONE
    binding.labelFollow.visibility = GONE
    if (isUpgrade) {
      binding.buttonSignUp.text = resources.getString(R.string.upgrade_to_listen)
    }
    binding.buttonSignUp.visibility = VISIBLE

    binding.buttonSignUp.setOnClickListener {
      bookDetailsViewListener?.onSignUpButtonClicked()
    }
  }

  /**
   * The whole string must match the platform email pattern.
   */
  private fun isEmailValid(email: CharSequence): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(email).matches()
  }

  override fun onReportClicked(
    reviewId: String,
    userId: String,
  ) {
    ReportPopupHelper.displayReportPopup(
      ContextHolder.getActivity() as AppCompatActivity,
      FlagTarget.REVIEW,
      object : ReportActionListener() {
        override fun onReportHandled(flagReason: FlagReason) {
        }
      },
    )
  }

  /**
   * Once the book is owned, wishlist and download actions no longer apply.
   */
  fun updateToPurchasedState() {
    binding.wishlistButtonLayout.visibility = GONE
    binding.downloadButtonLayout.visibility = GONE
  }

  fun setBookDetailsViewListener(listener: BookDetailsViewListener?) {
    bookDetailsViewListener = listener
  }

  fun setCategoryName(name: String?) {
    categoryName = name
  }

  fun setListener(listener: MainActivityListener?) {
    this.bookDetailsFragmentListener = listener
  }

  fun setLocation(location: String) {
    this.location = location
  }

  fun setSharedViewModel(bookDetailsSharedViewModel: BookDetailsBookObjectViewModel?) {
    bookDetailsBookObjectViewModel = bookDetailsSharedViewModel
  }

  fun setSource(source: String) {
    this.source = source
  }
}
