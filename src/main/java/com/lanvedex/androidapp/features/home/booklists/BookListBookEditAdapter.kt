/*
 * A RecyclerView adapter that shows an editable, reorderable list of books, each row with cover,
 * title, author, rating, duration and a 1-based position. The adapter owns the mutable item list:
 * drag moves reorder it in onRowMoved, and the remove button deletes through removeAt. Removals
 * and finished drops report the first four items through OnListChangedListener. Dragging begins
 * when the grab handle is touched, through the supplied start-drag listener, and onRowDropped then
 * rebinds every row so the position numbers match the new order. getOrder reads the current book
 * ids in display order.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.callbacks.ItemMoveCallback
import com.lanvedex.base.model.BookListBookItem
import com.lanvedex.base.views.FontTextView
import com.lanvedex.base.views.StarRatingPanel
import java.util.Collections
import kotlin.math.roundToInt

/**
 * mList is changed in place by removals and moves, so the list object passed in is reordered and
 * shrunk along with the adapter.
 */
class BookListBookEditAdapter(
    private var mList: MutableList<BookListBookItem>,
    private var isCreatingList: Boolean = false,
    private var startDragListener: ItemMoveCallback.OnStartDragListener? = null,
    private var onListChangedListener: OnListChangedListener? = null
) : RecyclerView.Adapter<BookListBookEditAdapter.ListBookItemViewHolder>(),
    ItemMoveCallback.BookListItemHelper {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListBookItemViewHolder {
        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_book_list_book, parent, false)

        return ListBookItemViewHolder(v)
    }


    override fun onBindViewHolder(holder: ListBookItemViewHolder, position: Int) {
        val item = mList[position]

        item.cover?.let {
            // Color.parseColor throws IllegalArgumentException if iconBackgroundColor is not a
            // parsable colour string.
            holder.coverImageView.setBackgroundColor(Color.parseColor(it.iconBackgroundColor))
            holder.coverImageView.load(it.coverUrl)
        } ?: run {
            holder.coverImageView.setBackgroundColor(Color.TRANSPARENT)
            // Holders are recycled, so loading null clears any cover left over from a previous
            // row.
            holder.coverImageView.load(null as String?)
        }

        holder.titleTextView.text = item.title
        holder.authorTextView.text = item.author
        item.rating?.let {
            holder.ratingPanel.rating = it
        } ?: run {
            // The rating is reset rather than left alone, so a reused holder never shows another
            // book's stars.
            holder.ratingPanel.rating = 0f
        }
        item.duration?.let {
            // Duration is in seconds; shown rounded to whole hours when possible
            val bookDurationHours = (it.toFloat() / 60 / 60).roundToInt()

            // For example, 5400 seconds is 1.5 hours, which rounds to 2, giving the plural string.
            // 1700 seconds is about 0.47 hours, which rounds to 0, so durationString is shown
            // instead.
            if (bookDurationHours > 0) {
                holder.durationTextView.text =
                    holder.itemView.resources.getQuantityString(
                        R.plurals.hour_s,
                        bookDurationHours, bookDurationHours
                    )
            } else {
                holder.durationTextView.text = item.durationString
            }
        } ?: run {
            holder.durationTextView.text = ""
        }

        // The label uses the position at bind time. After drag moves it stays stale until
        // onRowDropped rebinds every row.
        holder.positionTextView.text = (position + 1).toString()
        holder.positionTextView.text = (position + 1).toString()

        // Margins are given in dp and converted to pixels on each bind, with a wider right margin.
        holder.cardView.margin(16f, 4f, 38f, 4f)

        holder.removeItemButton.visibility = View.VISIBLE
        holder.grabImageView.visibility = View.VISIBLE
        holder.itemPositionButton.visibility = View.GONE
        // onDrag fires on both press and release of the handle. Returning false leaves the touch
        // event unconsumed.
        holder.grabImageView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN ||
                event.action == MotionEvent.ACTION_UP
            )
                startDragListener?.onDrag(holder)
            false
        }

        holder.removeItemButton.setOnClickListener {
            // The position is read at click time rather than captured at bind, because earlier
            // removals and moves shift rows. NO_POSITION means the holder is no longer tied to an
            // item.
            val clickedPosition = holder.absoluteAdapterPosition
            if (clickedPosition != RecyclerView.NO_POSITION) {
                removeAt(clickedPosition)
            }
        }
    }

    override fun getItemCount() = mList.size

    class ListBookItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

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

    private fun removeAt(position: Int) {
        when {
            // Outside creation mode, the last remaining row is not removed here. The listener gets
            // the whole list instead. In creation mode, the list may become empty.
            itemCount <= 1 && !isCreatingList -> {
                onListChangedListener?.onLastItemRemove(mList)
            }
            else -> {
                mList.removeAt(position)
                notifyItemRemoved(position)
                // Rows from the removed index onward are rebound so their position labels shift
                // down by one.
                notifyItemRangeChanged(position, mList.size)
                onListChangedListener?.listChanged(mList.take(4))
            }
        }
    }

    fun getOrder(): List<Int> {
        return mList
            .filter { it.bookId != null }
            .map { it.bookId ?: 0 }
    }

    /**
     * Adjacent swaps slide the items in between. Moving from 1 to 3 swaps (1,2) and then (2,3), so
     * the dragged item lands at 3 and the old items at 2 and 3 move up one place.
     */
    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(mList, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(mList, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onRowClear(myViewHolder: BookListBookPagingAdapter.ListBookItemViewHolder) {
    }

    override fun onRowSelected(
        myViewHolder: BookListBookPagingAdapter.ListBookItemViewHolder,
        actionState: Int
    ) {
    }

    override fun onRowDropped() {
        // Every row is rebound because any label between the drag's start and end may now be
        // wrong.
        notifyItemRangeChanged(0, mList.size)
        onListChangedListener?.listChanged(mList.take(4))
    }

    interface OnListChangedListener {
        fun listChanged(list: List<BookListBookItem>)
        fun onLastItemRemove(list: List<BookListBookItem>)
    }

    /**
     * A null argument leaves that side's margin unchanged. Nothing is applied unless the layout
     * params are MarginLayoutParams.
     */
    private fun View.margin(
        left: Float? = null,
        top: Float? = null,
        right: Float? = null,
        bottom: Float? = null
    ) {
        layoutParams<ViewGroup.MarginLayoutParams> {
            left?.run { leftMargin = dpToPx(context, this) }
            top?.run { topMargin = dpToPx(context, this) }
            right?.run { rightMargin = dpToPx(context, this) }
            bottom?.run { bottomMargin = dpToPx(context, this) }
        }
    }

    /**
     * The reified type check skips the block silently when the view's params are of another type.
     */
    inline fun <reified T : ViewGroup.LayoutParams> View.layoutParams(block: T.() -> Unit) {
        if (layoutParams is T) block(layoutParams as T)
    }

    /**
     * The pixel value is truncated, not rounded. For example, 16 dp at density 2.625 gives 42 px.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp, context.resources.displayMetrics
        ).toInt()
    }
}
