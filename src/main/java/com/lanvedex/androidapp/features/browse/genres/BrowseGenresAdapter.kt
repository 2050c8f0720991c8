/*
 * Shows a list of Category items as RecyclerView rows, each with a title, an optional background
 * colour and a banner image loaded through Coil. The image is picked by phone or tablet. Taps on a
 * row go to the optional OnClickListener. submitData diffs the held list against new data, then
 * replaces the contents of that same ArrayList in place and dispatches the changes. Because of
 * this, rows whose data did not change are not rebound. The constructor's list is kept by
 * reference, so the caller's ArrayList is changed too.
 */
package com.lanvedex.androidapp.features.browse.genres

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.RvGenreItemBinding
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.model.Category
import com.lanvedex.log.Logger

class BrowseGenresAdapter(
    private var categories: ArrayList<Category>,
    private val onClickListener: OnClickListener? = null
): RecyclerView.Adapter<BrowseGenresAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RvGenreItemBinding) : RecyclerView.ViewHolder(binding.root) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RvGenreItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An out-of-range position gives null. In that case only the size image is set, and the
        // title, colour and banner keep whatever an earlier bind left in this recycled holder.
        val category = categories.getOrNull(position)
        val textView = holder.binding.categoryTitle
        val imageView = holder.binding.image
        val fakeImageView = holder.binding.imageForSize

        // This runs on every bind, before the null check, so even an empty row gets the drawable
        // that matches the device class.
        if (!ContextHolder.isTablet())
            fakeImageView.setImageResource(R.drawable.category_empty_image_low_604)
        else
            fakeImageView.setImageResource(R.drawable.category_empty_image_low_tablet)

        if (category != null) {
            // The listener is set again on each bind, so a recycled row reports the category it
            // currently shows and not an older one.
            holder.binding.root.setOnClickListener {
                onClickListener?.didSelectCategory(category)
            }
            textView.text = category.categoryName

            // parseColor throws on an unparseable string. The error is logged, and a missing or
            // unparseable colour leaves no background.
            category.bannerImageBackground?.let {
                try {
                    imageView.setBackgroundColor(Color.parseColor(it))
                } catch (ex: Exception) {
                    imageView.setBackgroundColor(Color.TRANSPARENT)
                    Logger.e(ex)
                }
            } ?: imageView.setBackgroundColor(Color.TRANSPARENT)
            // A missing banner and the literal text "null" are both turned into an empty URL. No
            // suffix is added then, and the empty string is still sent to Coil.
            var url = category.bannerImage ?: ""
            url = if (url == "null") "" else url
            if(url.isNotEmpty()) {
                // Replace the 4-character extension with the low-resolution variant suffix
                url = url.substring(0, url.length - 4)
                url = if (!ContextHolder.isTablet()) "${url}low_604.jpg" else "${url}low.jpg"
            }

            val imageLoader = Coil.imageLoader(imageView.context)
            val request = ImageRequest.Builder(imageView.context)
                .data(url)
                .target(imageView)
                .placeholder(R.drawable.empty_drawable)
                .build()
            // The request runs asynchronously into imageView, and the empty placeholder shows
            // until the image arrives.
            imageLoader.enqueue(request)
        }
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    fun submitData(newCategories: List<Category>) {
        // The diff must be computed before clear(): DiffCallback holds this same categories list
        // as its old list, and calculateDiff reads it synchronously.
        val diffResult = DiffUtil.calculateDiff(DiffCallback(categories, newCategories))
        categories.clear()
        categories.addAll(newCategories)
        diffResult.dispatchUpdatesTo(this)
    }

    private class DiffCallback(private val oldList: List<Category>, private val newList: List<Category>) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size
        override fun getNewListSize() = newList.size

        /**
         * Rows count as the same item when their categoryId matches, even if every other field has
         * changed.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].categoryId == newList[newItemPosition].categoryId
        }

        /**
         * When this returns false for an item that areItemsTheSame matched, the row gets a change
         * update. Every field that onBindViewHolder reads is compared here, and subCategories is
         * compared with its own equals.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].categoryId == newList[newItemPosition].categoryId
                    && oldList[oldItemPosition].categoryName == newList[newItemPosition].categoryName
                    && oldList[oldItemPosition].iconUrl == newList[newItemPosition].iconUrl
                    && oldList[oldItemPosition].actionUrl == newList[newItemPosition].actionUrl
                    && oldList[oldItemPosition].bannerImage == newList[newItemPosition].bannerImage
                    && oldList[oldItemPosition].bannerImageBackground == newList[newItemPosition].bannerImageBackground
                    && oldList[oldItemPosition].bannerTextPosition == newList[newItemPosition].bannerTextPosition
                    && oldList[oldItemPosition].description == newList[newItemPosition].description
                    && oldList[oldItemPosition].subCategories == newList[newItemPosition].subCategories
        }
    }


    /**
     * Receives the Category of a tapped row. The adapter calls it only for positions that resolve
     * to a category.
     */
    interface OnClickListener {
        fun didSelectCategory(category: Category)
    }

}
