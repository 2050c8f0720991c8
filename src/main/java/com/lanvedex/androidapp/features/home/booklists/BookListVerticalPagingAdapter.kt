/*
 * Shows paged book lists as vertical cards with covers, title, description, book count, like count
 * and author, and passes taps to an optional listener. onBindViewHolder resets each recycled row
 * before filling it: cover radius, click listeners, pending image loads and covers. A like tap
 * disables the like area and passes the current liked state, the parsed list id and the position
 * to the listener. updateLikedStateForItem then flips the model's liked flag and count in place
 * and rebinds that row, which makes the area clickable again. COMPARATOR lets the paging diff
 * match items by custom list id and spot changes in their shown fields.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.app.Application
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
import coil.util.CoilUtils
import com.lanvedex.androidapp.app.R
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.interfaces.BookListPagingAdapter
import com.lanvedex.base.interfaces.OnBookListItemClickListener
import com.lanvedex.base.model.BookCover
import com.lanvedex.base.model.BookListAdapterModel
import com.lanvedex.base.views.BookListStaticCoverView
import com.lanvedex.base.views.FontTextView

/**
 * The listener may be null, in which case taps on the card and the like area do nothing.
 */
class BookListVerticalPagingAdapter(private var listener: OnBookListItemClickListener? = null) :
    PagingDataAdapter<BookListAdapterModel, RecyclerView.ViewHolder>(COMPARATOR), BookListPagingAdapter {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_book_list_vertical, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val bookList = item?.bookList

        // The cast relies on onCreateViewHolder producing only this ViewHolder type.
        val vh = holder as ViewHolder

        vh.coverImage.setCornerRadius(0f)

        vh.likeLinear.let {
            // Recycled holders keep the previous row's handler, so it is cleared first. Ids that
            // do not parse as Int get no like handler.
            it.setOnClickListener(null)
            if (bookList?.customBooklistId != null) {
                val customBooklistId = bookList.customBooklistId!!.toIntOrNull()
                if (customBooklistId != null) {
                    vh.likeLinear.setOnClickListener{view ->
                        view.isClickable = false
                        // The liked value sent is the state before the tap, so the listener can
                        // choose like or unlike.
                        listener?.onLikeClick(item!!.liked, customBooklistId, position)
                    }
                }
            }
        }

        // Runs on every bind, so the notifyItemChanged from updateLikedStateForItem restores
        // clicks after a like tap.
        vh.likeLinear.isClickable = true
        vh.likeImage.setImageResource(
            if (item?.liked == true) com.lanvedex.androidapp.R.drawable.like_selected
            else com.lanvedex.androidapp.R.drawable.like_deselected
        )
        vh.title.text = bookList?.booklistName
        vh.description.text = bookList?.description
        vh.numBooks.text = bookList?.totalBooks.toString()
        // Falls back to "0" when the item or its like count is null.
        vh.numLikes.text = item?.likeCount?.toString() ?: "0"
        vh.rootView.setOnClickListener {
            bookList?.let {
                listener?.onClick(it)
            }
        }
        vh.title.text = bookList?.booklistName
        if (bookList?.profileIsMine == true) {
            vh.author.text = appInstance.getString(R.string.label_me)
            // Cancels any Coil request still loading for this recycled view, so an earlier row's
            // avatar cannot land here.
            CoilUtils.dispose(vh.userImageView)
            vh.userImageView.setImageResource(R.drawable.defaultuserimage)
        } else {
            CoilUtils.dispose(vh.userImageView)
            // loaded is null when there is no profile or no image URL. For a profile with a name
            // but a null profileImageUrl, the name set below is then replaced by the anonymous
            // label.
            val loaded = bookList?.profile?.let { profile ->
                vh.author.text = profile.displayName
                profile.profileImageUrl?.let { url ->
                    val view = vh.userImageView
                    Coil.imageLoader(view.context).enqueue(
                        ImageRequest.Builder(view.context)
                            .data(url)
                            .target(view)
                            .build()
                    )
                }
            }
            if (loaded == null) {
                vh.author.text = appInstance.getString(R.string.anonymous)
                vh.userImageView.setImageResource(R.drawable.defaultuserimage)
            }
        }

        // Cleared first so a null coverModelsArray does not leave the previous row's covers
        // showing.
        vh.coverImage.setBookList(emptyList<BookCover>())
        bookList?.coverModelsArray?.let {
            vh.coverImage.setBookList(it)
        }
        // This is the root click handler left in effect; it forwards only when both the item and
        // its book list exist.
        vh.rootView.setOnClickListener{
            if (item != null) {
                bookList?.let {
                    listener?.onClick(it)
                }
            }
        }
    }

    /**
     * Edits the loaded model in place. For example, liked = true with a count of 4 gives 5, and
     * liked = false gives 3. A null item at that position is ignored.
     */
    override fun updateLikedStateForItem(position: Int, liked: Boolean) {
        val item = getItem(position)
        item?.apply {
            this.liked = liked
            likeCount += if (liked) 1 else -1
            notifyItemChanged(position)
        }
    }

    /**
     * Taken once per adapter and used only for string lookups during binding.
     */
    private val appInstance: Application = ContextHolder.getApplication()

    /**
     * Looks up the child views once per inflated row, so binding does no repeated findViewById
     * calls.
     */
    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val coverImage = item.findViewById<BookListStaticCoverView>(R.id.view_book_list)
        val title = item.findViewById<FontTextView>(R.id.text_title)
        val description = item.findViewById<FontTextView>(R.id.text_comment)
        val userImageView = item.findViewById<ImageView>(R.id.image_user)
        val author = item.findViewById<FontTextView>(R.id.text_user_name)
        val numBooks = item.findViewById<FontTextView>(R.id.number_of_book_text)
        val likeImage = item.findViewById<ImageView>(R.id.number_of_like_image)
        val numLikes = item.findViewById<FontTextView>(R.id.text_like_numbers)
        val likeLinear = item.findViewById<LinearLayout>(R.id.linear_like)
        val rootView = item.findViewById<CardView>(R.id.root_view)
    }

    companion object {
        private val COMPARATOR = object : DiffUtil.ItemCallback<BookListAdapterModel>() {
            // Items match by custom list id, so two lists that both have a null id count as the
            // same item.
            override fun areItemsTheSame(oldItem: BookListAdapterModel, newItem: BookListAdapterModel) =
                oldItem.bookList.customBooklistId == newItem.bookList.customBooklistId

            // Only these fields decide whether a matched item is rebound by the diff. Changes to
            // likeCount, covers or profile alone do not trigger a rebind.
            override fun areContentsTheSame(oldItem: BookListAdapterModel, newItem: BookListAdapterModel) =
                oldItem.bookList.booklistName == newItem.bookList.booklistName &&
                        oldItem.bookList.description == newItem.bookList.description &&
                        oldItem.bookList.totalBooks == newItem.bookList.totalBooks &&
                        oldItem.bookList.totalLikes == newItem.bookList.totalLikes && oldItem.liked == newItem.liked
        }
    }


}
