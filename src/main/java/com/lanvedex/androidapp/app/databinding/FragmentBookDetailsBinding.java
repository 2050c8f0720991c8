/*
 * Binds the fragment_book_details layout: a RelativeLayout root with a parallax scroll view,
 * cover, blur and shadow images, a CardView, a star rating panel, a review-count text, badge
 * views, a more-options LinearLayout and a spinner layout. inflate passes the inflated root to
 * bind. bind first takes the root itself as allContainer, then finds each child by id in order,
 * throwing with the first id it cannot find. Because allContainer and getRoot both yield the root,
 * callers may use either for the same view.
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
import com.lanvedex.base.views.ParallaxScrollView;
import com.lanvedex.base.views.StarRatingPanel;

public final class FragmentBookDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView, set from the root cast in bind. It gives public field access to
   * the root, which rootView itself does not offer.
   */
  @NonNull
  public final RelativeLayout allContainer;

  @NonNull
  public final FontTextView anchor;

  @NonNull
  public final ImageView badgeImageView;

  @NonNull
  public final ImageView blur;

  @NonNull
  public final LinearLayout bookDetailsContainer;

  @NonNull
  public final CardView bookcoverContainer;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ImageView layoutShadow;

  @NonNull
  public final LinearLayout moreOptionsButton;

  @NonNull
  public final TextView plusBadgeView;

  @NonNull
  public final StarRatingPanel rating;

  @NonNull
  public final RelativeLayout ratingsContainer;

  @NonNull
  public final ImageView rotationalSpinner;

  @NonNull
  public final ParallaxScrollView scrollView;

  @NonNull
  public final RelativeLayout spinnerLayout;

  @NonNull
  public final FontTextView txtNumReviews;

  /**
   * This constructor is private, so the only way in is through bind, which supplies every argument
   * already checked for null.
   */
  private FragmentBookDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout allContainer, @NonNull FontTextView anchor,
      @NonNull ImageView badgeImageView, @NonNull ImageView blur,
      @NonNull LinearLayout bookDetailsContainer, @NonNull CardView bookcoverContainer,
      @NonNull ImageView cover, @NonNull ImageView layoutShadow,
      @NonNull LinearLayout moreOptionsButton, @NonNull TextView plusBadgeView,
      @NonNull StarRatingPanel rating, @NonNull RelativeLayout ratingsContainer,
      @NonNull ImageView rotationalSpinner, @NonNull ParallaxScrollView scrollView,
      @NonNull RelativeLayout spinnerLayout, @NonNull FontTextView txtNumReviews) {
    this.rootView = rootView;
    this.allContainer = allContainer;
    this.anchor = anchor;
    this.badgeImageView = badgeImageView;
    this.blur = blur;
    this.bookDetailsContainer = bookDetailsContainer;
    this.bookcoverContainer = bookcoverContainer;
    this.cover = cover;
    this.layoutShadow = layoutShadow;
    this.moreOptionsButton = moreOptionsButton;
    this.plusBadgeView = plusBadgeView;
    this.rating = rating;
    this.ratingsContainer = ratingsContainer;
    this.rotationalSpinner = rotationalSpinner;
    this.scrollView = scrollView;
    this.spinnerLayout = spinnerLayout;
    this.txtNumReviews = txtNumReviews;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, which bind then casts. The
    // parent only supplies layout parameters, and the addView below needs it to be non-null.
    View root = inflater.inflate(R.layout.fragment_book_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookDetailsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // The root is cast rather than looked up, so this step can never trigger the missing-id
      // error. A root that is not a RelativeLayout throws a ClassCastException here, before any
      // child is searched.
      RelativeLayout allContainer = (RelativeLayout) rootView;

      id = R.id.anchor;
      FontTextView anchor = ViewBindings.findChildViewById(rootView, id);
      if (anchor == null) {
        break missingId;
      }

      id = R.id.badgeImageView;
      ImageView badgeImageView = ViewBindings.findChildViewById(rootView, id);
      if (badgeImageView == null) {
        break missingId;
      }

      id = R.id.blur;
      ImageView blur = ViewBindings.findChildViewById(rootView, id);
      if (blur == null) {
        break missingId;
      }

      id = R.id.book_details_container;
      LinearLayout bookDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookDetailsContainer == null) {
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

      id = R.id.layout_shadow;
      ImageView layoutShadow = ViewBindings.findChildViewById(rootView, id);
      if (layoutShadow == null) {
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
      // Example: if rating is absent, the nine lookups before it have succeeded, yet the method
      // throws naming rating, and ratingsContainer and every later id are never checked.
      StarRatingPanel rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.ratingsContainer;
      RelativeLayout ratingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingsContainer == null) {
        break missingId;
      }

      id = R.id.rotational_spinner;
      ImageView rotationalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rotationalSpinner == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      // The assignment checks the ParallaxScrollView type, so a view of another class with
      // scroll_view throws a ClassCastException instead of being reported as missing.
      ParallaxScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.spinner_layout;
      RelativeLayout spinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLayout == null) {
        break missingId;
      }

      id = R.id.txt_num_reviews;
      FontTextView txtNumReviews = ViewBindings.findChildViewById(rootView, id);
      if (txtNumReviews == null) {
        break missingId;
      }

      // rootView is cast a second time here, which yields the same object already held in
      // allContainer.
      return new FragmentBookDetailsBinding((RelativeLayout) rootView, allContainer, anchor,
          badgeImageView, blur, bookDetailsContainer, bookcoverContainer, cover, layoutShadow,
          moreOptionsButton, plusBadgeView, rating, ratingsContainer, rotationalSpinner, scrollView,
          spinnerLayout, txtNumReviews);
    }
    // The id still set at the break is resolved to its full package:id/entry name, so the error
    // identifies the exact view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
