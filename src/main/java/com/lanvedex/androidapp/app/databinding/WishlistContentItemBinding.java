/*
 * Gives typed access to the views in the wishlist_content_item layout, whose root must be a
 * RelativeLayout. inflate builds the layout and passes the root to bind. bind looks up eighteen
 * children by id in a fixed order and only then builds the binding through the private
 * constructor. Unlike bindings that alias the root, every public field here, mainLayout included,
 * comes from a lookup by id, and the root is reachable only through getRoot(). bind throws on the
 * first child it cannot find, so a returned binding has no null field.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.base.views.SquareCardView;
import com.lanvedex.base.views.StarRatingPanel;

public final class WishlistContentItemBinding implements ViewBinding {
  /**
   * The view given to bind, cast to RelativeLayout, and returned by getRoot(). It is separate from
   * mainLayout, which is found by id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontTextView author;

  @NonNull
  public final ImageView badgeImageView;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final FontTextView bubbleText;

  @NonNull
  public final SquareCardView container;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final FontTextView duration;

  @NonNull
  public final FontTextView freeTag;

  @NonNull
  public final LinearLayout freeTagLayout;

  @NonNull
  public final ImageView image;

  /**
   * Found by the main_layout id beneath the root, so it is a separate view from getRoot() even
   * though both are RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final LinearLayout moreOptionsButton;

  @NonNull
  public final FontTextView notYetRated;

  @NonNull
  public final PercentRelativeLayout percentageLayout;

  @NonNull
  public final StarRatingPanel rating;

  @NonNull
  public final LinearLayout ratingLayout;

  @NonNull
  public final LinearLayout seeAllLayout;

  @NonNull
  public final FontTextView title;

  /**
   * Private and called only from bind, after all eighteen lookups have returned non-null views.
   * The parameter order matches the order of the lookups.
   */
  private WishlistContentItemBinding(@NonNull RelativeLayout rootView,
      @NonNull FontTextView author, @NonNull ImageView badgeImageView, @NonNull LinearLayout bubble,
      @NonNull FontTextView bubbleText, @NonNull SquareCardView container,
      @NonNull LinearLayout detailsLayout, @NonNull FontTextView duration,
      @NonNull FontTextView freeTag, @NonNull LinearLayout freeTagLayout,
      @NonNull ImageView image, @NonNull RelativeLayout mainLayout,
      @NonNull LinearLayout moreOptionsButton, @NonNull FontTextView notYetRated,
      @NonNull PercentRelativeLayout percentageLayout, @NonNull StarRatingPanel rating,
      @NonNull LinearLayout ratingLayout, @NonNull LinearLayout seeAllLayout,
      @NonNull FontTextView title) {
    this.rootView = rootView;
    this.author = author;
    this.badgeImageView = badgeImageView;
    this.bubble = bubble;
    this.bubbleText = bubbleText;
    this.container = container;
    this.detailsLayout = detailsLayout;
    this.duration = duration;
    this.freeTag = freeTag;
    this.freeTagLayout = freeTagLayout;
    this.image = image;
    this.mainLayout = mainLayout;
    this.moreOptionsButton = moreOptionsButton;
    this.notYetRated = notYetRated;
    this.percentageLayout = percentageLayout;
    this.rating = rating;
    this.ratingLayout = ratingLayout;
    this.seeAllLayout = seeAllLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WishlistContentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the XML root's layout_* attributes are not turned into layout params and
    // the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WishlistContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root, which bind needs, rather than parent.
    // Parent still supplies layout params. When attachToParent is true, parent must be non-null,
    // as addView is called on it.
    View root = inflater.inflate(R.layout.wishlist_content_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WishlistContentItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Each null lookup breaks to the throw with id left at that lookup's id, so later ids are
    // never checked. For example, if the first nine views through image are present but
    // main_layout is missing, the exception names main_layout, and the eight lookups after it are
    // skipped.
    missingId: {
      id = R.id.author;
      FontTextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.badgeImageView;
      ImageView badgeImageView = ViewBindings.findChildViewById(rootView, id);
      if (badgeImageView == null) {
        break missingId;
      }

      id = R.id.bubble;
      LinearLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.bubble_text;
      FontTextView bubbleText = ViewBindings.findChildViewById(rootView, id);
      if (bubbleText == null) {
        break missingId;
      }

      id = R.id.container;
      SquareCardView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.details_layout;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.duration;
      FontTextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.free_tag;
      FontTextView freeTag = ViewBindings.findChildViewById(rootView, id);
      if (freeTag == null) {
        break missingId;
      }

      id = R.id.free_tag_layout;
      LinearLayout freeTagLayout = ViewBindings.findChildViewById(rootView, id);
      if (freeTagLayout == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Looked up and null-checked like the other children; unlike the root alias in other
      // bindings, a missing main_layout is reported as a missing view.
      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.more_options_button;
      LinearLayout moreOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsButton == null) {
        break missingId;
      }

      id = R.id.not_yet_rated;
      FontTextView notYetRated = ViewBindings.findChildViewById(rootView, id);
      if (notYetRated == null) {
        break missingId;
      }

      id = R.id.percentage_layout;
      PercentRelativeLayout percentageLayout = ViewBindings.findChildViewById(rootView, id);
      if (percentageLayout == null) {
        break missingId;
      }

      id = R.id.rating;
      StarRatingPanel rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.rating_layout;
      LinearLayout ratingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingLayout == null) {
        break missingId;
      }

      id = R.id.see_all_layout;
      LinearLayout seeAllLayout = ViewBindings.findChildViewById(rootView, id);
      if (seeAllLayout == null) {
        break missingId;
      }

      id = R.id.title;
      FontTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast runs only after every lookup has passed, so a root that is not a RelativeLayout
      // throws ClassCastException here rather than a missing-view error.
      return new WishlistContentItemBinding((RelativeLayout) rootView, author, badgeImageView,
          bubble, bubbleText, container, detailsLayout, duration, freeTag, freeTagLayout, image,
          mainLayout, moreOptionsButton, notYetRated, percentageLayout, rating, ratingLayout,
          seeAllLayout, title);
    }
    // Reached only via a break. getResourceName converts the int id held at that point into its
    // resource name, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
