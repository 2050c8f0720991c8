/*
 * Records after each layout pass whether the last line of text was cut short with an ellipsis;
 * callers read the result through hadEllipses.
 */
package com.lanvedex.base.views;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

public class EllipsisTextView extends FontTextView {

    private boolean ellipses;

    public EllipsisTextView(Context context) {
        super(context);
    }

    public EllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsisTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // The flag is reset on every pass, so a result from earlier text or an earlier size does
        // not carry over.
        this.ellipses = false;
        Layout layout = getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                // Only the last line is checked. getEllipsisCount gives the number of characters
                // replaced by the ellipsis, or 0 when none are.
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                if (ellipsisCount > 0) {
                    this.ellipses = true;
                }
            }
        }
    }

    public boolean hadEllipses() {
        return this.ellipses;
    }

}
