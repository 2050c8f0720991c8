package com.lanvedex.androidapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.lanvedex.androidapp.app.R

/** The app bar: a back button when there is somewhere to go back to, and one action button. */
class ABCToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs) {
    private val actionButton = ImageButton(context).apply { layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.END) }

    var actionButtonMode: ABCActionButtonMode = ABCActionButtonMode.NONE
        private set

    init {
        addView(actionButton)
        setNavigationContentDescription(R.string.toolbar_back)
        setActionButtonMode(ABCActionButtonMode.NONE)
    }

    fun setOnActionButtonClickListener(listener: () -> Unit) = actionButton.setOnClickListener { listener() }

    fun setOnBackButtonClickListener(listener: () -> Unit) = setNavigationOnClickListener { listener() }

    fun setActionButtonMode(mode: ABCActionButtonMode) {
        actionButtonMode = mode
        actionButton.visibility = if (mode == ABCActionButtonMode.NONE) View.GONE else View.VISIBLE
        actionButton.setImageResource(if (mode == ABCActionButtonMode.SETTINGS) R.drawable.toolbar_settings else R.drawable.toolbar_profile)
        actionButton.contentDescription = context.getString(if (mode == ABCActionButtonMode.SETTINGS) R.string.route_settings else R.string.route_my_profile)
    }

    fun setShouldDisplayBackButton(display: Boolean) {
        navigationIcon = if (display) androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.toolbar_back) else null
    }
}
