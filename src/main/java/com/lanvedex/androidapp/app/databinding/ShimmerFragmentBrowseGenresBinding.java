/*
 * Binds the browse-genres shimmer layout: a ShimmerFrameLayout root containing five CardViews.
 * inflate builds shimmer_fragment_browse_genres and delegates to bind, which resolves the five
 * cards in numbered order and throws a NullPointerException naming the first missing one. The root
 * appears twice, through getRoot() and as shimmerContainer, both pointing at the same
 * ShimmerFrameLayout object.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class ShimmerFragmentBrowseGenresBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  /**
   * Same object as rootView; exposed publicly under this name while rootView itself is private and
   * reached through getRoot().
   */
  @NonNull
  public final ShimmerFrameLayout shimmerContainer;

  @NonNull
  public final CardView shimmerGenreItem1;

  @NonNull
  public final CardView shimmerGenreItem2;

  @NonNull
  public final CardView shimmerGenreItem3;

  @NonNull
  public final CardView shimmerGenreItem4;

  @NonNull
  public final CardView shimmerGenreItem5;

  private ShimmerFragmentBrowseGenresBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull ShimmerFrameLayout shimmerContainer, @NonNull CardView shimmerGenreItem1,
      @NonNull CardView shimmerGenreItem2, @NonNull CardView shimmerGenreItem3,
      @NonNull CardView shimmerGenreItem4, @NonNull CardView shimmerGenreItem5) {
    this.rootView = rootView;
    this.shimmerContainer = shimmerContainer;
    this.shimmerGenreItem1 = shimmerGenreItem1;
    this.shimmerGenreItem2 = shimmerGenreItem2;
    this.shimmerGenreItem3 = shimmerGenreItem3;
    this.shimmerGenreItem4 = shimmerGenreItem4;
    this.shimmerGenreItem5 = shimmerGenreItem5;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerFragmentBrowseGenresBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerFragmentBrowseGenresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; passing true would make the inflater return
    // the parent instead of the root that bind casts.
    View root = inflater.inflate(R.layout.shimmer_fragment_browse_genres, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerFragmentBrowseGenresBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than searched for, since findChildViewById skips the view it is
      // called on; a root that is not a ShimmerFrameLayout fails here with ClassCastException
      // before any card is checked.
      ShimmerFrameLayout shimmerContainer = (ShimmerFrameLayout) rootView;

      // Checks run item 1 through 5; if items 1 and 2 exist but 3 does not, the block breaks with
      // id equal to R.id.shimmer_genre_item_3 and items 4 and 5 are not searched.
      id = R.id.shimmer_genre_item_1;
      CardView shimmerGenreItem1 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerGenreItem1 == null) {
        break missingId;
      }

      id = R.id.shimmer_genre_item_2;
      CardView shimmerGenreItem2 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerGenreItem2 == null) {
        break missingId;
      }

      id = R.id.shimmer_genre_item_3;
      CardView shimmerGenreItem3 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerGenreItem3 == null) {
        break missingId;
      }

      id = R.id.shimmer_genre_item_4;
      CardView shimmerGenreItem4 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerGenreItem4 == null) {
        break missingId;
      }

      id = R.id.shimmer_genre_item_5;
      CardView shimmerGenreItem5 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerGenreItem5 == null) {
        break missingId;
      }

      return new ShimmerFragmentBrowseGenresBinding((ShimmerFrameLayout) rootView,
          shimmerContainer, shimmerGenreItem1, shimmerGenreItem2, shimmerGenreItem3,
          shimmerGenreItem4, shimmerGenreItem5);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
