/*
 * Gives typed access to a fragment_bundle view tree: a title, a description, a RecyclerView, a
 * submit button and its container, under a RelativeLayout root. Both inflate overloads reach bind.
 * bind checks the five IDs in order and either returns a fully populated holder or throws, naming
 * the first ID it could not find.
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

public final class FragmentBundleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontTextView bundleTitle;

  @NonNull
  public final FontTextView description;

  @NonNull
  public final RecyclerView rvBundle;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final LinearLayout submitButtonLayout;

  /**
   * Private, so instances exist only after bind has confirmed all five views.
   */
  private FragmentBundleBinding(@NonNull RelativeLayout rootView,
      @NonNull FontTextView bundleTitle, @NonNull FontTextView description,
      @NonNull RecyclerView rvBundle, @NonNull Button submitButton,
      @NonNull LinearLayout submitButtonLayout) {
    this.rootView = rootView;
    this.bundleTitle = bundleTitle;
    this.description = description;
    this.rvBundle = rvBundle;
    this.submitButton = submitButton;
    this.submitButtonLayout = submitButtonLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBundleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBundleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root itself; attaching is done manually
    // below.
    View root = inflater.inflate(R.layout.fragment_bundle, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBundleBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a break from any failed lookup skips the return and reaches the throw. id
    // then still holds the ID that failed.
    missingId: {
      id = R.id.bundle_title;
      FontTextView bundleTitle = ViewBindings.findChildViewById(rootView, id);
      if (bundleTitle == null) {
        break missingId;
      }

      id = R.id.description;
      FontTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.rv_bundle;
      RecyclerView rvBundle = ViewBindings.findChildViewById(rootView, id);
      if (rvBundle == null) {
        break missingId;
      }

      id = R.id.submit_button;
      // Assigned to Button, so a subclass of Button fits, but any other view type with this ID
      // fails the cast here.
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.submit_button_layout;
      LinearLayout submitButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (submitButtonLayout == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The cast requires the layout's root to be a
      // RelativeLayout.
      return new FragmentBundleBinding((RelativeLayout) rootView, bundleTitle, description,
          rvBundle, submitButton, submitButtonLayout);
    }
    // Builds the error text from the resource name of the first missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
