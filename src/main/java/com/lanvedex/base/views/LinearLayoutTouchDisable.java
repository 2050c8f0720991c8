/*
 * Once disableTouch is called, this LinearLayout consumes every touch event, so neither it nor its
 * children receive any. No method turns touch back on.
 */
package com.lanvedex.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutTouchDisable extends LinearLayout {
    public LinearLayoutTouchDisable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (disableTouch) {
            // Returning true marks the event as handled, so it is swallowed instead of being
            // passed to children.
            return disableTouch;
        } else
            return super.dispatchTouchEvent(ev);
    }

    public LinearLayoutTouchDisable(Context context) {
        super(context);
    }

    boolean disableTouch = false;

    public void disableTouch(){
        this.disableTouch = true;
    }
}
