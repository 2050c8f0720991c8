/*
 * Typed access to a fragment_current_listens view tree: four RelativeLayout containers and a
 * spinner image under a RelativeLayout root. The inflate overloads only inflate the layout and
 * optionally attach it before calling bind. bind looks up the five IDs in order and throws with
 * the first missing ID's name. Otherwise it returns a holder whose final references never change.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;

public final class FragmentCurrentListensBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout emptyViewHolder;

  @NonNull
  public final RelativeLayout grandContainer;

  @NonNull
  public final RelativeLayout mainContainer;

  @NonNull
  public final RelativeLayout modalContainer;

  @NonNull
  public final ImageView rotationalSpinner;

  /**
   * Four parameters share the RelativeLayout type, so the compiler cannot catch swapped arguments.
   * bind passes them in declaration order.
   */
  private FragmentCurrentListensBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout emptyViewHolder, @NonNull RelativeLayout grandContainer,
      @NonNull RelativeLayout mainContainer, @NonNull RelativeLayout modalContainer,
      @NonNull ImageView rotationalSpinner) {
    this.rootView = rootView;
    this.emptyViewHolder = emptyViewHolder;
    this.grandContainer = grandContainer;
    this.mainContainer = mainContainer;
    this.modalContainer = modalContainer;
    this.rotationalSpinner = rotationalSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCurrentListensBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCurrentListensBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the layout root, which bind expects; attaching, when
    // asked, happens next.
    View root = inflater.inflate(R.layout.fragment_current_listens, parent, false);
    // Precondition: parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCurrentListensBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks out to the throw, with id left at the failing ID.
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
      RelativeLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.modal_container;
      RelativeLayout modalContainer = ViewBindings.findChildViewById(rootView, id);
      if (modalContainer == null) {
        break missingId;
      }

      // This ID name is shared with other layouts; the lookup stays within this root's tree.
      id = R.id.rotational_spinner;
      ImageView rotationalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rotationalSpinner == null) {
        break missingId;
      }

      // Created only after all five lookups return non-null. The cast requires a RelativeLayout
      // root.
      return new FragmentCurrentListensBinding((RelativeLayout) rootView, emptyViewHolder,
          grandContainer, mainContainer, modalContainer, rotationalSpinner);
    }
    // Turns the failing numeric ID into a readable resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
