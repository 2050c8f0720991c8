/*
 * Binds the item_book_add_to_booklists layout, a LinearLayout root with a CustomToggleButton and a
 * FontTextView, to typed fields. Both inflate overloads funnel into bind, which resolves the two
 * children by id and builds the object only when both exist, otherwise throwing.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.androidapp.views.CustomToggleButton;
import com.lanvedex.base.views.FontTextView;

public final class ItemBookAddToBooklistsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomToggleButton checkboxBookAdded;

  @NonNull
  public final FontTextView textBookListTitle;

  private ItemBookAddToBooklistsBinding(@NonNull LinearLayout rootView,
      @NonNull CustomToggleButton checkboxBookAdded, @NonNull FontTextView textBookListTitle) {
    this.rootView = rootView;
    this.checkboxBookAdded = checkboxBookAdded;
    this.textBookListTitle = textBookListTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookAddToBooklistsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookAddToBooklistsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached even when attachToParent is true means bind always gets the layout's own
    // root; an attaching inflate would return the parent instead, and the LinearLayout cast would
    // then fail.
    View root = inflater.inflate(R.layout.item_book_add_to_booklists, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so a null parent with true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookAddToBooklistsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its resource id kept in id.
    int id;
    missingId: {
      // Checks run checkbox first, then title; if both are missing, only checkbox_book_added
      // appears in the error.
      id = R.id.checkbox_book_added;
      CustomToggleButton checkboxBookAdded = ViewBindings.findChildViewById(rootView, id);
      if (checkboxBookAdded == null) {
        break missingId;
      }

      id = R.id.text_book_list_title;
      FontTextView textBookListTitle = ViewBindings.findChildViewById(rootView, id);
      if (textBookListTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemBookAddToBooklistsBinding((LinearLayout) rootView, checkboxBookAdded,
          textBookListTitle);
    }
    // Resolved only on failure, so a successful bind never touches Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
