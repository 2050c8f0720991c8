/*
 * Binds the fragment_bogo layout, giving typed references to a title and a description, a
 * RecyclerView, and a submit Button with submit_button_layout, all under a RelativeLayout root.
 * inflate builds the views and passes the root to bind. bind searches the children in a fixed
 * order, stops at the first missing id, and reports that id in a NullPointerException. Otherwise
 * it returns a binding whose final fields never change afterward.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;

public final class FragmentBogoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontTextView description;

  @NonNull
  public final RecyclerView recyclerViewBogo;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final LinearLayout submitButtonLayout;

  @NonNull
  public final FontTextView title;

  private FragmentBogoBinding(@NonNull RelativeLayout rootView, @NonNull FontTextView description,
      @NonNull RecyclerView recyclerViewBogo, @NonNull Button submitButton,
      @NonNull LinearLayout submitButtonLayout, @NonNull FontTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.recyclerViewBogo = recyclerViewBogo;
    this.submitButton = submitButton;
    this.submitButtonLayout = submitButtonLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives this layout's root. When attachToParent is
    // true, the addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bogo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBogoBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.description;
      // The lookups start here. If description is absent, the method throws naming description,
      // and the other four ids are never searched.
      FontTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.recyclerView_bogo;
      RecyclerView recyclerViewBogo = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewBogo == null) {
        break missingId;
      }

      id = R.id.submit_button;
      // R.id.submit_button is the same id constant the add-bookmark binding uses for a
      // FontTextView. Lookups are scoped to this root, so here the view must be a Button or the
      // assignment throws a ClassCastException.
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.submit_button_layout;
      LinearLayout submitButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (submitButtonLayout == null) {
        break missingId;
      }

      id = R.id.title;
      // title is looked up last, so it is named in the error only when every earlier child was
      // found.
      FontTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all five children are found, so a root of the
      // wrong type shows up only once the lookups succeed.
      return new FragmentBogoBinding((RelativeLayout) rootView, description, recyclerViewBogo,
          submitButton, submitButtonLayout, title);
    }
    // The id that failed is turned into its full resource name, so the message names the view
    // instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
