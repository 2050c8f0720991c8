/*
 * Pages Book items into a RecyclerView. Each row is inflated from the add-book list item layout
 * and adapted here for picking a book. Binding loads the cover with Coil and fills in the title,
 * author, duration and rating. It also hides the add checkbox, zeroes the card's side margins and
 * sends row taps to the optional listener with the book and its position. COMPARATOR lets paging
 * diff the pages: a matching id means the same item, and matching title, thumbnailUrl and author
 * mean unchanged content.
 */
package com.lanvedex.androidapp.features.profile.referafriend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import coil.Coil
import coil.request.ImageRequest
import com.lanvedex.androidapp.app.R
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.model.Book
import com.lanvedex.base.views.FontTextView
import com.lanvedex.base.views.StarRatingPanel
import kotlin.math.roundToInt

class ReferAFriendBookAdapter(private val listener: OnBookSelectedListener? = null) :
    androidx.paging.PagingDataAdapter<Book, androidx.recyclerview.widget.RecyclerView.ViewHolder>(COMPARATOR) {

    /**
     * The application context supplies the plural resources used for duration text.
     */
    private val appInstance = ContextHolder.getApplication()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_book_add_book_list, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ItemViewHolder
        // getItem can return null for a placeholder that has not loaded, so every use below checks
        // for null.
        val book = getItem(position)
        // A request is queued only when both the book and its coverUrl are non-null.
        book?.coverUrl?.let { coverUrl ->
            Coil.imageLoader(viewHolder.coverImageView.context).enqueue(
                ImageRequest.Builder(viewHolder.coverImageView.context)
                    .data(coverUrl)
                    .target(viewHolder.coverImageView)
                    .build()
            )
        }

        viewHolder.titleTextView.text = book?.title
        viewHolder.authorTextView.text = book?.author
        book?.let {
            val duration = it.duration
            // Treats duration as seconds and rounds to whole hours: 5400 gives 1.5, which rounds
            // to 2, and 1700 gives about 0.47, which rounds to 0.
            val hours = (duration / 60.0 / 60).roundToInt()

            // Books shorter than half an hour round to 0 and use the book item's own
            // durationString.
            if (hours > 0) {
                // The count both picks the plural form and fills in the number.
                val hourString = appInstance.resources.getQuantityString(R.plurals.hour_s, hours, hours)
                viewHolder.durationTextView.text = hourString
            } else {
                viewHolder.durationTextView.text = it.toBookListBookItem().durationString
            }
        }
        book?.let { viewHolder.ratingPanel.rating = it.rating }
        // Hidden on every bind because this list selects books rather than toggling them.
        viewHolder.addButton.visibility = View.GONE
        val layoutParams = viewHolder.cardView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.leftMargin = 0
        layoutParams.rightMargin = 0
        // Assigning the params back applies the zeroed margins.
        viewHolder.cardView.layoutParams = layoutParams

        viewHolder.itemView.setOnClickListener {
            book?.let {
                // The position is the one captured at bind time.
                listener?.onBookSelected(it, position)
            }
        }
    }

    class ItemViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val cardView: androidx.cardview.widget.CardView = itemView.findViewById(R.id.view_book_card)
        val addButton: CheckBox = itemView.findViewById(R.id.toggle_add_book)
        val coverImageView: ImageView = itemView.findViewById(R.id.image_book_cover)
        val titleTextView: FontTextView = itemView.findViewById(R.id.label_title)
        val authorTextView: FontTextView = itemView.findViewById(R.id.label_author)
        val durationTextView: FontTextView = itemView.findViewById(R.id.label_duration)
        val ratingPanel: StarRatingPanel = itemView.findViewById(R.id.rating_book)
    }

    interface OnBookSelectedListener {
        fun onBookSelected(book: Book, position: Int)
    }

    companion object {
        private val COMPARATOR = object : DiffUtil.ItemCallback<Book>() {
            override fun areItemsTheSame(oldItem: Book, newItem: Book): Boolean = oldItem.id == newItem.id

            // Only title, thumbnailUrl and author decide whether content changed; other fields are
            // not compared.
            override fun areContentsTheSame(oldItem: Book, newItem: Book): Boolean =
                oldItem.title == newItem.title && oldItem.thumbnailUrl == newItem.thumbnailUrl && oldItem.author == newItem.author
        }
    }
}
