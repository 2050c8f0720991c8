/*
 * Builds the speed picker in code: a centred label, a SeekBar and an OK button stacked in a
 * vertical layout. The starting speed is read once, at construction, from a float preference keyed
 * by "PLAYBACKSPEED" plus the most recent book, with 1 as the default. Slider progress and speed
 * convert through tenths above 0.5, so progress 0 to 25 covers the whole range.
 */
package com.lanvedex.base.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import java.util.Locale

/**
 * Picks a narration speed from 0.5x to 3.0x in steps of 0.1, starting at the speed in force (the
 * most recent book's). Moving the slider reports each speed as changed; OK reports the chosen one as
 * updated and closes the dialog; cancelling reports the starting speed as changed again.
 */
class NarrationPickerDialog(context: Context, private val listener: NarrationPickerDialogListener) : Dialog(context) {

    /**
     * onNarrationSpeedChanged fires on slider moves the user makes and on cancel;
     * onNarrationSpeedUpdated fires only when OK is pressed.
     */
    interface NarrationPickerDialogListener {
        fun onNarrationSpeedUpdated(value: Float)
        fun onNarrationSpeedChanged(value: Float)
    }

    /**
     * Kept apart from speed so a cancel can report the starting value after the slider has moved
     * speed away from it.
     */
    private val savedSpeed = PreferencesManager.getInstance().getFloatPreference("PLAYBACKSPEED" + MediaPlayerController.getMostRecentBook(), 1f)
    private var speed = savedSpeed

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val padding = (context.resources.displayMetrics.density * 20).toInt()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding / 2)

        val label = TextView(context)
        label.gravity = Gravity.CENTER
        label.textSize = 20f
        label.text = format(speed)
        layout.addView(label)

        val slider = SeekBar(context)
        slider.max = STEPS
        // E.g. a saved 1.3 gives round(0.8 × 10) = 8; the change listener is attached after this,
        // so setting progress reports nothing.
        slider.progress = toProgress(speed)
        slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // E.g. progress 8 gives 0.5 + 0.8 = 1.3; changes made in code update the label but
                // do not notify the listener.
                speed = MIN_SPEED + progress / 10f
                label.text = format(speed)
                if (fromUser) listener.onNarrationSpeedChanged(speed)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        layout.addView(slider)

        val done = Button(context)
        done.setText(android.R.string.ok)
        done.setOnClickListener {
            listener.onNarrationSpeedUpdated(speed)
            dismiss()
        }
        layout.addView(done)
        setContentView(layout)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setOnCancelListener { listener.onNarrationSpeedChanged(savedSpeed) }
    }

    private fun format(value: Float) = String.format(Locale.US, "%.1fx", value)

    private fun toProgress(value: Float) = Math.round((value - MIN_SPEED) * 10)

    private companion object {
        const val MIN_SPEED = 0.5f
        const val STEPS = 25
    }
}
