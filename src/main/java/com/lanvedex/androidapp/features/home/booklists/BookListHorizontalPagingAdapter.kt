/*
 * Shows paged book lists as horizontal cards: onCreateViewHolder inflates one card layout, and
 * onBindViewHolder resets margins, click handlers, like state, text and cover on each bind, then
 * hands the author line to setUserDetails. DiffUtil matches items by list id and compares a fixed
 * set of shown fields. A tap on the like area goes to the listener and disables that area.
 * updateLikedStateForItem changes the model in place and rebinds the position, and that rebind
 * makes the area clickable again.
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

import com.lanvedex.androidapp.app.R
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.interfaces.BookListPagingAdapter
import com.lanvedex.base.interfaces.OnBookListItemClickListener
import com.lanvedex.base.model.BookList
import com.lanvedex.base.model.BookListAdapterModel
import com.lanvedex.base.views.BookListStaticCoverView
import com.lanvedex.base.views.FontTextView

class BookListHorizontalPagingAdapter(private var listener: OnBookListItemClickListener? = null) :
    PagingDataAdapter<BookListAdapterModel, RecyclerView.ViewHolder>(COMPARATOR),
    BookListPagingAdapter {

    private val appInstance: Application = ContextHolder.getApplication()

    companion object {
        // Items count as the same card when customBooklistId matches. Content counts as changed
        // only when the name, description, totalBooks, totalLikes or liked differs, so a change in
        // any other field alone does not cause a rebind through diffing.
        private val COMPARATOR = object : DiffUtil.ItemCallback<BookListAdapterModel>() {
            override fun areItemsTheSame(
                oldItem: BookListAdapterModel,
                newItem: BookListAdapterModel
            ): Boolean =
                oldItem.bookList.customBooklistId == newItem.bookList.customBooklistId

            override fun areContentsTheSame(
                oldItem: BookListAdapterModel,
                newItem: BookListAdapterModel
            ): Boolean =
                oldItem.bookList.booklistName == newItem.bookList.booklistName &&
                        oldItem.bookList.description == newItem.bookList.description &&
                        oldItem.bookList.totalBooks == newItem.bookList.totalBooks &&
                        oldItem.bookList.totalLikes == newItem.bookList.totalLikes&&
                        oldItem.liked == newItem.liked

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_book_list_horizontal, parent, false)
        return ViewHolder(view)

    }

    /**
     * Does nothing when the view's layout params do not support margins. requestLayout makes the
     * new margins take effect on the next layout pass.
     */
    private fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        if (view.layoutParams is ViewGroup.MarginLayoutParams) {
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(left, top, right, bottom)
            view.requestLayout()
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val bookList = item?.bookList
        (holder as ViewHolder).coverImage.setCornerRadius(0F)

        // getDimension returns pixels as a float, and the calls below truncate it with toInt, so
        // 18.6 px becomes 18.
        val leftNumBooks = ContextHolder.getActivity().resources.getDimension(com.lanvedex.androidapp.R.dimen.book_list_18)
        val rightLike = ContextHolder.getActivity().resources.getDimension(com.lanvedex.androidapp.R.dimen.book_list_28)
        val bottomLike = ContextHolder.getActivity().resources.getDimension(com.lanvedex.androidapp.R.dimen.book_list_12)



        setMargins(holder.numBooksParent, leftNumBooks.toInt(), 0, 0, bottomLike.toInt())
        setMargins(holder.likeLinear, 0, 0, rightLike.toInt(), bottomLike.toInt())

        // A recycled holder may still carry the previous item's handler, so it is cleared first. A
        // new one is attached only when the id parses as an Int: "42" gives 42, and "abc" leaves
        // no handler.
        holder.likeLinear.setOnClickListener(null)
        bookList?.customBooklistId?.toIntOrNull()?.let { bookListId ->
            holder.likeLinear.setOnClickListener {
                // Blocks repeat taps until the next bind sets the view clickable again.
                it.isClickable = false
                listener?.onLikeClick(item!!.liked, bookListId, position)
            }
        }
        holder.likeLinear.isClickable = true
        // A null item or a null liked flag shows the deselected icon.
        holder.likeImage.setImageResource(if (item?.liked == true) com.lanvedex.androidapp.R.drawable.like_selected else com.lanvedex.androidapp.R.drawable.like_deselected)
        holder.title.text = bookList?.booklistName
        holder.description.text = bookList?.description
        holder.numBooks.text = bookList?.totalBooks.toString()

        // The count comes from the model's likeCount, which updateLikedStateForItem adjusts, and
        // not from totalLikes. A missing item shows 0.
        holder.numLikes.text = (item?.likeCount ?: 0).toString()
        holder.rootView.setOnClickListener {
            bookList?.let { listener?.onClick(it) }
        }


        holder.title.text = bookList?.booklistName
        setUserDetails(holder, bookList)



        // The cover is cleared first, so a recycled card with a null coverModelsArray does not
        // keep the previous item's covers.
        holder.coverImage.setBookList(emptyList())
        val coverModels = bookList?.coverModelsArray
        if (coverModels != null) {
            holder.coverImage.setBookList(coverModels)
        }

        if (bookList != null) {
            holder.rootView.setOnClickListener {
                listener?.onClick(bookList)
            }
        }
    }


    /**
     * Picks one of three author displays: the user's own list shows the "me" label and the default
     * image, loaded through Coil. Another profile with an image URL shows its display name and
     * loads that URL. Every other case shows the anonymous label and the default image.
     */
    private fun setUserDetails(holder: ViewHolder, bookList: BookList?) {
        if (bookList?.profileIsMine == true) {
            holder.author.text = appInstance.getString(R.string.label_me)
            val ownImageView = holder.userImageView
            Coil.imageLoader(ownImageView.context).enqueue(
                ImageRequest.Builder(ownImageView.context)
                    .data(R.drawable.defaultuserimage)
                    .target(ownImageView)
                    .build()
            )
        } else {
            // Falls back to the anonymous user unless a profile image load was started
            (if (bookList?.profile != null) {
                val profile = bookList.profile
                holder.author.text = profile.displayName
                val profileImageUrl = profile.profileImageUrl
                if (profileImageUrl != null) {
                    val userImageView = holder.userImageView
                    Coil.imageLoader(userImageView.context).enqueue(
                        ImageRequest.Builder(userImageView.context)
                            .data(profileImageUrl)
                            .target(userImageView)
                            .build()
                    )
                } else {
                    // A null here also reaches the anonymous branch. A profile with a display name
                    // but no image URL therefore has its name overwritten by the anonymous label.
                    null
                }
            } else {
                null
            }
                    ) ?: run {
                holder.author.text = appInstance.getString(R.string.anonymous)
                holder.userImageView.setImageResource(R.drawable.defaultuserimage)
            }
        }
    }



    /**
     * Looks up all child views once, when the holder is created, so binding never searches the
     * view tree again.
     */
    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        val coverImage: BookListStaticCoverView =
            item.findViewById(R.id.view_book_list)
        val title: FontTextView = item.findViewById(R.id.text_title)
        val userImageView: ImageView = item.findViewById(R.id.user_image)
        val author: FontTextView = item.findViewById(R.id.text_user_name)

        val description: FontTextView = item.findViewById(R.id.text_description)

        val numBooks: FontTextView = item.findViewById(R.id.text_number_of_book)
        val likeImage: ImageView = item.findViewById(R.id.number_of_like_image)
        val numLikes: FontTextView = item.findViewById(R.id.text_number_of_like)
        val numBooksParent: LinearLayout = item.findViewById(R.id.linear_book_size)
        val likeLinear: LinearLayout = item.findViewById(R.id.linear_like)
        val rootView: CardView = item.findViewById(R.id.root_view)
    }

    /**
     * Does nothing for a null item at that position. Otherwise it changes the shared model
     * directly: likeCount 5 becomes 6 when liked is true, or 4 when false. notifyItemChanged then
     * rebinds the card, which refreshes the icon and count and makes the like area clickable
     * again.
     */
    override fun updateLikedStateForItem(position: Int, liked: Boolean) {

        getItem(position)?.let{
            it.liked = liked
            if (liked) it.likeCount +=1
            else it.likeCount -=1
            notifyItemChanged(position)
        }

    }
}
