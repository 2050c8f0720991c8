/*
 * Draws a follow badge whose background, icon, text colour and text switch between a follow prompt
 * and a following state. Assigning followMode restyles the badge at once through updateUI. Both
 * constructors inflate the layout, bind the views, then apply CAN_FOLLOW and a horizontal
 * orientation.
 */
package com.lanvedex.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.lanvedex.androidapp.R
import com.lanvedex.base.model.FollowMode

class FollowLabel : LinearLayout {

    private lateinit var container: LinearLayout
    private lateinit var followingImageView: ImageView
    private lateinit var followingLabel: FontTextView
    /**
     * The initial value is stored without calling the setter, which is why the constructors assign
     * CAN_FOLLOW again once the views are bound.
     */
    var followMode = FollowMode.CAN_FOLLOW
        set(value) {
            field = value
            updateUI(followMode)
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.label_following, this, true)
        container = findViewById(R.id.container)
        followingImageView = findViewById(R.id.image_following)
        followingLabel = findViewById(R.id.text_following)
        // Must come after the findViewById calls, since the setter's updateUI touches the lateinit
        // views.
        this.followMode = FollowMode.CAN_FOLLOW
        this.orientation = HORIZONTAL
    }

    /**
     * Mirrors the first constructor for callers that also supply a default style resource.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.label_following, this, true)
        container = findViewById(R.id.container)
        followingImageView = findViewById(R.id.image_following)
        followingLabel = findViewById(R.id.text_following)
        this.followMode = FollowMode.CAN_FOLLOW
        this.orientation = HORIZONTAL
    }

    /**
     * CAN_FOLLOW pairs a bordered transparent background with blue text, and FOLLOWING a solid
     * rounded background with the secondary text colour. Each branch sets all four properties, so
     * switching either way fully replaces the previous look.
     */
    private fun updateUI(followMode: FollowMode) {
        when(followMode) {
            FollowMode.CAN_FOLLOW -> {
                container.setBackgroundResource(R.drawable.button_unlimited_blue_border_with_transparent_background)
                followingImageView.setImageResource(R.drawable.follow_icon)
                followingLabel.setTextColor(resources.getColor(R.color.button_blue))
                followingLabel.setText(R.string.follow)
            }
            FollowMode.FOLLOWING -> {
                container.setBackgroundResource(R.drawable.round_background_blue_solid)
                followingImageView.setImageResource(R.drawable.following_icon)
                followingLabel.setTextColor(resources.getColor(R.color.secondary_text_color))
                followingLabel.setText(R.string.following)
            }
        }
    }
}
