/*
 * A RecyclerView adapter that shows one shared list of mixed items as three kinds of row: headers,
 * books and series, picked by each item's listTypeItem. Book and series rows use the same book
 * layout. Book rows also place a badge from the app-wide badge map, load the cover with Coil, and
 * show either a rating or a not-yet-rated label, plus a free tag. Both of these row kinds call
 * setAnimation, which uses adapter-level fields to play a staggered slide-up on the first
 * screenful only. onViewDetachedFromWindow clears any animation still running on a row.
 */
package com.lanvedex.androidapp.features.browse.recommendations

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.percentlayout.widget.PercentRelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import coil.Coil
import coil.request.ImageRequest

import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.R
import com.lanvedex.androidapp.app.databinding.ItemBookBinding
import com.lanvedex.androidapp.app.databinding.ItemCategoriesHeaderBinding
import com.lanvedex.androidapp.model.HeaderItemForLists
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.MixedListItem
import com.lanvedex.base.model.Series
import com.lanvedex.base.utils.BookHelper
import com.lanvedex.log.Logger

/**
 * listData is read directly at every bind, so any change to it needs a matching notify call. Book
 * rows report clicks through onClickListener, series rows through onClickListenerSeries, and
 * header rows get no listener.
 */
class RecommendationsBrowseBooksAdapter(private val listData: ArrayList<MixedListItem>, private val onClickListener: OnClickListener, private val onClickListenerSeries: OnClickListener) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate, and it keeps rows
     * from animating again when scrolled back into view.
     */
    private var lastPosition = -1
    /**
     * Position of the first row that reached setAnimation. It is fixed after that first call, and
     * if it is above 0, no row in this adapter ever animates.
     */
    private var firstAnimationPosition = -1
    /**
     * Set when any started animation ends. From then on setAnimation returns early, so later rows
     * appear without animation.
     */
    private var animationComplete = false
    /**
     * Turned on when position 0 is bound.
     */
    private var animationEnabled = false
    /**
     * Chooses the subtitle of series books: their position in the series instead of their
     * duration. Rows already bound keep their text until they are bound again.
     */
    private var isBookListInASeries = false
    /**
     * The value returned here is mapped by onCreateViewHolder: 0 is a header, 2 is a series, and
     * anything else is a book.
     */
    override fun getItemViewType(position: Int): Int {
        return listData[position].listTypeItem
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    inner class RecommendationsBrowseBooksHeaderViewHolder internal constructor(private val itemBinding: ItemCategoriesHeaderBinding) : ViewHolder(itemBinding.root) {

        /**
         * Each text is hidden when it equals the literal string "null", and is shown and set
         * otherwise.
         */
        fun bind(position: Int) {
            val headerItemForLists = listData[position] as HeaderItemForLists
            if (headerItemForLists.categoryText != "null") {
                itemBinding.expandTextView.text = headerItemForLists.categoryText
                itemBinding.expandTextView.visibility = View.VISIBLE
            } else {
                itemBinding.expandTextView.visibility = View.GONE
            }
            if (headerItemForLists.categoryTextTitle != "null") {
                itemBinding.titleText.text = headerItemForLists.categoryTextTitle
                itemBinding.titleText.visibility = View.VISIBLE
            } else {
                itemBinding.titleText.visibility = View.GONE
            }
        }

    }

    inner class RecommendationsBrowseBooksViewHolder internal constructor(private val itemBinding: ItemBookBinding) : ViewHolder(itemBinding.root) {
        var series: Series? = null
        /**
         * Read once from the inflated layout so each bind can restore it. The bottomLeft case
         * changes it to FIT_START, and recycled holders would otherwise keep that.
         */
        private val defaultBadgeScaleType = itemBinding.badgeImageView.scaleType
        fun clearAnimation() {
            itemBinding.root.clearAnimation()
        }

        fun bind(position: Int) {
            // The lambda captures the position at bind time, so the callback gets the position
            // this row had when it was last bound.
            itemBinding.root.setOnClickListener { view: View? -> onClickListener.onClick(view, position) }
            val book = listData[position] as Book
            // The badge map is keyed by the badge id as a string, for example badgeId 7 looks up
            // "7". A book with no matching key hides the badge view.
            if (!AudiobooksApp.getInstance().getBadgesArrayList().isEmpty() && AudiobooksApp.getInstance().getBadgesArrayList().containsKey(book.badgeId.toString())) {
                val badge = AudiobooksApp.getInstance().getBadgesArrayList()[book.badgeId.toString()]
                itemBinding.badgeImageView.visibility = View.VISIBLE
                if (badge != null) {
                    val formattedImageURL = badge.formattedImageURL
                    if (formattedImageURL != null) {
                        val request = ImageRequest.Builder(itemBinding.badgeImageView.context)
                                .data(formattedImageURL)
                                .target(itemBinding.badgeImageView)
                                .build()
                        Coil.imageLoader(itemBinding.badgeImageView.context).enqueue(request)
                    }
                }
                // This cast needs the badge view's parent to be a PercentRelativeLayout, or it
                // throws. Passing 0 to addRule removes that rule, which clears any alignment left
                // from a badge the recycled row showed earlier.
                val layoutParams = itemBinding.badgeImageView.layoutParams
                val lp = layoutParams as PercentRelativeLayout.LayoutParams
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                itemBinding.badgeImageView.scaleType = defaultBadgeScaleType
                if (badge != null) {
                    val badgePosition = badge.position
                    if (badgePosition != null) {
                        // bottomLeft also switches the scale type to FIT_START. Any other string
                        // besides the three named ones goes to top-right. A null position leaves
                        // all four alignment rules cleared.
                        when (badgePosition) {
                            "bottomLeft" -> {
                                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                                itemBinding.badgeImageView.scaleType = ImageView.ScaleType.FIT_START
                            }
                            "topLeft" -> {
                                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            }
                            "bottomRight" -> {
                                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            }
                            else -> {
                                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            }
                        }
                    }
                }
                // Needed so the changed alignment rules take effect on the next layout pass.
                itemBinding.badgeImageView.requestLayout()
            } else {
                itemBinding.badgeImageView.visibility = View.GONE
            }

            // Clears the previous cover so a recycled row does not show another book's image while
            // the new request loads.
            itemBinding.image.setImageBitmap(null)
            itemBinding.title.text = book.listTitle
            itemBinding.author.text = book.author
            if (book.isSeries && isBookListInASeries) {
                // Produces the "book" string resource, a space, then the series position, for
                // example a seriesPosition of 3 is appended as " 3".
                itemBinding.date.text = AudiobooksApp.getInstance().getResources().getString(com.lanvedex.androidapp.app.R.string.book) + " " + book.seriesPosition
            } else {
                val duration = BookHelper.getBookDurationTextForAdapter(book)
                itemBinding.date.text = duration
            }
            try {
                // Color.parseColor throws on strings it cannot parse. The exception is logged, and
                // the background keeps whatever color it had before.
                itemBinding.image.setBackgroundColor(Color.parseColor(book.iconBackgroundColor))
            } catch (ex: Exception) {
                Logger.e(ex)
            }
            val request = ImageRequest.Builder(itemBinding.image.context)
                    .data(book.coverUrl)
                    .target(itemBinding.image)
                    .placeholder(com.lanvedex.androidapp.app.R.drawable.empty_drawable)
                    .build()
            Coil.imageLoader(itemBinding.image.context).enqueue(request)
            itemBinding.ratingBook.rating = book.rating
            // A rating of exactly 0 counts as not rated yet, so the stars are swapped for the
            // notYetRated label.
            if (book.rating == 0f) {
                itemBinding.ratingBook.visibility = View.GONE
                itemBinding.notYetRated.visibility = View.VISIBLE
            } else {
                itemBinding.ratingBook.visibility = View.VISIBLE
                itemBinding.notYetRated.visibility = View.GONE
            }
            if (book.isFree) {
                itemBinding.freeTagLayout.visibility = View.VISIBLE
                // INVISIBLE rather than GONE, so the date keeps its space in the layout while the
                // free tag is shown.
                itemBinding.date.visibility = View.INVISIBLE
            } else {
                itemBinding.freeTagLayout.visibility = View.INVISIBLE
                itemBinding.date.visibility = View.VISIBLE
            }
            // Runs after all content is set, so the row animates in with its final data.
            setAnimation(itemBinding.root, position)
        }

    }

    inner class SeriesViewHolder internal constructor(private val itemBinding: ItemBookBinding) : ViewHolder(itemBinding.root) {
        fun clearAnimation() {
            itemBinding.root.clearAnimation()
        }

        /**
         * Reuses the book layout. The free tag is relabelled with the "series" string, and the
         * date and not-yet-rated views are hidden.
         */
        fun bind(position: Int) {
            val series = listData[position] as Series
            itemBinding.title.text = series.categoryName
            itemBinding.author.text = series.categoryAuthor

            itemBinding.image.setImageBitmap(null)
            itemBinding.freeTagLayout.visibility = View.VISIBLE
            itemBinding.date.visibility = View.GONE
            itemBinding.notYetRated.visibility = View.GONE
            itemBinding.freeTag.text = AudiobooksApp.getInstance().getResources().getString(com.lanvedex.androidapp.app.R.string.series)

            try {
                itemBinding.image.setBackgroundColor(Color.parseColor(series.iconBackgroundColor))
            } catch (ex: Exception) {
                Logger.e(ex)
            }
            val request = ImageRequest.Builder(itemBinding.image.context)
                    .data(series.iconUrl)
                    .target(itemBinding.image)
                    .placeholder(com.lanvedex.androidapp.app.R.drawable.empty_drawable)
                    .build()
            Coil.imageLoader(itemBinding.image.context).enqueue(request)
            itemBinding.ratingBook.rating = series.rating
            setAnimation(itemBinding.root, position)
            // As with book rows, the click reports the position captured at this bind.
            itemBinding.root.setOnClickListener { view: View? -> onClickListenerSeries.onClick(view, position) }
        }

    }

    /**
     * Declared as a fun interface so callers can pass a lambda, as the row click handlers do.
     */
    fun interface OnClickListener {
        fun onClick(caller: View?, position: Int)
    }

    /**
     * Animation only runs when the very first row bound is position 0. For example, if the list
     * first binds at position 5, firstAnimationPosition becomes 5 and nothing ever animates.
     * Otherwise, each position higher than lastPosition starts a slide-up. This stops once any
     * animation ends, which limits it to the rows bound before then, in practice the first
     * screenful.
     */
    private fun setAnimation(viewToAnimate: View, position: Int) {
        if (firstAnimationPosition == -1) {
            firstAnimationPosition = position
        }
        if (firstAnimationPosition > 0) return
        if (position == 0) animationEnabled = true
        if (!animationEnabled) return
        // If the bound view wasn't previously displayed on screen, it's animated
        if (animationComplete) {
            return
        }
        if (position > lastPosition) {
            // The animation is loaded with the Activity returned by ContextHolder, not with the
            // view's own context.
            val animation = AnimationUtils.loadAnimation(ContextHolder.getActivity() as Context?, R.anim.slide_up_half)
            // Staggers rows by 20 ms per position, for example position 4 starts after an 80 ms
            // delay.
            animation.startOffset = (position * 20).toLong()
            animation.interpolator = DecelerateInterpolator(2f)
            viewToAnimate.startAnimation(animation)
            // The first animation to finish sets animationComplete. Since position 0 has no
            // offset, that is usually the top row's animation.
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    animationComplete = true
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            lastPosition = position
        }
    }

    /**
     * Stops a pending or running slide-up on rows that leave the screen, so an animation is not
     * still running when the row is shown again. Header rows have no animation to clear.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        if (holder is RecommendationsBrowseBooksViewHolder) {
            holder.clearAnimation()
        } else if (holder is SeriesViewHolder) {
            holder.clearAnimation()
        }
    }

    /**
     * Does not notify the adapter. Callers need to set it before rows bind, or rebind the rows
     * themselves.
     */
    fun setIsBookListInASeries(bookListInASeries: Boolean) {
        isBookListInASeries = bookListInASeries
    }

    /**
     * Book and series rows inflate the same ItemBookBinding layout. Only the holder class and its
     * bind logic differ.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == 0) {
            RecommendationsBrowseBooksHeaderViewHolder(ItemCategoriesHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else if (viewType == 2) {
            SeriesViewHolder(ItemBookBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else {
            RecommendationsBrowseBooksViewHolder(ItemBookBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    /**
     * Dispatches by holder class. All three holder kinds read listData at the given position and
     * cast the item to their own model type.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is RecommendationsBrowseBooksHeaderViewHolder) {
            holder.bind(position)
        } else if (holder is RecommendationsBrowseBooksViewHolder) {
            holder.bind(position)
        } else if (holder is SeriesViewHolder) {
            holder.bind(position)
        }
    }
}
