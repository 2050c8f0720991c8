/*
 * Shows one book's details. A ViewModel built from the arguments that newInstance writes reports a
 * load status. On success, showBook fills the header (backdrop colour, cover, badge, rating count)
 * and hands the book to a BookDetailsView that onViewCreated creates and adds to the layout. The
 * binding and the BookDetailsView exist only from view creation to onDestroyView, so later
 * callbacks reach them through nullable fields. Purchase and wishlist events are passed down to
 * the BookDetailsView.
 */
package com.lanvedex.androidapp.features.details

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import coil.load
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.FragmentBookDetailsBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.views.BookDetailsView
import com.lanvedex.base.helpers.BadgeHelper
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.interfaces.BookDetailsButtonStateInterface
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.model.BadgeOption
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.ui.BookDetailsUIModel
import com.lanvedex.base.repository.Status
import com.lanvedex.base.ui.Alerts
import com.lanvedex.base.viewmodel.BookDetailsBookObjectViewModel
import com.lanvedex.base.viewmodel.factory.BookDetailsBookObjectViewModelFactory
import com.lanvedex.base.views.StarRatingPanel
import com.lanvedex.log.Logger

/**
 * One book's details screen: its cover and rating above one BookDetailsView. The book comes with
 * the route, or is loaded from its link.
 */
class BookDetailsFragment : AudiobooksFragment(), BookDetailsButtonStateInterface {
    override val screenName: String? get() = "Book Details"

    private var _binding: FragmentBookDetailsBinding? = null
    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView; reading it
     * outside that window throws.
     */
    private val binding get() = _binding!!

    private var bookDetailsView: BookDetailsView? = null
    private var bookObjectViewModel: BookDetailsBookObjectViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBookDetailsBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so the ViewModel and any book it loaded outlive a rebuild of
        // the view. The factory receives the bundle that newInstance wrote.
        bookObjectViewModel = ViewModelProvider(this, BookDetailsBookObjectViewModelFactory(arguments))[BookDetailsBookObjectViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built in code, not from the layout, and fully configured here, before the first status
        // arrives, so showBook can give it a book straight away.
        val detailsView = BookDetailsView(this, requireContext()).apply { location = menuLocation }
        detailsView.instantiateLocalViewModel()
        detailsView.instantiateNewViewModel()
        detailsView.setSharedViewModel(bookObjectViewModel)
        (activity as? MainActivityListener)?.let { detailsView.setListener(it) }
        detailsView.setCategoryName(bookObjectViewModel?.categoryName)
        detailsView.layoutToTransitionFrom = binding.scrollView
        binding.bookDetailsContainer.addView(detailsView)
        bookDetailsView = detailsView

        // Tied to viewLifecycleOwner, so it stops at onDestroyView, when the binding goes null; a
        // rebuilt view gets the last status again. The spinner shows only for LOADING. SUCCESS
        // with no book still shows the retrieval error, and any other status just hides the
        // spinner.
        bookObjectViewModel?.loadStatus?.observe(viewLifecycleOwner) { status ->
            binding.spinnerLayout.isVisible = status == Status.LOADING
            when (status) {
                Status.SUCCESS -> bookObjectViewModel?.book?.let { showBook(it) }
                    ?: Alerts.displayError(requireContext(), getString(R.string.error_retreiving_books))
                Status.ERROR -> Alerts.displayError(requireContext(), bookObjectViewModel?.errorMessage)
                else -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, but only once a book has been set on the details
        // view.
        if (bookDetailsView?.book != null) bookDetailsView?.refreshWishlistState()
    }

    override fun onDestroyView() {
        // Cleared with the binding so that onResume and the context-menu callbacks find no view
        // after it is destroyed.
        bookDetailsView = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Arrives through BookDetailsButtonStateInterface and does nothing when no details view
     * exists.
     */
    override fun onChangeButtonsToPurchasedState() {
        bookDetailsView?.updateToPurchasedState()
    }

    /**
     * Fills the header from the loaded book, wires the cover and menu taps, then hands the book to
     * the details view.
     */
    private fun showBook(book: Book) {
        // If the colour string cannot be parsed, the exception is only logged and the backdrop
        // keeps its layout colour.
        try {
            binding.blur.setBackgroundColor(Color.parseColor(book.iconBackgroundColor))
        } catch (e: Exception) {
            Logger.e(e)
        }
        binding.cover.contentDescription = book.title
        binding.cover.load(book.coverUrl) { placeholder(R.drawable.empty_drawable) }
        BadgeHelper.attachBadge(book.badgeId, binding.badgeImageView, true)

        // Plus books swap the rating count for the Plus badge view.
        val isPlus = book.badgeId == BadgeOption.Plus.id
        binding.txtNumReviews.isVisible = !isPlus
        binding.plusBadgeView.isVisible = isPlus
        // Zero ratings shows an invitation to review instead. Otherwise the plural picks its form
        // from numRatings and fills in the number, e.g. 1 takes the singular form and 12 the
        // plural.
        binding.txtNumReviews.text = if (book.numRatings == 0) getString(R.string.add_review)
            else resources.getQuantityString(R.plurals.x_ratings, book.numRatings, book.numRatings)
        binding.rating.isNewDesign = true
        binding.rating.ratingType = StarRatingPanel.RatingType.TITLE
        binding.rating.rating = book.rating

        // For coming-soon books the tap does nothing; otherwise it opens the book's reviews.
        binding.bookcoverContainer.setOnClickListener {
            if (!book.isComingSoon) (activity as? MainActivityListener)?.onDisplayBookReviewFragment(book)
        }
        // Each callback refreshes the matching part of the details view after the menu acts;
        // removing the book needs nothing on this screen.
        binding.moreOptionsButton.setOnClickListener {
            (activity as? MainActivityListener)?.showContextMenuForBook(book, 3, object : ContextViewConst.ContextViewClosedInterface {
                override fun contextViewClosed() { bookDetailsView?.refreshFollowState() }
                override fun onDownloadStateUpdated() { bookDetailsView?.refreshDownloadState() }
                override fun onWishListStateUpdated() { bookDetailsView?.refreshWishlistState() }
                override fun onRemoveBook() {}
            })
        }

        // The book is handed over first, then the view's deferred setup and its review loading are
        // started.
        bookDetailsView?.setBook(book)
        bookDetailsView?.delayedInit()
        bookDetailsView?.loadReviews()
    }

    companion object {
        /**
         * The book and the link go under the ViewModel's own keys; either may be null, and the
         * arguments survive recreation of the fragment.
         */
        fun newInstance(details: BookDetailsUIModel) = BookDetailsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(BookDetailsBookObjectViewModel.KEY_BOOK, details.book)
                putString(BookDetailsBookObjectViewModel.KEY_LINK, details.link)
            }
        }
    }
}
