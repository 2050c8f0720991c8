/*
 * Holds typed references to the views of the item_paging_list_load_state layout, a row with a
 * spinner area, an error text and a retry control. Both inflate methods build the tree and hand it
 * to bind, which resolves four children by id, casts the root to RelativeLayout and passes them to
 * the private constructor. The object only stores the references; it does not show, hide or
 * animate anything.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;

/**
 * Instances come only from bind, which throws before construction if any view is missing, so none
 * of the public fields is ever null.
 */
public final class ItemPagingListLoadStateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as FontTextView, not as a button, so click handling on it goes through the general View
   * listener methods.
   */
  @NonNull
  public final FontTextView buttonRetry;

  @NonNull
  public final ImageView rotationalSpinner;

  @NonNull
  public final LinearLayout spinnerContainer;

  @NonNull
  public final FontTextView textViewError;

  private ItemPagingListLoadStateBinding(@NonNull RelativeLayout rootView,
      @NonNull FontTextView buttonRetry, @NonNull ImageView rotationalSpinner,
      @NonNull LinearLayout spinnerContainer, @NonNull FontTextView textViewError) {
    this.rootView = rootView;
    this.buttonRetry = buttonRetry;
    this.rotationalSpinner = rotationalSpinner;
    this.spinnerContainer = spinnerContainer;
    this.textViewError = textViewError;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ItemPagingListLoadStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so it returns the inflated root rather than parent. With
   * attachToParent true, parent must be non-null for the addView call.
   */
  @NonNull
  public static ItemPagingListLoadStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_paging_list_load_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, with id updated before each one. The first null breaks out with
   * id naming that view, and the views after it are not checked.
   */
  @NonNull
  public static ItemPagingListLoadStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_retry;
      FontTextView buttonRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonRetry == null) {
        break missingId;
      }

      id = R.id.rotational_spinner;
      ImageView rotationalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rotationalSpinner == null) {
        break missingId;
      }

      id = R.id.spinner_container;
      LinearLayout spinnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (spinnerContainer == null) {
        break missingId;
      }

      id = R.id.text_view_error;
      FontTextView textViewError = ViewBindings.findChildViewById(rootView, id);
      if (textViewError == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast fails with ClassCastException if the
      // root is not a RelativeLayout.
      return new ItemPagingListLoadStateBinding((RelativeLayout) rootView, buttonRetry,
          rotationalSpinner, spinnerContainer, textViewError);
    }
    // Reached only through a break. getResourceName yields a readable name, so a missing
    // spinner_container gives a message ending in id/spinner_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
