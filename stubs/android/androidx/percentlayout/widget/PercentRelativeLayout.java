// Stand-in for AndroidX percentlayout's PercentRelativeLayout (androidx.percentlayout:percentlayout, not served here).
// A RelativeLayout whose children may take their width and height as a share of this layout's size
// (app:layout_widthPercent, app:layout_heightPercent, e.g. "50%"); with only one of them, app:layout_aspectRatio
// (width / height, e.g. "100%" for a square) gives the other side. The attributes are declared in the
// app's res/values/attrs_percent.xml.
package androidx.percentlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanvedex.androidapp.R;

/**
 * A RelativeLayout that, before each measure pass, sets the width and height of percent-sized
 * children from its own size less padding, and puts their written sizes back afterwards. Only the
 * width, height and aspect-ratio percents are read: the margin percents (layout_marginPercent and
 * its sides) are ignored in this stub, unlike AndroidX percentlayout, which applies them.
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        boolean widthKnown = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        boolean heightKnown = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                ((LayoutParams) child.getLayoutParams()).applyPercents(width, widthKnown, height, heightKnown);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sizes written from the layout (or set by code) are put back, so the next pass starts from them.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                ((LayoutParams) child.getLayoutParams()).restoreSizes();
            }
        }
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        private float widthPercent = -1f;
        private float heightPercent = -1f;
        private float aspectRatio = -1f;
        private int savedWidth;
        private int savedHeight;
        private boolean saved;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
            widthPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_widthPercent, 1, 1, -1f);
            heightPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_heightPercent, 1, 1, -1f);
            aspectRatio = a.getFraction(R.styleable.PercentLayout_Layout_layout_aspectRatio, 1, 1, -1f);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            // A child sized by percent may leave out layout_width / layout_height.
            width = a.getLayoutDimension(widthAttr, 0);
            height = a.getLayoutDimension(heightAttr, 0);
        }

        void applyPercents(int parentWidth, boolean widthKnown, int parentHeight, boolean heightKnown) {
            if (widthPercent < 0 && heightPercent < 0) {
                return;
            }
            savedWidth = width;
            savedHeight = height;
            saved = true;
            boolean widthSet = false;
            boolean heightSet = false;
            if (widthPercent >= 0 && widthKnown) {
                width = Math.round(parentWidth * widthPercent);
                widthSet = true;
            }
            if (heightPercent >= 0 && heightKnown) {
                height = Math.round(parentHeight * heightPercent);
                heightSet = true;
            }
            if (aspectRatio > 0) {
                if (widthSet && !heightSet) {
                    height = Math.round(width / aspectRatio);
                } else if (heightSet && !widthSet) {
                    width = Math.round(height * aspectRatio);
                }
            }
        }

        void restoreSizes() {
            if (saved) {
                width = savedWidth;
                height = savedHeight;
                saved = false;
            }
        }
    }
}
