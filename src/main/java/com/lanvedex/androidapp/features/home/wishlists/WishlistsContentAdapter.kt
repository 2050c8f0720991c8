/*
 * Shows Book items as square tiles in a RecyclerView. onCreateViewHolder inflates a binding, and
 * onBindViewHolder passes the position to the holder's bind. bind reads the book at that position
 * from the shared list, then sets its sizes, texts, visibilities, colours and cover image. Taps
 * are reported to the caller's callbacks using the bound position, except the see-all tap, which
 * carries no position.
 */
package com.lanvedex.androidapp.features.home.wishlists

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.WishlistContentItemBinding
import com.lanvedex.base.helpers.BadgeHelper
import com.lanvedex.base.helpers.GridSystemHelper
import com.lanvedex.base.model.Book
import com.lanvedex.base.utils.BookHelper
import com.lanvedex.log.Logger

/**
 * isShared decides whether the saved-count bubble appears on real book tiles. The list is read by
 * index on every bind, so after changing it the adapter must be notified to keep positions in
 * step.
 */
class WishlistsContentAdapter(
        private val list: ArrayList<Book>,
        private val isShared: Boolean,
        private val onOptionClick: (position: Int) -> Unit,
        private val onSeeAllClick: () -> Unit,
        private val onItemClick: (position: Int) -> Unit
) :
        RecyclerView.Adapter<WishlistsContentAdapter.WishlistsContentViewHolder>() {

    inner class WishlistsContentViewHolder(private val itemBinding: WishlistContentItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(position: Int) {
            val book = list[position]
            BadgeHelper.attachBadge(book.badgeId, itemBinding.badgeImageView)

            // The image, see-all and percentage views are made square at one column width.
            // detailsLayout gets only the same width, so the text lines up under the tile.
            val colWidth = GridSystemHelper.getAlignedWidth(GridSystemHelper.GENERAL_HORIZONTAL_TILE)

            itemBinding.image.layoutParams.width = colWidth
            itemBinding.image.layoutParams.height = colWidth
            itemBinding.seeAllLayout.layoutParams.width = colWidth
            itemBinding.seeAllLayout.layoutParams.height = colWidth
            itemBinding.percentageLayout.layoutParams.width = colWidth
            itemBinding.percentageLayout.layoutParams.height = colWidth
            itemBinding.detailsLayout.layoutParams.width = colWidth

            // Clears the cover left over from a recycled holder before the asynchronous Coil load
            // sets the new one.
            itemBinding.image.setImageBitmap(null)

            itemBinding.bubbleText.text = book.numSaved.toString()
            itemBinding.title.text = book.listTitle
            itemBinding.author.text = book.author
            // A series book shows its series position in the duration slot instead of a duration.
            if (book.isSeries) {
                itemBinding.duration.text = itemBinding.root.resources.getString(R.string.book_x_series, book.seriesPosition)
            } else {
                itemBinding.duration.text = BookHelper.getBookDurationTextForAdapter(book)
            }

            itemBinding.rating.rating = book.rating
            itemBinding.rating.isATile = true

            // These are defaults. The branches below override some of them; for example, a see-all
            // tile hides rating and duration whatever was set here.
            itemBinding.freeTagLayout.visibility = if (book.isFree) View.VISIBLE else View.GONE
            itemBinding.duration.visibility = if (!book.isFree) View.VISIBLE else View.GONE
            itemBinding.rating.visibility = if (book.rating != 0f) View.VISIBLE else View.GONE
            // A rating of exactly 0f counts as not yet rated.
            itemBinding.notYetRated.visibility = if (book.rating == 0f) View.VISIBLE else View.GONE

            // items without a positive id are shown as the "see all" tile
            if (book.id > 0) {
                itemBinding.bubble.visibility = if (isShared) View.VISIBLE else View.GONE
                itemBinding.seeAllLayout.visibility = View.GONE
                itemBinding.image.visibility = View.VISIBLE
                // Network availability is checked only at bind time, so the button does not change
                // until the item is bound again.
                itemBinding.moreOptionsButton.visibility = if (AudiobooksApp.instance.isNetworkAvailable()) View.VISIBLE else View.GONE

                if (book.rating > 0f) {
                    itemBinding.rating.visibility = View.VISIBLE
                }

                // A colour string that Color.parseColor cannot read is logged, and the image gets
                // no background.
                try {
                    itemBinding.image.setBackgroundColor(Color.parseColor(book.iconBackgroundColor))
                } catch (e: Exception) {
                    itemBinding.image.setBackgroundColor(Color.TRANSPARENT)
                    Logger.e(e)
                }

                val image = itemBinding.image
                val imageLoader = Coil.imageLoader(image.context)
                // The request targets the ImageView directly with a transparent placeholder, so
                // the background colour set above shows until the cover arrives.
                val request = ImageRequest.Builder(image.context)
                        .data(book.coverUrl)
                        .target(image)
                        .placeholder(android.R.color.transparent)
                        .build()
                imageLoader.enqueue(request)

                itemBinding.mainLayout.setBackgroundColor(ContextCompat.getColor(itemBinding.root.context, R.color.primary_fill_color))

            } else {
                // This branch handles ids of zero or below and shows only the see-all layout on a
                // different background.
                itemBinding.mainLayout.setBackgroundColor(ContextCompat.getColor(itemBinding.root.context, R.color.primary_text_color_2))

                itemBinding.seeAllLayout.visibility = View.VISIBLE
                itemBinding.bubble.visibility = View.GONE
                itemBinding.notYetRated.visibility = View.GONE
                itemBinding.image.visibility = View.GONE
                itemBinding.moreOptionsButton.visibility = View.GONE
                itemBinding.rating.visibility = View.GONE
                itemBinding.duration.visibility = View.GONE
            }

            // The listeners capture the position passed to bind. If items are inserted or removed
            // without rebinding, they report the old index.
            itemBinding.moreOptionsButton.setOnClickListener {
                onOptionClick(position)
            }

            itemBinding.seeAllLayout.setOnClickListener {
                onSeeAllClick()
            }

            // The whole tile also triggers onItemClick, including a see-all tile.
            itemView.setOnClickListener {
                onItemClick(position)
            }
        }
    }

    /**
     * Uses the same indexing as bind, so a position outside the list throws
     * IndexOutOfBoundsException.
     */
    fun getItem(position: Int): Book {
        return list[position]
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WishlistsContentAdapter.WishlistsContentViewHolder {
        // attachToParent is false because RecyclerView adds the item view to the parent itself.
        val itemBinding = WishlistContentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WishlistsContentViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: WishlistsContentViewHolder, position: Int) {
        holder.bind(position)
    }
}
