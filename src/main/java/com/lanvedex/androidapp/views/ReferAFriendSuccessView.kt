/*
 * Confirmation panel shown after a referral is sent, with the recipient email and two buttons that
 * both dismiss it. showMenu makes the main layout visible and plays a show animation. hideMenu
 * plays a hide animation, and only when it ends does it hide the layout and notify the optional
 * hide-animation status object. Callers that need to act after dismissal register that object
 * through setContextMenuHideAnimationStatus.
 */
package com.lanvedex.androidapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.ViewReferAFriendOnSuccessBinding
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.interfaces.ContextMenu

class ReferAFriendSuccessView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    email: String = ""
) : LinearLayout(context, attrs, defStyleAttr), ContextMenu {

    private val binding: ViewReferAFriendOnSuccessBinding
    /**
     * Null means nobody is told when the hide animation finishes.
     */
    private var contextMenuHideAnimationStatus: ContextViewConst.ContextMenuHideAnimationStatus? = null

    init {
        binding = ViewReferAFriendOnSuccessBinding.inflate(LayoutInflater.from(context), this, true)

        // With the default email the format string is filled with an empty string. If context is
        // null, the text is set to null.
        binding.textEmailTo.text = context?.resources?.getString(R.string.refer_a_friend_sent_to, email)

        binding.buttonDone.setOnClickListener {
            hideMenu()
        }

        binding.buttonInvite.setOnClickListener {
            hideMenu()
        }
    }

    override fun showMenu() {
        // Visibility is set before the animation starts so the slide-in is drawn on a visible
        // layout. The start callback sets it again.
        binding.layoutMain.visibility = View.VISIBLE

        val slideDown: Animation = AnimationUtils.loadAnimation(
            ContextHolder.getActivity() as Context, R.anim.library_context_menu_show_animation
        )
        slideDown.interpolator = AccelerateDecelerateInterpolator()

        binding.layoutMain.startAnimation(slideDown)

        slideDown.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                binding.layoutMain.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    override fun hideMenu() {
        val slideDown: Animation = AnimationUtils.loadAnimation(
            ContextHolder.getActivity() as Context,
            R.anim.library_context_menu_hide_animation
        )
        slideDown.interpolator = AccelerateDecelerateInterpolator()

        binding.layoutMain.startAnimation(slideDown)

        slideDown.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // The layout is removed only after the animation ends, so it stays visible while
                // sliding out. The status callback fires once the layout is already gone.
                binding.layoutMain.visibility = GONE
                contextMenuHideAnimationStatus?.animationDone()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    fun setContextMenuHideAnimationStatus(contextMenuHideAnimationStatus: ContextViewConst.ContextMenuHideAnimationStatus?) {
        this.contextMenuHideAnimationStatus = contextMenuHideAnimationStatus
    }
}
