/*
 * Shows a profile's privacy state as a horizontal row inflated from label_profile_privacy, made of
 * a background, an icon and a text label. Assigning privacyMode stores the value and immediately
 * restyles those three views through updateUI, so the label matches the last mode set. The view
 * starts out styled as private.
 */
package com.lanvedex.androidapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.lanvedex.androidapp.app.R
import com.lanvedex.base.model.ProfilePrivacyMode
import com.lanvedex.base.views.FontTextView

class ProfilePrivacyLabel : LinearLayout {
    /**
     * The initializer writes the backing field without running the setter. This matters because
     * the views the setter would restyle are not inflated yet at that point.
     */
    var privacyMode: ProfilePrivacyMode = ProfilePrivacyMode.PRIVATE
        set(value) {
            field = value
            updateUI(field)
        }

    private lateinit var container: LinearLayout
    private lateinit var privacyImageView: ImageView
    private lateinit var privacyLabel: FontTextView

    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    init {
        orientation = HORIZONTAL

        LayoutInflater.from(context).inflate(R.layout.label_profile_privacy, this, true).apply {
            container = this.findViewById(R.id.container)
            privacyImageView = this.findViewById(R.id.image_privacy)
            privacyLabel = this.findViewById(R.id.text_privacy)
        }

        // Reassigning through the setter after inflation is what applies the private styling on
        // first display. The field initializer alone leaves the child views at their layout
        // defaults.
        privacyMode = ProfilePrivacyMode.PRIVATE
    }

    private fun updateUI(privacyMode: ProfilePrivacyMode){
        // Modes other than PRIVATE and PUBLIC fall into the empty branch and keep whatever styling
        // was applied before.
        when(privacyMode) {
            ProfilePrivacyMode.PRIVATE -> {
                container.setBackgroundResource(com.lanvedex.androidapp.R.drawable.round_background_white_solid)
                privacyImageView.setImageResource(R.drawable.profile_hidden_icon)
                privacyLabel.setTextColor(resources.getColor(com.lanvedex.androidapp.R.color.primary_text_color_2))
                privacyLabel.setText(R.string.privacy_private)
            }

            ProfilePrivacyMode.PUBLIC -> {
                container.setBackgroundResource(com.lanvedex.androidapp.R.drawable.round_background_blue_solid)
                privacyImageView.setImageResource(R.drawable.profile_public_icon)
                privacyLabel.setTextColor(resources.getColor(com.lanvedex.androidapp.R.color.secondary_text_color))
                privacyLabel.setText(R.string.privacy_public)
            }

            else -> {}
        }
    }
}
