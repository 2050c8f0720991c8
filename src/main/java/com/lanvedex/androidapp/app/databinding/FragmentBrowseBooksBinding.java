/*
 * Wraps an inflated fragment_browse_books view tree in a holder of typed references to fourteen
 * named child views plus the RelativeLayout root. Both inflate overloads inflate the layout and
 * then call bind. Callers that already hold the tree can call bind directly. bind looks up each ID
 * in field order and builds the holder only when every lookup succeeds. Otherwise it throws,
 * naming the first ID it could not find. Every reference is final and set once in the private
 * constructor, so it keeps pointing at the tree it was bound to.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;

public final class FragmentBrowseBooksBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. It is the same object passed to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A Compose host inside the View-based layout; the binding only locates it and sets no content
   * on it.
   */
  @NonNull
  public final ComposeView browseBooksComposeView;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final ImageView rotationalSpinner;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final RelativeLayout searchContainer;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final ImageView searchResetButton;

  @NonNull
  public final FontTextView searchResultTextView;

  @NonNull
  public final ConstraintLayout searchResultsBar;

  @NonNull
  public final FontTextView searchTitleText;

  @NonNull
  public final RelativeLayout sortButton;

  @NonNull
  public final AppCompatImageView sortIcon;

  @NonNull
  public final FontTextView sortTextView;

  @NonNull
  public final FontTextView txtError;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentBrowseBooksBinding(@NonNull RelativeLayout rootView,
      @NonNull ComposeView browseBooksComposeView, @NonNull RelativeLayout mainLayout,
      @NonNull ImageView rotationalSpinner, @NonNull ImageView searchButton,
      @NonNull RelativeLayout searchContainer, @NonNull EditText searchEditText,
      @NonNull ImageView searchResetButton, @NonNull FontTextView searchResultTextView,
      @NonNull ConstraintLayout searchResultsBar, @NonNull FontTextView searchTitleText,
      @NonNull RelativeLayout sortButton, @NonNull AppCompatImageView sortIcon,
      @NonNull FontTextView sortTextView, @NonNull FontTextView txtError) {
    this.rootView = rootView;
    this.browseBooksComposeView = browseBooksComposeView;
    this.mainLayout = mainLayout;
    this.rotationalSpinner = rotationalSpinner;
    this.searchButton = searchButton;
    this.searchContainer = searchContainer;
    this.searchEditText = searchEditText;
    this.searchResetButton = searchResetButton;
    this.searchResultTextView = searchResultTextView;
    this.searchResultsBar = searchResultsBar;
    this.searchTitleText = searchTitleText;
    this.sortButton = sortButton;
    this.sortIcon = sortIcon;
    this.sortTextView = sortTextView;
    this.txtError = txtError;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent LayoutParams and is not attached anywhere.
   */
  @NonNull
  public static FragmentBrowseBooksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrowseBooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout root itself rather than the
    // parent, and bind receives the right view. A non-null parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_browse_books, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrowseBooksBinding bind(@NonNull View rootView) {
    // Holds the ID most recently tried, so after a break it identifies the exact view that was not
    // found.
    int id;
    // A labeled block used as a forward jump: any break skips the return and lands on the throw
    // below. Because checks run in field order, if both search_button and sortIcon were absent,
    // the error would name search_button.
    missingId: {
      id = R.id.browse_books_compose_view;
      // The generic result is cast to the declared type on assignment. A view with this ID but a
      // different class therefore fails here with ClassCastException, not later on use.
      ComposeView browseBooksComposeView = ViewBindings.findChildViewById(rootView, id);
      if (browseBooksComposeView == null) {
        break missingId;
      }

      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      // R.id.rotational_spinner is also looked up by other bindings, but each lookup only searches
      // under the root it is given.
      id = R.id.rotational_spinner;
      ImageView rotationalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rotationalSpinner == null) {
        break missingId;
      }

      id = R.id.search_button;
      ImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_container;
      RelativeLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.search_reset_button;
      ImageView searchResetButton = ViewBindings.findChildViewById(rootView, id);
      if (searchResetButton == null) {
        break missingId;
      }

      // This ID and the sort IDs below are camelCase resource names, while the earlier ones are
      // snake_case. The field names are camelCase either way, so renaming an ID in the layout
      // means changing it here too.
      id = R.id.searchResultTextView;
      FontTextView searchResultTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultTextView == null) {
        break missingId;
      }

      id = R.id.searchResultsBar;
      ConstraintLayout searchResultsBar = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsBar == null) {
        break missingId;
      }

      id = R.id.search_title_text;
      FontTextView searchTitleText = ViewBindings.findChildViewById(rootView, id);
      if (searchTitleText == null) {
        break missingId;
      }

      id = R.id.sortButton;
      RelativeLayout sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.sortIcon;
      AppCompatImageView sortIcon = ViewBindings.findChildViewById(rootView, id);
      if (sortIcon == null) {
        break missingId;
      }

      id = R.id.sortTextView;
      FontTextView sortTextView = ViewBindings.findChildViewById(rootView, id);
      if (sortTextView == null) {
        break missingId;
      }

      id = R.id.txt_error;
      FontTextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. The cast assumes the layout's root
      // element is a RelativeLayout and throws ClassCastException otherwise.
      return new FragmentBrowseBooksBinding((RelativeLayout) rootView, browseBooksComposeView,
          mainLayout, rotationalSpinner, searchButton, searchContainer, searchEditText,
          searchResetButton, searchResultTextView, searchResultsBar, searchTitleText, sortButton,
          sortIcon, sortTextView, txtError);
    }
    // Converts the numeric ID into its full resource name for the message; this runs only on the
    // failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned, so a mismatch between layout and IDs surfaces at bind
    // time rather than on first field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
