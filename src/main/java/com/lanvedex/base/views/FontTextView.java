package com.lanvedex.base.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.lanvedex.androidapp.R;

/**
 * TextView drawn in the app's Lato fonts (res/font). The style from android:textStyle, or from
 * setStyle, picks the regular, bold, italic or bold italic face.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
        setStyle(Typeface.NORMAL);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStyle(styleOf(getTypeface()));
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setStyle(styleOf(getTypeface()));
    }

    /** Sets the face for a Typeface style (NORMAL, BOLD, ITALIC or BOLD_ITALIC). */
    public void setStyle(int style) {
        int font;
        switch (style) {
            case Typeface.BOLD:
                font = R.font.lato_bold;
                break;
            case Typeface.ITALIC:
                font = R.font.lato_italic;
                break;
            case Typeface.BOLD_ITALIC:
                font = R.font.lato_bold_italic;
                break;
            default:
                font = R.font.lato;
        }
        try {
            Typeface typeface = ResourcesCompat.getFont(getContext(), font);
            if (typeface != null) {
                setTypeface(typeface);
            }
        } catch (Resources.NotFoundException e) {
            // Without the font file the platform face stays.
        }
    }

    private static int styleOf(Typeface typeface) {
        return typeface == null ? Typeface.NORMAL : typeface.getStyle();
    }
}
