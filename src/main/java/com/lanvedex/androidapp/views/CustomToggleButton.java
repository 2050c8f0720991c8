/*
 * An ImageView that shows one of two drawables depending on a boolean checked state. The
 * two-argument constructor takes the image already set from the layout as the unchecked image, and
 * reads the checked image and a tint flag from the view's styled attributes. setChecked and toggle
 * change the state and then call updateImage, which swaps in the matching drawable.
 */
package com.lanvedex.androidapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvedex.androidapp.app.R;

public class CustomToggleButton extends ImageView {

    /**
     * Starts unchecked, but no image is swapped until setChecked or toggle runs, so the first
     * image shown is whatever the layout set.
     */
    private boolean mChecked = false;

    Drawable unchecked = null;
    Drawable checked = null;
    boolean tint_on_checked = true;

    public CustomToggleButton(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public CustomToggleButton(Context context,
                              AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.com_lanvedex_androidapp_CustomToggleButton);

        checked = a.getDrawable(R.styleable.com_lanvedex_androidapp_CustomToggleButton_checked_image);
        // This must come after super(context, attrs), which has already applied the layout's image
        // source; that image becomes the unchecked state.
        unchecked = getDrawable();

        // Defaults to true when the layout does not set the attribute.
        tint_on_checked = a.getBoolean(R.styleable.com_lanvedex_androidapp_CustomToggleButton_tint_on_checked, true);

        // The TypedArray is returned to the pool here, so every attribute must be read before this
        // line.
        a.recycle();
    }

    public CustomToggleButton(Context context,
                              AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;

        updateImage();
    }

    public void toggle() {
        mChecked = !mChecked;

        updateImage();
    }

    /**
     * Passing a null drawable to setImageDrawable clears the image, so a missing checked or
     * unchecked image shows as blank.
     */
    public void updateImage() {
        if (mChecked) {
            setImageDrawable(checked);
        } else {
            setImageDrawable(unchecked);
        }
    }

    public boolean isChecked() {
       return mChecked;
    }
}
