/*
 * Shows paged books as rows with a cover, title, author, duration, rating and an add checkbox. Two
 * id sets control the checkbox: books in initialBookIds are disabled, and books in bookIds are
 * checked. Both setters only store their set, so the caller must trigger a rebind. A tap reports
 * the book id and its new checked state to OnBookCheckedListener.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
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

class BookListAddBookAdapter(private val listener: OnBookCheckedListener? = null) :
    PagingDataAdapter<Book, RecyclerView.ViewHolder>(COMPARATOR) {

    /**
     * Books that can't be toggled here.
     */
    private var initialBookIds: Set<Int> = emptySet()
    /**
     * Books currently shown as checked.
     */
    private var bookIds: Set<Int> = emptySet()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_book_add_book_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ItemViewHolder
        val item = getItem(position)
        val coverUrl = item?.coverUrl
        if (coverUrl != null) {
            val coverImageView = viewHolder.coverImageView
            Coil.imageLoader(coverImageView.context).enqueue(
                ImageRequest.Builder(coverImageView.context).data(coverUrl).target(coverImageView).build()
            )
        } else {
            val coverImageView = viewHolder.coverImageView
            Coil.imageLoader(coverImageView.context).enqueue(
                ImageRequest.Builder(coverImageView.context).data(null).target(coverImageView).build()
            )
        }

        viewHolder.titleTextView.text = item?.title
        viewHolder.authorTextView.text = item?.author
        if (item != null) {
            // Treats duration as seconds and rounds to whole hours: 5400 s becomes 1.5, then 2
            // hours. Durations under 1800 s round to 0 and use the item's own duration string.
            val hours = (item.duration / 60f / 60f).roundToInt()
            if (hours > 0) {
                viewHolder.durationTextView.text = viewHolder.itemView.resources.getQuantityString(
                    R.plurals.hour_s, hours, hours
                )
            } else {
                viewHolder.durationTextView.text = item.toBookListBookItem().durationString
            }
        }

        item?.rating?.let { viewHolder.ratingPanel.rating = it }
        // Placeholder rows have a null id, so they show unchecked.
        viewHolder.addButton.isChecked = bookIds.contains(item?.id)
        // Keeps books that were already present from being unchecked.
        viewHolder.addButton.isEnabled = !initialBookIds.contains(item?.id)
        // The listener captures the item bound at this point and ignores taps on a row whose id is
        // null. By the time it runs, the checkbox has already toggled, so isChecked is the new
        // state.
        viewHolder.addButton.setOnClickListener { button ->
            listener?.onBookChecked(item?.id ?: return@setOnClickListener, (button as CheckBox).isChecked)
        }
    }

    /**
     * Does not notify the adapter.
     */
    fun setInitialBookIds(ids: Set<Int>) {
        this.initialBookIds = ids
    }

    /**
     * Does not notify the adapter, so rows show the new set only after a refresh.
     */
    fun updateBookIds(ids: Set<Int>) {
        this.bookIds = ids
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val addButton: CheckBox = itemView.findViewById(R.id.toggle_add_book)
        val coverImageView: ImageView = itemView.findViewById(R.id.image_book_cover)
        val titleTextView: FontTextView = itemView.findViewById(R.id.label_title)
        val authorTextView: FontTextView = itemView.findViewById(R.id.label_author)
        val durationTextView: FontTextView = itemView.findViewById(R.id.label_duration)
        val ratingPanel: StarRatingPanel = itemView.findViewById(R.id.rating_book)
    }

    interface OnBookCheckedListener {
        fun onBookChecked(bookId: Int, isChecked: Boolean)
    }

    companion object {
        /**
         * Rows are matched by id. Contents count as changed only when the title, thumbnailUrl or
         * author differ, so changes to duration, rating or coverUrl alone do not trigger a rebind.
         */
        private val COMPARATOR = object : DiffUtil.ItemCallback<Book>() {
            override fun areItemsTheSame(
                oldItem: Book,
                newItem: Book
            ): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: Book,
                newItem: Book
            ): Boolean =
                oldItem.title == newItem.title && oldItem.thumbnailUrl == newItem.thumbnailUrl
                        && oldItem.author == newItem.author
        }
    }
}
