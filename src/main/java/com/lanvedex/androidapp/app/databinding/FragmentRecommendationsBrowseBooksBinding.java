/*
 * Gives typed access to the views of the fragment_recommendations_browse_books layout, so callers
 * can reach each one without repeated lookups. Either inflate overload builds the view tree and
 * passes its root to bind. bind finds each required child by id and builds the instance, and it
 * can also be called directly on a tree inflated elsewhere. Every field is final and set once in
 * the private constructor, so an instance either holds all eight views or is never created.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;

public final class FragmentRecommendationsBrowseBooksBinding implements ViewBinding {
  /**
   * bind casts the root it is given to LinearLayout, so a root of any other type fails with
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontTextView filterButton;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final FontTextView rateMoreBooksButton;

  @NonNull
  public final RecyclerView recyclerViewBrowseRecommendations;

  @NonNull
  public final ImageView rotationalSpinner;

  @NonNull
  public final FontTextView startOverButton;

  @NonNull
  public final LinearLayout topMenuContainer;

  @NonNull
  public final FontTextView txtError;

  /**
   * Private, so bind is the only caller, and bind passes only views it has already checked for
   * null.
   */
  private FragmentRecommendationsBrowseBooksBinding(@NonNull LinearLayout rootView,
      @NonNull FontTextView filterButton, @NonNull RelativeLayout mainLayout,
      @NonNull FontTextView rateMoreBooksButton,
      @NonNull RecyclerView recyclerViewBrowseRecommendations, @NonNull ImageView rotationalSpinner,
      @NonNull FontTextView startOverButton, @NonNull LinearLayout topMenuContainer,
      @NonNull FontTextView txtError) {
    this.rootView = rootView;
    this.filterButton = filterButton;
    this.mainLayout = mainLayout;
    this.rateMoreBooksButton = rateMoreBooksButton;
    this.recyclerViewBrowseRecommendations = recyclerViewBrowseRecommendations;
    this.rotationalSpinner = rotationalSpinner;
    this.startOverButton = startOverButton;
    this.topMenuContainer = topMenuContainer;
    this.txtError = txtError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecommendationsBrowseBooksBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to create LayoutParams from, so the layout
    // attributes on the root element are not applied until the root is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecommendationsBrowseBooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns the layout's own root and not parent;
    // parent only supplies layout params. Attaching is done by hand below, which requires parent
    // to be non-null whenever attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_recommendations_browse_books, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional addView, so a missing view throws after the root is already
    // attached to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentRecommendationsBrowseBooksBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores the id before its lookup, so on break id names the exact view not found.
    // For example, if filter_button exists but main_layout does not, id has just become
    // R.id.main_layout and that name is reported.
    missingId: {
      id = R.id.filter_button;
      // The lookup searches below rootView and not rootView itself. The type comes from the
      // variable, so a view of another class under this id throws ClassCastException here.
      FontTextView filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.rate_more_books_button;
      FontTextView rateMoreBooksButton = ViewBindings.findChildViewById(rootView, id);
      if (rateMoreBooksButton == null) {
        break missingId;
      }

      id = R.id.recyclerView_browse_recommendations;
      RecyclerView recyclerViewBrowseRecommendations = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewBrowseRecommendations == null) {
        break missingId;
      }

      id = R.id.rotational_spinner;
      ImageView rotationalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rotationalSpinner == null) {
        break missingId;
      }

      id = R.id.start_over_button;
      FontTextView startOverButton = ViewBindings.findChildViewById(rootView, id);
      if (startOverButton == null) {
        break missingId;
      }

      id = R.id.top_menu_container;
      LinearLayout topMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (topMenuContainer == null) {
        break missingId;
      }

      id = R.id.txt_error;
      FontTextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null views.
      return new FragmentRecommendationsBrowseBooksBinding((LinearLayout) rootView, filterButton,
          mainLayout, rateMoreBooksButton, recyclerViewBrowseRecommendations, rotationalSpinner,
          startOverButton, topMenuContainer, txtError);
    }
    // Turns the numeric id into its resource name in package:type/entry form, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
