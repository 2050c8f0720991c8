/*
 * Lets DiffUtil compare two lists of book covers for a RecyclerView update.
 */
package com.lanvedex.base.utils

import androidx.recyclerview.widget.DiffUtil
import com.lanvedex.base.model.BookCover

class BookListCoverDiffUtilCallback(
    private val oldList: List<BookCover>,
    private val newList: List<BookCover>,
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    /**
     * Covers with the same URL count as one item, even at different positions.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].coverUrl == newList[newItemPosition].coverUrl

    /**
     * Content changes are found with BookCover's equals.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]
}
