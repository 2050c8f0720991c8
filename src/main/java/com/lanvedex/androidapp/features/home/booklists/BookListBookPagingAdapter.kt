/*
 * Binds paged Book items to list cards. COMPARATOR lets the paging adapter diff pages by id, and
 * onCreateViewHolder inflates item_book_list_book into a holder that looks up its child views
 * once. onBindViewHolder then fills the cover, title, author, rating, duration and 1-based
 * position. Cover images load through Coil on each bind, card margins are converted from dp to
 * pixels, and card taps go to the optional OnBookClickListener.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.lanvedex.androidapp.app.R
import com.lanvedex.base.model.Book
import com.lanvedex.base.views.FontTextView
import com.lanvedex.base.views.StarRatingPanel
import kotlin.math.roundToInt

class BookListBookPagingAdapter(
    private val onBookClickListener: OnBookClickListener? = null
) : PagingDataAdapter<Book, RecyclerView.ViewHolder>(COMPARATOR) {

    companion object {
        private val COMPARATOR = object : DiffUtil.ItemCallback<Book>() {
            override fun areItemsTheSame(oldItem: Book, newItem: Book): Boolean =
                oldItem.id == newItem.id

            // Because contents never compare equal, every item kept across a diff by matching id
            // is reported as changed and bound again.
            override fun areContentsTheSame(oldItem: Book, newItem: Book): Boolean {
                return false // for always updating item
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListBookItemViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_book_list_book, parent, false)
        return ListBookItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ListBookItemViewHolder.
        with(holder as ListBookItemViewHolder) {
            // getItem can return null for a placeholder. Title and author are then cleared, but
            // rating and duration keep whatever a recycled holder last showed.
            val book = getItem(position)

            // Always enqueued so a recycled holder drops its previous cover and pending load.
            coverImageView.setImageDrawable(null)
            Coil.imageLoader(coverImageView.context).enqueue(
                ImageRequest.Builder(coverImageView.context)
                    .data(book?.thumbnailUrl)
                    .target(coverImageView)
                    .build()
            )
            titleTextView.text = book?.title
            authorTextView.text = book?.author
            book?.let { ratingPanel.rating = it.rating }
            book?.let {
                // Whole hours when at least one, otherwise the book's own duration text
                val hours = (it.durationInSeconds.toFloat() / 60f / 60f).roundToInt()
                if (hours > 0) {
                    durationTextView.text = itemView.resources.getQuantityString(R.plurals.hour_s, hours, hours)
                } else {
                    durationTextView.text = it.toBookListBookItem().durationString
                }
            }

            // Shows the adapter position counted from 1, so the first item reads "1".
            positionTextView.text = (position + 1).toString()
            // Margins are given in dp and reapplied on every bind. They take effect only when the
            // card's layout params are margin params.
            cardView.margin(left = 16f, right = 16f, top = 4f, bottom = 4f)
            cardView.setOnClickListener {
                // The book captured at bind time is sent, and nothing happens when that book or
                // the listener is null.
                book?.let { onBookClickListener?.onClick(it) }
            }

            // This adapter shows the position badge and hides the remove and drag controls on
            // every row.
            removeItemButton.visibility = View.GONE
            itemPositionButton.visibility = View.VISIBLE
            grabImageView.visibility = View.GONE
        }
    }

    private fun View.margin(
        left: Float? = null,
        top: Float? = null,
        right: Float? = null,
        bottom: Float? = null
    ) {
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            left?.let { params.leftMargin = dpToPx(it) }
            top?.let { params.topMargin = dpToPx(it) }
            right?.let { params.rightMargin = dpToPx(it) }
            bottom?.let { params.bottomMargin = dpToPx(it) }
        }
    }

    /**
     * Runs block on the view's layout params only when they are of type T, and otherwise does
     * nothing.
     */
    inline fun <reified T : ViewGroup.LayoutParams> View.layoutParams(block: T.() -> Unit) {
        if (layoutParams is T) {
            val params = layoutParams as T
            block(params)
        }
    }

    private fun View.dpToPx(dp: Float): Int = context.dpToPx(dp)

    private fun Context.dpToPx(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

    class ListBookItemViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val coverImageView: ImageView = itemView.findViewById(R.id.image_book_cover)
        val titleTextView: FontTextView = itemView.findViewById(R.id.label_title)
        val authorTextView: FontTextView = itemView.findViewById(R.id.label_author)
        val ratingPanel: StarRatingPanel = itemView.findViewById(R.id.rating_book)
        val durationTextView: FontTextView = itemView.findViewById(R.id.label_duration)
        val positionTextView: FontTextView = itemView.findViewById(R.id.label_item_position)
        val cardView: CardView = itemView.findViewById(R.id.view_book_card)
        val grabImageView: ImageView = itemView.findViewById(R.id.image_grab)
        val removeItemButton: ImageView = itemView.findViewById(R.id.image_list_remove_book)
        val itemPositionButton: LinearLayout = itemView.findViewById(R.id.layout_item_position)
    }

    interface OnBookClickListener {
        fun onClick(book: Book)
    }
}
