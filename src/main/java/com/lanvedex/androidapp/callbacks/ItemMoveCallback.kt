/*
 * Lets list rows be reordered by vertical drag only. Long-press dragging and swiping are both off,
 * so a drag begins only when the ItemTouchHelper's startDrag is called for a row. Each position
 * change goes to onRowMoved, while selection and clearing go to the row callbacks, and
 * onRowDropped ends every drag.
 */
package com.lanvedex.androidapp.callbacks

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.features.home.booklists.BookListBookPagingAdapter

/** Drags rows up and down (started from a grab handle) and tells the adapter of each move and the drop. */
class ItemMoveCallback(private val adapter: BookListItemHelper) : ItemTouchHelper.Callback() {

    interface OnStartDragListener {
        fun onDrag(holder: RecyclerView.ViewHolder)
    }

    interface BookListItemHelper {
        fun onRowMoved(fromPosition: Int, toPosition: Int)
        fun onRowClear(myViewHolder: BookListBookPagingAdapter.ListBookItemViewHolder)
        fun onRowSelected(myViewHolder: BookListBookPagingAdapter.ListBookItemViewHolder, actionState: Int)
        fun onRowDropped()
    }

    override fun isLongPressDragEnabled() = false

    override fun isItemViewSwipeEnabled() = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    /**
     * Returning true tells ItemTouchHelper that the move happened, so the adapter has to move the
     * item for positions to stay consistent.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        adapter.onRowMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // On idle the holder is null, so only the start of a drag reaches onRowSelected; holders
        // of other types are skipped.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            (viewHolder as? BookListBookPagingAdapter.ListBookItemViewHolder)?.let { adapter.onRowSelected(it, actionState) }
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        (viewHolder as? BookListBookPagingAdapter.ListBookItemViewHolder)?.let { adapter.onRowClear(it) }
        // Runs after every drag ends, even for a holder of another type.
        adapter.onRowDropped()
    }
}
