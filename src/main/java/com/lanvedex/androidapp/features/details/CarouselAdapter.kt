/*
 * Turns a list of books into card rows for a RecyclerView. onCreateViewHolder inflates a card
 * binding, and onBindViewHolder passes the position to the inner holder, which reads the book from
 * the adapter's own list. Each card shows a badge, a colored cover loaded asynchronously, a rating
 * panel and a ratings line. Taps on the cover go to the supplied callback, and taps on the options
 * button open the context menu through the current activity.
 */
package com.lanvedex.androidapp.features.details

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.ItemBookCardBinding
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.helpers.BadgeHelper
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.model.BadgeOption
import com.lanvedex.base.model.Book
import com.lanvedex.base.views.StarRatingPanel
import com.lanvedex.log.Logger

class CarouselAdapter(
    private val bookList : ArrayList<Book>,
    private val onDisplayBookReviews: ((Book) -> Unit),
    private val closeInterface: ContextViewConst.ContextViewClosedInterface
): RecyclerView.Adapter<CarouselAdapter.CarouselCardViewHolder>() {

    // binds the list items to a view
    override fun onBindViewHolder(holder: CarouselCardViewHolder, position: Int) {
        holder.bind(position)
    }

    // inflates the item_book_card layout for each row
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselCardViewHolder {
        val binding = ItemBookCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CarouselCardViewHolder(binding)
    }

    // gets the size of data list
    override fun getItemCount(): Int {
        // The size is read on each call, so the count follows whatever the shared list holds at
        // that moment.
        return bookList.size
    }

    // holds the views for adding it to book information
    inner class CarouselCardViewHolder(private val itemBinding: ItemBookCardBinding): RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(position: Int){
            // Position must lie in 0 until bookList.size; the inner class reads the outer
            // adapter's list directly.
            val book = bookList[position]
            val badgeId = book.badgeId
            BadgeHelper.attachBadge(badgeId, itemBinding.badgeImageView, true)

            // Holders are reused, so the cover is cleared first; this stops a recycled card from
            // showing the previous book's image while the new request loads.
            itemBinding.cover.setImageResource(R.drawable.empty_drawable)
            try {
                // A malformed color string throws. It is logged, and the cover gets no background.
                itemBinding.cover.setBackgroundColor(Color.parseColor(book.iconBackgroundColor))
            }
            catch (ex: Exception){
                itemBinding.cover.setBackgroundColor(Color.TRANSPARENT)
                Logger.e(ex)
            }
            itemBinding.cover.contentDescription = book.title

            val coverUrl = book.getCoverUrl()
            val imageLoader = Coil.imageLoader(itemBinding.cover.context)
            val request = ImageRequest.Builder(itemBinding.cover.context)
                .data(coverUrl)
                .crossfade(true)
                .target(itemBinding.cover)
                .placeholder(R.drawable.empty_drawable).build()
            imageLoader.enqueue(request)

            // The Plus badge view and the ratings count are never visible together; one is shown
            // exactly when the other is hidden.
            val isCurrentlyReadPlus = book.badgeId == BadgeOption.Plus.id
            itemBinding.txtNumReviews.isVisible = isCurrentlyReadPlus.not()
            itemBinding.plusBadgeView.isVisible = isCurrentlyReadPlus

            // With zero ratings the text becomes the add-review prompt. Otherwise the count both
            // picks the plural form and fills it in, so 1 gives the singular form and 5 gives the
            // form showing 5. The text is set even when the view is hidden.
            if (book.numRatings == 0) {
                itemBinding.txtNumReviews.text = ContextHolder.getActivity().resources.getString(R.string.add_review)
            }
            else {
                itemBinding.txtNumReviews.text = ContextHolder.getActivity().resources.getQuantityString(R.plurals.x_ratings, book.numRatings, book.numRatings)
            }
            // The rating panel is set up again on every bind, so a reused holder never keeps
            // another book's settings.
            itemBinding.rating.isNewDesign = true
            itemBinding.rating.ratingType = StarRatingPanel.RatingType.TITLE
            itemBinding.rating.rating = book.rating

            // Both listeners capture this bind's book and are replaced on each bind. The current
            // activity must implement MainActivityListener for the cast to succeed.
            itemBinding.moreOptionsButton.setOnClickListener {
                val activity = ContextHolder.getActivity()
                (activity as MainActivityListener).showContextMenuForBook(
                    book,
                    3,
                    closeInterface
                )
            }
            itemBinding.bookcoverContainer.setOnClickListener{
                onDisplayBookReviews.invoke(book)
            }
        }
    }
}
