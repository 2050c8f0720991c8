/*
 * Binds the views of the fragment_wishlists layout to typed fields so that callers can skip
 * repeated id lookups. Both inflate overloads end in bind. bind looks up each required child by id
 * and hands the included shimmer layout to its own binding class. It then returns a filled
 * instance, or throws naming the first id it could not find. Every field is final and is set once
 * by the private constructor, so an instance exists only when every lookup succeeded.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;

public final class FragmentWishlistsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout emptyViewHolder;

  @NonNull
  public final RelativeLayout grandContainer;

  @NonNull
  public final LinearLayout mainContainer;

  /**
   * The included shimmer layout is exposed as its own binding object rather than as a bare View,
   * so its children are reached through that binding's fields.
   */
  @NonNull
  public final ShimmerFragmentWishlistBinding shimmerItem;

  @NonNull
  public final FontTextView txtError;

  @NonNull
  public final ScrollView wishlistScrollview;

  private FragmentWishlistsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout emptyViewHolder, @NonNull RelativeLayout grandContainer,
      @NonNull LinearLayout mainContainer, @NonNull ShimmerFragmentWishlistBinding shimmerItem,
      @NonNull FontTextView txtError, @NonNull ScrollView wishlistScrollview) {
    this.rootView = rootView;
    this.emptyViewHolder = emptyViewHolder;
    this.grandContainer = grandContainer;
    this.mainContainer = mainContainer;
    this.shimmerItem = shimmerItem;
    this.txtError = txtError;
    this.wishlistScrollview = wishlistScrollview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWishlistsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from any container and is left
    // detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWishlistsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent while passing false builds layout params that suit the
    // parent's type but defers attaching. When attachToParent is true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_wishlists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWishlistsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.empty_view_holder;
      RelativeLayout emptyViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewHolder == null) {
        break missingId;
      }

      id = R.id.grand_container;
      RelativeLayout grandContainer = ViewBindings.findChildViewById(rootView, id);
      if (grandContainer == null) {
        break missingId;
      }

      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.shimmer_item;
      View shimmerItem = ViewBindings.findChildViewById(rootView, id);
      if (shimmerItem == null) {
        break missingId;
      }
      // The nested bind runs before txt_error is looked up, so a view missing inside the shimmer
      // layout raises that binding's exception first.
      ShimmerFragmentWishlistBinding binding_shimmerItem = ShimmerFragmentWishlistBinding.bind(shimmerItem);

      id = R.id.txt_error;
      FontTextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      id = R.id.wishlist_scrollview;
      ScrollView wishlistScrollview = ViewBindings.findChildViewById(rootView, id);
      if (wishlistScrollview == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root fails with
      // ClassCastException rather than the missing-view message.
      return new FragmentWishlistsBinding((RelativeLayout) rootView, emptyViewHolder,
          grandContainer, mainContainer, binding_shimmerItem, txtError, wishlistScrollview);
    }
    // Reached only through a break, so id still holds the id that failed. For example, if
    // main_container is absent, id was last set to R.id.main_container and its full resource name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
