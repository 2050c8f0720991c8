/*
 * Shows a header followed by recommendation categories that the user toggles on and off, and keeps
 * a running count of selected ones. Each tap flips the item's isSelectedInApp flag, fades its
 * overlay, changes totalSelectedCategories, fires an add or delete category request and passes the
 * new count to onManageOkButton. Binding sets the name, background color, a Coil-loaded banner
 * whose file name gets a per-device suffix, and the overlay alpha from the flag. A one-time
 * staggered slide-up entrance runs only when the first position bound is the header.
 */
package com.lanvedex.androidapp.features.browse.recommendations

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.ItemRecommendationsGenreBinding
import com.lanvedex.androidapp.app.databinding.ItemRecommendationsGenreHeaderBinding
import com.lanvedex.androidapp.model.CategoryInRecommendations
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.utils.convertToOldOptions
import com.lanvedex.log.Logger

/**
 * Index 0 of listData is the header slot; its element is never read, since the header holder binds
 * no data.
 */
class RecommendationsGenreSelectorAdapter(private val listData: ArrayList<CategoryInRecommendations?>, private val onManageOkButton: (Int)->Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Highest position that has started an entrance animation, so scrolling back never replays
     * one.
     */
    private var lastPosition = -1
    /**
     * First position ever passed to setAnimation; -1 means none yet.
     */
    private var firstAnimationPosition = -1
    private var animationEnabled = false
    private var animationComplete = false

    /**
     * Starts at 0 and the adapter never counts listData, so it reflects only taps plus whatever
     * the owner assigns.
     */
    var totalSelectedCategories: Int = 0

    inner class RecommendationsGenreViewHolder internal constructor(private val itemBinding: ItemRecommendationsGenreBinding, val onClick: (View, Int) -> Unit) : ViewHolder(itemBinding.root) {

        fun clearAnimation() {
            itemBinding.root.clearAnimation()
        }

        fun bind(position: Int) {
            if(!ContextHolder.isTablet()){
                itemBinding.imageForSize.setImageResource(R.drawable.category_empty_image_low_604)
            }else{
                itemBinding.imageForSize.setImageResource(R.drawable.category_empty_image_low_tablet)
            }

            // The click handler indexes listData with the position captured at this bind.
            itemBinding.root.setOnClickListener {
                onClick(itemBinding.fadeView, position)
            }
            val categoryInRecommendations: CategoryInRecommendations? = listData[position]

            itemBinding.text.text = categoryInRecommendations?.categoryName

            try {
                // A missing or unparsable color is logged, and the image gets no background.
                itemBinding.image.setBackgroundColor(Color.parseColor(categoryInRecommendations?.bannerImageBackground))
            } catch (e: Exception) {
                itemBinding.image.setBackgroundColor(Color.TRANSPARENT)
                Logger.e(e)
            }

            // Both a null bannerImage and the literal text "null" end up as an empty URL, which
            // skips the suffix rewrite.
            var imageUrl = categoryInRecommendations?.bannerImage ?: "null"

            if (imageUrl == "null") imageUrl = ""

            if (imageUrl.isNotEmpty()) {
                // Drops the last four characters and appends a size suffix, e.g. "abc.jpg" becomes
                // "abclow_604.jpg" on phones and "abclow.jpg" on tablets; a non-empty URL shorter
                // than four characters makes substring throw.
                imageUrl = imageUrl.substring(0, imageUrl.length - 4)
                imageUrl = if (!ContextHolder.isTablet()) {
                    imageUrl + "low_604.jpg"
                } else {
                    imageUrl + "low.jpg"
                }
            }

            val imageLoader: ImageLoader = Coil.imageLoader(itemBinding.image.context)
            val request = ImageRequest.Builder(itemBinding.image.context)
                .data(imageUrl)
                .target(itemBinding.image)
                .crossfade(true)
                .placeholder(R.drawable.empty_drawable)
                .build()
            imageLoader.enqueue(request)

            // The overlay is clear for selected items and opaque for unselected ones, matching
            // what unDarkenView and darkenView animate to.
            if (categoryInRecommendations?.isSelectedInApp == true) {
                itemBinding.fadeView.alpha = 0f
            } else {
                itemBinding.fadeView.alpha = 1f
            }

            setAnimation(itemBinding.root, position)
        }
    }

    inner class RecommendationsGenreHeaderViewHolder internal constructor(itemBinding: ItemRecommendationsGenreHeaderBinding) : ViewHolder(itemBinding.root)


    // Adapter methods section, used for list and item creation


    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        /**
         * Stops any running entrance animation on a view leaving the window, so a recycled view
         * does not carry it into its next position.
         */
        if (holder is RecommendationsGenreViewHolder) {
            holder.clearAnimation()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == ITEM_TYPE_HEADER) {
            val itemBinding =
                ItemRecommendationsGenreHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)

            RecommendationsGenreHeaderViewHolder(itemBinding = itemBinding)
        } else {
            val itemBinding =
                ItemRecommendationsGenreBinding.inflate(LayoutInflater.from(parent.context), parent, false)

            // Local state and the count change before the request is sent; nothing here reverts
            // them based on the request's result.
            RecommendationsGenreViewHolder(itemBinding = itemBinding) { view, position ->
                if (listData[position]?.isSelectedInApp == true) {
                    darkenView(view)

                    listData[position]?.isSelectedInApp = false
                    totalSelectedCategories--

                    APIRequest.connect(APIRequests.V2_RECOMMENDATIONS_DELETE_CATEGORY)
                        .withPostParameters(
                            convertToOldOptions(mutableListOf("categoryId" to (listData[position]?.categoryId ?: "")))
                        )
                        .setWaiter(DeleteRecommendationCategoryWaiter())
                        .fire()
                } else {
                    unDarkenView(view)

                    listData[position]?.isSelectedInApp = true
                    totalSelectedCategories++

                    APIRequest.connect(APIRequests.V2_RECOMMENDATIONS_ADD_CATEGORY)
                        .withPostParameters(
                            convertToOldOptions(mutableListOf("categoryId" to (listData[position]?.categoryId ?: "")))
                        )
                        .setWaiter(AddRecommendationCategoryWaiter())
                        .fire()
                }
                // Runs after every tap, in either direction, with the already updated count.
                onManageOkButton(totalSelectedCategories)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is a header; every other position binds as a category item.
        return if (position == 0) {
            ITEM_TYPE_HEADER
        } else {
            ITEM_TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.itemViewType == ITEM_TYPE_HEADER) {
            // The header gets no data binding, but its call to setAnimation is what switches the
            // entrance animation on.
            setAnimation(holder.itemView, position)
        } else {
            if (holder is RecommendationsGenreViewHolder) {
                holder.bind(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    //// animations region
    /**
     * Here is the key method to apply the animation
     */
    private fun setAnimation(viewToAnimate: View, position: Int) {
        // Example: a list shown from the top binds position 0 first, so this becomes 0 and
        // animations may run; if the first bind is position 5, as after a restored scroll, it
        // becomes 5 and the check below returns for good.
        if (firstAnimationPosition == -1) {
            firstAnimationPosition = position
        }

        if (firstAnimationPosition > 0) {
            return
        }
        if (position == 0) {
            animationEnabled = true
        }
        if (!animationEnabled) {
            return
        }
        // Once any started animation has ended, no later bind animates, even for positions not yet
        // seen.
        if (animationComplete) {
            return
        }
        if (position > lastPosition) {
            val animation = AnimationUtils.loadAnimation(
                ContextHolder.getActivity(),
                com.lanvedex.androidapp.R.anim.slide_up_half
            )
            // Staggers items by 40 ms each, so position 3 starts after 120 ms.
            animation.startOffset = (position * 40).toLong()
            animation.interpolator = DecelerateInterpolator(2f)
            viewToAnimate.startAnimation(animation)

            // Attached right after startAnimation; the animation has a start offset, so it cannot
            // have ended yet.
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    // If enabled animations ended for first view, we can disable it for rest of views
                    animationComplete = true
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })

            lastPosition = position
        }
    }

    /**
     * Fades the overlay to opaque, giving the unselected look; the animator starts without an
     * explicit start call.
     */
    private fun darkenView(v: View) {
        v.animate()
            .alpha(1f)
            .setDuration(animationDurationFundamental.toLong())
    }

    /**
     * Fades the overlay to fully transparent, giving the selected look.
     */
    private fun unDarkenView(v: View) {
        v.animate()
            .alpha(0f)
            .setDuration(animationDurationFundamental.toLong())
    }

    //// end animations region




    companion object {
        const val ITEM_TYPE_NORMAL = 0
        const val ITEM_TYPE_HEADER = 1

        /**
         * Duration in milliseconds for the overlay fades.
         */
        const val animationDurationFundamental = 100
    }
}
