/*
 * Binds the wishlist shimmer layout: a ShimmerFrameLayout root with nine required children, three
 * LinearLayout carousel layouts, three CardView category titles and three LinearLayout horizontal
 * rows, each in variants 1, 2 and single. inflate builds shimmer_fragment_wishlist and always
 * finishes in bind, which looks up the nine children one by one and throws on the first absent.
 * The root is exposed twice, privately as rootView behind getRoot() and publicly as
 * shimmerContainer.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class ShimmerFragmentWishlistBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final LinearLayout shimmerCarouselLayout1;

  @NonNull
  public final LinearLayout shimmerCarouselLayout2;

  @NonNull
  public final LinearLayout shimmerCarouselSingle;

  @NonNull
  public final CardView shimmerCategoryTitle1;

  @NonNull
  public final CardView shimmerCategoryTitle2;

  @NonNull
  public final CardView shimmerCategoryTitleSingle;

  /**
   * Not looked up: bind assigns the root view itself, so this and getRoot() return the same
   * object.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerContainer;

  @NonNull
  public final LinearLayout shimmerRecyclerHorizontal1;

  @NonNull
  public final LinearLayout shimmerRecyclerHorizontal2;

  @NonNull
  public final LinearLayout shimmerRecyclerHorizontalSingle;

  /**
   * Private, so a caller gets an instance only through bind or inflate, after every child has been
   * found.
   */
  private ShimmerFragmentWishlistBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull LinearLayout shimmerCarouselLayout1, @NonNull LinearLayout shimmerCarouselLayout2,
      @NonNull LinearLayout shimmerCarouselSingle, @NonNull CardView shimmerCategoryTitle1,
      @NonNull CardView shimmerCategoryTitle2, @NonNull CardView shimmerCategoryTitleSingle,
      @NonNull ShimmerFrameLayout shimmerContainer,
      @NonNull LinearLayout shimmerRecyclerHorizontal1,
      @NonNull LinearLayout shimmerRecyclerHorizontal2,
      @NonNull LinearLayout shimmerRecyclerHorizontalSingle) {
    this.rootView = rootView;
    this.shimmerCarouselLayout1 = shimmerCarouselLayout1;
    this.shimmerCarouselLayout2 = shimmerCarouselLayout2;
    this.shimmerCarouselSingle = shimmerCarouselSingle;
    this.shimmerCategoryTitle1 = shimmerCategoryTitle1;
    this.shimmerCategoryTitle2 = shimmerCategoryTitle2;
    this.shimmerCategoryTitleSingle = shimmerCategoryTitleSingle;
    this.shimmerContainer = shimmerContainer;
    this.shimmerRecyclerHorizontal1 = shimmerRecyclerHorizontal1;
    this.shimmerRecyclerHorizontal2 = shimmerRecyclerHorizontal2;
    this.shimmerRecyclerHorizontalSingle = shimmerRecyclerHorizontalSingle;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerFragmentWishlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerFragmentWishlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, comes back; attaching, if asked,
    // happens on the next line.
    View root = inflater.inflate(R.layout.shimmer_fragment_wishlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerFragmentWishlistBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block replaces nested ifs: each failed lookup breaks to the code after the block,
    // where id still holds the ID last tried.
    missingId: {
      // Lookup order follows the field order, so errors are reported in it too: with carousel
      // layout 2 absent, the exception names R.id.shimmer_carousel_layout_2 even if later children
      // are also missing.
      id = R.id.shimmer_carousel_layout_1;
      LinearLayout shimmerCarouselLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCarouselLayout1 == null) {
        break missingId;
      }

      id = R.id.shimmer_carousel_layout_2;
      LinearLayout shimmerCarouselLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCarouselLayout2 == null) {
        break missingId;
      }

      id = R.id.shimmer_carousel_single;
      LinearLayout shimmerCarouselSingle = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCarouselSingle == null) {
        break missingId;
      }

      id = R.id.shimmer_category_title_1;
      CardView shimmerCategoryTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCategoryTitle1 == null) {
        break missingId;
      }

      id = R.id.shimmer_category_title_2;
      CardView shimmerCategoryTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCategoryTitle2 == null) {
        break missingId;
      }

      id = R.id.shimmer_category_title_single;
      CardView shimmerCategoryTitleSingle = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCategoryTitleSingle == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root of the wrong type is only detected, with
      // ClassCastException, after the first six children were found; it never reaches the
      // missing-ID message.
      ShimmerFrameLayout shimmerContainer = (ShimmerFrameLayout) rootView;

      id = R.id.shimmer_recycler_horizontal_1;
      LinearLayout shimmerRecyclerHorizontal1 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerRecyclerHorizontal1 == null) {
        break missingId;
      }

      id = R.id.shimmer_recycler_horizontal_2;
      LinearLayout shimmerRecyclerHorizontal2 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerRecyclerHorizontal2 == null) {
        break missingId;
      }

      id = R.id.shimmer_recycler_horizontal_single;
      LinearLayout shimmerRecyclerHorizontalSingle = ViewBindings.findChildViewById(rootView, id);
      if (shimmerRecyclerHorizontalSingle == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as shimmerContainer, with the same
      // object in both.
      return new ShimmerFragmentWishlistBinding((ShimmerFrameLayout) rootView,
          shimmerCarouselLayout1, shimmerCarouselLayout2, shimmerCarouselSingle,
          shimmerCategoryTitle1, shimmerCategoryTitle2, shimmerCategoryTitleSingle, shimmerContainer,
          shimmerRecyclerHorizontal1, shimmerRecyclerHorizontal2, shimmerRecyclerHorizontalSingle);
    }
    // Reached only by a break; the resource name gives a readable message, such as the full name
    // of R.id.shimmer_recycler_horizontal_single when that is the only absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
