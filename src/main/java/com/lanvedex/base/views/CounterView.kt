/*
 * A horizontal counter: a label showing an integer, plus buttons that raise or lower it by one
 * within an inclusive range, notifying valueListener each time a value is shown. The bounds guard
 * each other, so raising the minimum above the current maximum, or lowering the maximum below the
 * minimum, throws. When moving the range upward, set maximumValue first. Assigning count outside
 * the range throws and skips the label update and listener. The defaults give a range of 1 to 10,
 * starting at 1.
 */
package com.lanvedex.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvedex.androidapp.R

class CounterView : LinearLayout {

    private lateinit var container: ConstraintLayout
    private lateinit var countLabel: FontTextView
    private lateinit var increaseButton: AppCompatImageButton
    private lateinit var decreaseButton: AppCompatImageButton

    /**
     * Called with each value the label shows, on every in-range count assignment even if the value
     * is unchanged; it is null during construction, so the initial display does not notify it.
     */
    var valueListener: ((value: Int) -> Unit)? = null

    /**
     * Bounds are checked only against each other, not against count, so narrowing the range can
     * leave count outside it until a button is pressed.
     */
    var minimalValue: Int = 1
        @Throws(Exception::class)
        set(value) {
            if (value > maximumValue) {
                throw Exception("Out of bounds")
            }
            field = value
        }

    var maximumValue: Int = 10
        @Throws(Exception::class)
        set(value) {
            if (value < minimalValue) {
                throw Exception("Out of bounds")
            }
            field = value
        }

    // The new value is kept even when it is out of bounds
    var count: Int = 1
        set(value) {
            field = value
            if (value < minimalValue || value > maximumValue) {
                throw Exception("Out of bounds")
            }
            updateUI(value)
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, set: AttributeSet?, style: Int) :
            super(context, set, style) {
        init(context)
    }

    constructor(
        context: Context,
        set: AttributeSet?,
        style: Int,
        defStyleRes: Int
    ) :
            super(context, set, style, defStyleRes) {
        init(context)
    }

    private fun init(context: Context) =
        with(context) {
            // Inside with(context), this is the Context; the view itself is passed as parent and
            // the layout is attached to it.
            LayoutInflater.from(this).inflate(R.layout.view_counter, this@CounterView, true)

            // findViewById is not a Context member, so these calls resolve to the view's own.
            container = findViewById(R.id.container)
            countLabel = findViewById(R.id.label_count)
            increaseButton = findViewById(R.id.button_increase)
            decreaseButton = findViewById(R.id.button_decrease)

            increaseButton.setOnClickListener {
                if (count < maximumValue) {
                    // The coercion pulls a count left below a raised minimum back into range: with
                    // minimum 3 and count 1, one press gives 3 rather than 2.
                    count = (count + 1).coerceAtLeast(minimalValue)
                }
            }

            decreaseButton.setOnClickListener {
                if (count > minimalValue) {
                    // Likewise, with maximum 5 and count 10, one press gives 5 rather than 9.
                    count = (count - 1).coerceAtMost(maximumValue)
                }
            }

            this@CounterView.orientation = HORIZONTAL

            // Shows the starting count directly, since the count setter has not run yet.
            updateUI(count)
        }

    private fun updateUI(value: Int) {
        countLabel.text = value.toString()
        valueListener?.invoke(value)
    }

}
