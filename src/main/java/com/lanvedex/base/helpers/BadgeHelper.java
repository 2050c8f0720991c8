package com.lanvedex.base.helpers;

import android.view.View;
import android.widget.ImageView;

import com.lanvedex.androidapp.R;
import com.lanvedex.base.model.BadgeOption;

/** Shows a book's badge (by the server's badgeId) over its cover. */
public class BadgeHelper {

    public static void attachBadge(int badgeId, ImageView imageView) {
        attachBadge(badgeId, imageView, false);
    }

    /** keepSpace leaves a cover without a badge INVISIBLE rather than GONE. */
    public static void attachBadge(int badgeId, ImageView imageView, boolean keepSpace) {
        if (BadgeOption.fromId(badgeId) == BadgeOption.Plus) {
            imageView.setImageResource(R.drawable.badge_plus);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(keepSpace ? View.INVISIBLE : View.GONE);
        }
    }

    /** The small badge beside a book's details; only badged books have one. */
    public static void attachSecondaryBadge(int badgeId, ImageView imageView) {
        attachBadge(badgeId, imageView, false);
    }

    public static boolean hasSecondaryBadge(int badgeId) {
        return BadgeOption.fromId(badgeId) != BadgeOption.None;
    }

    /** A badge is a strip across the cover, so it is sized with the tile. */
    public static boolean shouldResize(int badgeId) {
        return BadgeOption.fromId(badgeId) != BadgeOption.None;
    }
}
