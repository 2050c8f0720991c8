/*
 * Builds a progress dialog in code rather than from a layout: a vertical column with a bold title,
 * a thin divider and a row with an indeterminate spinner beside the message. The title and the
 * divider start hidden and appear together only once setTitle gets non-empty text. The two static
 * setters recolour the divider and the title of a given dialog. The spinner's drawable and the
 * message text can be swapped at any time after construction.
 */
package com.lanvedex.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a title, a divider under it and a message, shown while a request runs. */
public class CustomProgressDialog extends Dialog {
    private final TextView titleView;
    private final View divider;
    private final ProgressBar progressBar;
    private final TextView messageView;

    public CustomProgressDialog(Activity activity) {
        super(activity);
        // Drops the platform title bar, so only titleView shows a title; this request has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, truncated: a density of 2.0 gives 32.
        int padding = (int) (activity.getResources().getDisplayMetrics().density * 16);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        titleView = new TextView(activity);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        titleView.setVisibility(View.GONE);
        layout.addView(titleView);

        divider = new View(activity);
        divider.setVisibility(View.GONE);
        // The divider is an eighth of the padding high but never under 1 px: 32 px padding gives 4
        // px, and 6 px padding gives 1 px.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, padding / 8));
        dividerParams.setMargins(0, padding / 2, 0, padding / 2);
        layout.addView(divider, dividerParams);

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        row.addView(progressBar);
        messageView = new TextView(activity);
        messageView.setPadding(padding, 0, 0, 0);
        row.addView(messageView);
        layout.addView(row);

        setContentView(layout);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Null or empty text hides the title and its divider together.
        int visibility = title == null || title.length() == 0 ? View.GONE : View.VISIBLE;
        titleView.setVisibility(visibility);
        divider.setVisibility(visibility);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setIndeterminateDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    public static void setDividerColor(CustomProgressDialog dialog, int color) {
        dialog.divider.setBackgroundColor(color);
    }

    public static void setTitleColor(CustomProgressDialog dialog, int color) {
        dialog.titleView.setTextColor(color);
    }
}
