/*
 * Binds paged Book items into rows inflated from the item layout, showing title, author and a
 * thumbnail loaded with Coil. A tap passes the book to the callback given to the constructor. The
 * diff callback treats two books as the same row when their ids match, and rebinds a row when the
 * two objects differ under Book's equals.
 */
package com.lanvedex.androidapp.features.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.lanvedex.androidapp.app.databinding.ItemBookBinding
import com.lanvedex.base.model.Book

/** The found books, one row each; a tap hands the book to [onClick]. */
class SearchResultsAdapter(private val onClick: (Book) -> Unit) :
    PagingDataAdapter<Book, SearchResultsAdapter.ViewHolder>(object : DiffUtil.ItemCallback<Book>() {
        override fun areItemsTheSame(oldItem: Book, newItem: Book) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Book, newItem: Book) = oldItem == newItem
    }) {

    class ViewHolder(val binding: ItemBookBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemBookBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * getItem returns null for a placeholder when paging placeholders are on; such rows are
         * skipped.
         */
        val book = getItem(position) ?: return
        holder.binding.title.text = book.title
        holder.binding.author.text = book.author
        holder.binding.image.load(book.thumbnailUrl)
        /**
         * The listener is set again on each bind, so a recycled row always reports the book it now
         * shows.
         */
        holder.binding.root.setOnClickListener { onClick(book) }
    }
}
