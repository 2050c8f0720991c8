/*
 * Binds the item_book_card layout, rooted in a RelativeLayout, to eight typed child fields. Both
 * inflate overloads create the hierarchy detached, optionally add it to a parent, and pass its
 * root to bind. bind checks the children one by one in declaration order, stops at the first
 * missing id, and otherwise constructs the binding. A binding therefore only exists when every
 * field refers to a found view.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.base.views.StarRatingPanel;

public final class ItemBookCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView badgeImageView;

  @NonNull
  public final CardView bookcoverContainer;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final LinearLayout moreOptionsButton;

  @NonNull
  public final TextView plusBadgeView;

  @NonNull
  public final StarRatingPanel rating;

  @NonNull
  public final RelativeLayout ratingsContainer;

  @NonNull
  public final FontTextView txtNumReviews;

  private ItemBookCardBinding(@NonNull RelativeLayout rootView, @NonNull ImageView badgeImageView,
      @NonNull CardView bookcoverContainer, @NonNull ImageView cover,
      @NonNull LinearLayout moreOptionsButton, @NonNull TextView plusBadgeView,
      @NonNull StarRatingPanel rating, @NonNull RelativeLayout ratingsContainer,
      @NonNull FontTextView txtNumReviews) {
    this.rootView = rootView;
    this.badgeImageView = badgeImageView;
    this.bookcoverContainer = bookcoverContainer;
    this.cover = cover;
    this.moreOptionsButton = moreOptionsButton;
    this.plusBadgeView = plusBadgeView;
    this.rating = rating;
    this.ratingsContainer = ratingsContainer;
    this.txtNumReviews = txtNumReviews;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root comes back without LayoutParams from its layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attachToParent is true, so the inflater returns the
    // RelativeLayout root rather than the parent, which the cast in bind relies on.
    View root = inflater.inflate(R.layout.item_book_card, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookCardBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its resource id kept in id.
    int id;
    missingId: {
      id = R.id.badgeImageView;
      // Each lookup searches only below rootView, so an id placed on the root element itself would
      // not be found.
      ImageView badgeImageView = ViewBindings.findChildViewById(rootView, id);
      if (badgeImageView == null) {
        break missingId;
      }

      id = R.id.bookcover_container;
      CardView bookcoverContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookcoverContainer == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.more_options_button;
      LinearLayout moreOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsButton == null) {
        break missingId;
      }

      id = R.id.plus_badge_view;
      TextView plusBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (plusBadgeView == null) {
        break missingId;
      }

      id = R.id.rating;
      StarRatingPanel rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.ratingsContainer;
      // Resolved like any other child, so a second RelativeLayout inside the root is checked by id
      // and is distinct from rootView.
      RelativeLayout ratingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingsContainer == null) {
        break missingId;
      }

      id = R.id.txt_num_reviews;
      FontTextView txtNumReviews = ViewBindings.findChildViewById(rootView, id);
      if (txtNumReviews == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; other root types throw ClassCastException
      // after all eight lookups pass.
      return new ItemBookCardBinding((RelativeLayout) rootView, badgeImageView, bookcoverContainer,
          cover, moreOptionsButton, plusBadgeView, rating, ratingsContainer, txtNumReviews);
    }
    // Only the first missing view is named: without both rating and txt_num_reviews the message
    // ends in id/rating, since txt_num_reviews is checked last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
