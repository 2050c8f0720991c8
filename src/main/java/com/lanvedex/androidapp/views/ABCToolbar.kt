/*
 * Builds the app bar from three TextViews added to a plain Toolbar: an action button at the end,
 * and a back button and title at the start. Screens set the title through the usual Toolbar calls,
 * pick the action mode, toggle the back button and attach click lambdas. The mode alone decides
 * the action button's icon, word and visibility.
 */
package com.lanvedex.androidapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.lanvedex.androidapp.app.R

/** The app bar: a back button when there is somewhere to go back to, the title, and one action button; each button shows its icon and word. */
class ABCToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs) {
    /**
     * Property initializers run in declaration order before init, so all three labels exist before
     * init adds them.
     */
    private val actionButton = label(Gravity.END)
    private val backButton = label(Gravity.START)
    /**
     * Given the AppCompat toolbar title style so it looks like a standard title.
     */
    private val titleView = label(Gravity.START).apply { setTextAppearance(androidx.appcompat.R.style.TextAppearance_Widget_AppCompat_Toolbar_Title) }

    var actionButtonMode: ABCActionButtonMode = ABCActionButtonMode.NONE
        private set

    init {
        addView(actionButton)
        // Added in this order, so at the start edge the back button comes before the title.
        addView(backButton)
        addView(titleView)
        backButton.setText(R.string.toolbar_back)
        backButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.toolbar_back, 0, 0, 0)
        // Starts with the back button and the action button hidden, so a screen shows only what it
        // turns on.
        setShouldDisplayBackButton(false)
        setActionButtonMode(ABCActionButtonMode.NONE)
    }

    /**
     * The shared look of the labels: wrapping width, full toolbar height, text centred vertically,
     * one line cut off at the end.
     */
    private fun label(gravity: Int) = TextView(context).apply {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity)
        this.gravity = Gravity.CENTER_VERTICAL
        compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.general_padding_half)
        // End padding equals the icon gap, leaving the same space after the word as between icon
        // and word.
        setPaddingRelative(0, 0, compoundDrawablePadding, 0)
        setTextColor(ContextCompat.getColor(context, R.color.primary_text_color))
        isSingleLine = true
        ellipsize = android.text.TextUtils.TruncateAt.END
    }

    // The title lies after the back button; the toolbar's own title would come before it. titleView is null while Toolbar's constructor runs.
    override fun setTitle(title: CharSequence?) { titleView?.text = title }

    /**
     * setTitle with null or an empty string reads back as null.
     */
    override fun getTitle(): CharSequence? = titleView.text.ifEmpty { null }

    /**
     * Each setter replaces the earlier listener; the lambda is not given the view.
     */
    fun setOnActionButtonClickListener(listener: () -> Unit) = actionButton.setOnClickListener { listener() }

    fun setOnBackButtonClickListener(listener: () -> Unit) = backButton.setOnClickListener { listener() }

    fun setActionButtonMode(mode: ABCActionButtonMode) {
        actionButtonMode = mode
        actionButton.visibility = if (mode == ABCActionButtonMode.NONE) View.GONE else View.VISIBLE
        // Any mode but SETTINGS, NONE included, gets the profile icon and word, so NONE only hides
        // the button and a later switch to PROFILE just shows it.
        actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(if (mode == ABCActionButtonMode.SETTINGS) R.drawable.toolbar_settings else R.drawable.toolbar_profile, 0, 0, 0)
        actionButton.text = context.getString(if (mode == ABCActionButtonMode.SETTINGS) R.string.route_settings else R.string.route_my_profile)
    }

    fun setShouldDisplayBackButton(display: Boolean) {
        // GONE rather than INVISIBLE, so the title moves into the space.
        backButton.visibility = if (display) View.VISIBLE else View.GONE
    }
}
