/*
 * Binds a fragment_browse_genres view tree into typed references: ten plain views, one nested
 * binding for an included shimmer layout, and the RelativeLayout root. Both inflate overloads end
 * in bind. bind looks up each ID in field order, stops at the first missing one and throws with
 * that ID's resource name. The shimmer_item view is wrapped by
 * ShimmerFragmentBrowseGenresBinding.bind, so its inner views are reached through shimmerItem, not
 * directly from here.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;

public final class FragmentBrowseGenresBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final FontTextView errorText;

  @NonNull
  public final RelativeLayout mainContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final RelativeLayout searchEditTextContainer;

  /**
   * Typed as the included layout's binding class rather than as a View.
   */
  @NonNull
  public final ShimmerFragmentBrowseGenresBinding shimmerItem;

  @NonNull
  public final LinearLayout titleBarContainer;

  @NonNull
  public final FontTextView titleLabel;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Private, so only bind creates instances, and only after every lookup has returned non-null.
   */
  private FragmentBrowseGenresBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull FontTextView errorText,
      @NonNull RelativeLayout mainContainer, @NonNull RecyclerView recyclerView,
      @NonNull ImageView searchButton, @NonNull EditText searchEditText,
      @NonNull RelativeLayout searchEditTextContainer,
      @NonNull ShimmerFragmentBrowseGenresBinding shimmerItem,
      @NonNull LinearLayout titleBarContainer, @NonNull FontTextView titleLabel,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.errorText = errorText;
    this.mainContainer = mainContainer;
    this.recyclerView = recyclerView;
    this.searchButton = searchButton;
    this.searchEditText = searchEditText;
    this.searchEditTextContainer = searchEditTextContainer;
    this.shimmerItem = shimmerItem;
    this.titleBarContainer = titleBarContainer;
    this.titleLabel = titleLabel;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrowseGenresBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrowseGenresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned view is this layout's root; attachment, if
    // requested, is done by hand on the next lines.
    View root = inflater.inflate(R.layout.fragment_browse_genres, parent, false);
    // Precondition: parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrowseGenresBinding bind(@NonNull View rootView) {
    // Tracks the last ID attempted so the failure message names the view that was actually
    // missing.
    int id;
    // Any break below jumps past the return straight to the throw. The first absent ID in field
    // order is the one reported.
    missingId: {
      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.errorText;
      FontTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      RelativeLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchButton;
      ImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.searchEditTextContainer;
      RelativeLayout searchEditTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchEditTextContainer == null) {
        break missingId;
      }

      id = R.id.shimmer_item;
      // Fetched as a plain View because only its presence is checked here; the typed wrapping
      // happens on the next statement.
      View shimmerItem = ViewBindings.findChildViewById(rootView, id);
      if (shimmerItem == null) {
        break missingId;
      }
      // Runs before the title-bar lookups. If this nested bind throws, titleBarContainer,
      // titleLabel and titleLayout are never checked.
      ShimmerFragmentBrowseGenresBinding binding_shimmerItem = ShimmerFragmentBrowseGenresBinding.bind(shimmerItem);

      id = R.id.titleBarContainer;
      LinearLayout titleBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleBarContainer == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      FontTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The stored shimmer field is binding_shimmerItem, not the raw view. The root cast throws
      // ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentBrowseGenresBinding((RelativeLayout) rootView, contentContainer,
          errorText, mainContainer, recyclerView, searchButton, searchEditText,
          searchEditTextContainer, binding_shimmerItem, titleBarContainer, titleLabel, titleLayout);
    }
    // Resolves the numeric ID to its resource name, only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
