/*
 * Shows a RecyclerView of books with badge, title, author, rating, cover and either a free tag or
 * a duration line, and passes the tapped Book to the click callback. Binding also runs a staggered
 * entrance animation, tracked in four fields shared by all holders. It plays only if the first row
 * ever bound is position 0, only for rows bound in increasing order, and stops once any one
 * animation has ended. Detaching a holder clears its running animation so recycled views do not
 * carry it.
 */
package com.lanvedex.androidapp.features.perks.memberdeals

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.lanvedex.androidapp.R
import com.lanvedex.androidapp.app.databinding.ItemBogoBinding
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.helpers.BadgeHelper
import com.lanvedex.base.model.Book
import com.lanvedex.base.utils.BookHelper
import com.lanvedex.log.Logger
import java.util.ArrayList

class BOGOAdapter(
    private val listData: ArrayList<Book>,
    private val onBookClick: (Book) -> Unit
) : RecyclerView.Adapter<BOGOAdapter.BOGOViewHolder>() {

    /**
     * State for setAnimation; none of these fields is reset after the first binding pass.
     */
    private var animationEnabled = false
    private var lastPosition = -1
    private var firstAnimationPosition = -1
    private var animationComplete = false

    inner class BOGOViewHolder(private val itemBinding: ItemBogoBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        fun clearAnimation() {
            itemBinding.root.clearAnimation()
        }

        fun bind(position: Int) {
            val book = getItem(position)

            BadgeHelper.attachBadge(book.badgeId, itemBinding.badgeImageView)

            itemBinding.title.text = book.listTitle
            itemBinding.author.text = book.author
            itemBinding.date.text = BookHelper.getBookDurationTextForAdapter(book)
            try {
                itemBinding.image.setBackgroundColor(Color.parseColor(book.iconBackgroundColor))
            } catch (e: Exception) {
                itemBinding.image.setBackgroundColor(Color.TRANSPARENT)
                Logger.e(e)
            }
            itemBinding.image.load(book.coverUrl) {
                crossfade(true)
            }
            itemBinding.ratingBook.rating = book.rating
            // Free books hide the duration line and show the tag instead; both visibilities are
            // set on every bind because holders are recycled.
            itemBinding.freeTagLayout.visibility = if(book.isFree) View.VISIBLE else View.GONE
            itemBinding.date.visibility = if(book.isFree) View.GONE else View.VISIBLE

            setAnimation(itemBinding.root, position)

            itemBinding.root.setOnClickListener {
                onBookClick.invoke(book)
            }
        }
    }

    private fun getItem(position: Int): Book {
        return listData[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BOGOViewHolder {
        return BOGOViewHolder(
            ItemBogoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: BOGOViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    private fun setAnimation(viewToAnimate: View, position: Int) {
        // The first bound position is recorded once; if it is above 0, for example when the list
        // opens already scrolled, every later call returns early and no row animates.
        if (firstAnimationPosition == -1) {
            firstAnimationPosition = position
        }

        if (firstAnimationPosition > 0) {
            return
        }

        if (position == 0) {
            animationEnabled = true
        }

        // Only rows further down than the last animated one qualify, so scrolling back up does not
        // replay the entrance.
        if (animationEnabled && !animationComplete && position > lastPosition) {
            val animation =
                AnimationUtils.loadAnimation(ContextHolder.getActivity() as Context, R.anim.slide_up_half)
            // The delay grows with position, e.g. row 5 waits 5 × 20 = 100 ms, giving the
            // staggered cascade.
            animation.startOffset = (position * 20).toLong()
            animation.interpolator = DecelerateInterpolator(2f)
            viewToAnimate.startAnimation(animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                // The first animation to finish closes the entrance, so rows bound after that
                // point appear without motion.
                override fun onAnimationEnd(animation: Animation) {
                    animationComplete = true
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
            lastPosition = position
        }
    }

    override fun onViewDetachedFromWindow(holder: BOGOViewHolder) {
        holder.clearAnimation()
    }
}
