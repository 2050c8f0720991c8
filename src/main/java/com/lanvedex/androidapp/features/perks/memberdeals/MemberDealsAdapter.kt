/*
 * Binds a RecyclerView of promotions, each row showing a name, a device-specific placeholder
 * background and a banner image whose URL is built from the promotion's banner file name. Rows run
 * an entrance animation when bound until the first of those animations ends. After that, the
 * shared flag turns animation off for the rest of the adapter's life. Taps go to an optional
 * listener with the bound position, and detaching a holder stops its animation.
 */
package com.lanvedex.androidapp.features.perks.memberdeals

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.lanvedex.androidapp.R
import com.lanvedex.androidapp.app.databinding.RvMemberDealsItemBinding
import com.lanvedex.androidapp.model.Promotion
import com.lanvedex.base.ContextHolder

class MemberDealsAdapter(val listener: OnClickListener?) :
    RecyclerView.Adapter<MemberDealsAdapter.CustomViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter; callers must do that after setting it.
     */
    var dealsList: List<Promotion> = emptyList()
    private var animationEnabled = true

    inner class CustomViewHolder(private val itemBinding: RvMemberDealsItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(position: Int) {
            if (!ContextHolder.isTablet()) {
                itemBinding.imageBackground.setImageResource(com.lanvedex.androidapp.app.R.drawable.category_empty_image_low_604)
            } else {
                itemBinding.imageBackground.setImageResource(com.lanvedex.androidapp.app.R.drawable.category_empty_image_low_tablet)
            }
            val promotion = dealsList[position]
            // Clearing the image and setting the empty drawable first keeps a recycled row from
            // showing the previous banner while the new one loads.
            itemBinding.image.setImageBitmap(null)
            itemBinding.title.text = promotion?.promotionName
            itemBinding.image.setImageResource(com.lanvedex.androidapp.app.R.drawable.empty_drawable)

            // Drops the last four characters of the banner name and appends a size suffix, e.g.
            // "sale.png" becomes "sale_low_604.jpg" on phones and "sale_low.jpg" on tablets.
            promotion?.let { promotion ->
                val name: String = promotion.inAppBannerImageName!!.substring(
                    0,
                    promotion.inAppBannerImageName!!.length - 4
                )
                val imageUrl: String =
                    if (!ContextHolder.isTablet()) name + "_low_604.jpg" else name + "_low.jpg"
                itemBinding.image.load(imageUrl)
            }

            setAnimation(itemBinding.root)

            itemBinding.root.setOnClickListener { view ->
                listener?.onClick(view, position)
            }
        }

        fun clearAnimation() {
            itemBinding.root.clearAnimation()
        }
    }

    interface OnClickListener {
        fun onClick(caller: View, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        return CustomViewHolder(
            RvMemberDealsItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return dealsList.size
    }

    override fun onViewDetachedFromWindow(holder: CustomViewHolder) {
        holder.clearAnimation()
    }

    private fun setAnimation(viewToAnimate: View) {
        // No start offset is set, so rows bound together animate at once; the flag clears only
        // when one finishes, so rows bound during the first animation also animate.
        if (animationEnabled) {
            val animation = AnimationUtils.loadAnimation(ContextHolder.getActivity() as Context, R.anim.slide_up_half)
            animation.interpolator = DecelerateInterpolator(2f)
            viewToAnimate.startAnimation(animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    animationEnabled = false
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
    }
}
