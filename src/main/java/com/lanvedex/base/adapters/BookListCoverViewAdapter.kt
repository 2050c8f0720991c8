/*
 * Recycler adapter that shows a list of book covers. Each cell is sized to the width and height
 * given at construction and holds an image loaded by Coil over a solid background color. setList
 * replaces the list contents and lets DiffUtil dispatch only the positions that changed.
 */
package com.lanvedex.base.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest
import coil.util.CoilUtils

import com.lanvedex.androidapp.R
import com.lanvedex.base.model.BookCover
import com.lanvedex.base.utils.BookListCoverDiffUtilCallback

class BookListCoverViewAdapter(private val width: Int, private val height: Int): RecyclerView.Adapter<BookListCoverViewAdapter.ItemHolder>() {

    var list = arrayListOf<BookCover>()

    inner class ItemHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.image_cover)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_book_list_view_cover, parent, false)
        return ItemHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.imageView.layoutParams.width = width
        holder.imageView.layoutParams.height = height
        // Disposing the request tied to a recycled view keeps an older cover from landing on this
        // cell after it is rebound.
        CoilUtils.dispose(holder.imageView)
        val imageView = holder.imageView
        val imageUrl = list[position].coverUrl
        val loader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .data(imageUrl)
            .target(imageView)
            .build()
        loader.enqueue(request)
        // Color.parseColor throws IllegalArgumentException if iconBackgroundColor is not a
        // recognized color string.
        holder.imageView.setBackgroundColor(Color.parseColor(list[position].iconBackgroundColor))
    }

    fun setList(updatedList: List<BookCover>) {
        // The callback holds this same list instance, so the diff must be computed before clear
        // empties it.
        val callback = BookListCoverDiffUtilCallback(this.list, updatedList)
        val diffResult = DiffUtil.calculateDiff(callback)
        this.list.clear()
        this.list.addAll(updatedList)
        diffResult.dispatchUpdatesTo(this)
    }

}
