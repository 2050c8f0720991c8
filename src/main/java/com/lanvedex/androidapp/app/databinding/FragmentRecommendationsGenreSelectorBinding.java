/*
 * Gives typed access to the views of the fragment_recommendations_genre_selector layout. Both
 * inflate overloads build the view tree and hand its root to bind. bind checks seven ids in a
 * fixed order and builds the instance only when every one resolves. The private constructor stores
 * the views in final public fields, and getRoot returns the root given to bind.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;

public final class FragmentRecommendationsGenreSelectorBinding implements ViewBinding {
  /**
   * bind casts the root it is given to RelativeLayout, so any other root type throws
   * ClassCastException before the constructor runs.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout guideLayout;

  @NonNull
  public final FontTextView guideText;

  @NonNull
  public final Button okButton;

  @NonNull
  public final Button okButtonForSelection;

  @NonNull
  public final RecyclerView recyclerViewGenreSelector;

  @NonNull
  public final ImageView rotationalSpinner;

  @NonNull
  public final FontTextView txtError;

  /**
   * Only bind calls this, passing views it has already checked for null.
   */
  private FragmentRecommendationsGenreSelectorBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout guideLayout, @NonNull FontTextView guideText,
      @NonNull Button okButton, @NonNull Button okButtonForSelection,
      @NonNull RecyclerView recyclerViewGenreSelector, @NonNull ImageView rotationalSpinner,
      @NonNull FontTextView txtError) {
    this.rootView = rootView;
    this.guideLayout = guideLayout;
    this.guideText = guideText;
    this.okButton = okButton;
    this.okButtonForSelection = okButtonForSelection;
    this.recyclerViewGenreSelector = recyclerViewGenreSelector;
    this.rotationalSpinner = rotationalSpinner;
    this.txtError = txtError;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecommendationsGenreSelectorBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the root gets no LayoutParams from a container and is
    // not added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecommendationsGenreSelectorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself. When attachToParent
    // is true, parent must be non-null or the addView below throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_recommendations_genre_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs even after the root was added to parent, so a failed lookup leaves the root
    // attached.
    return bind(root);
  }

  @NonNull
  public static FragmentRecommendationsGenreSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order of the lookups decides which name is reported. If both ok_button and txt_error are
    // missing, the break happens at ok_button, and only that id appears in the message.
    missingId: {
      id = R.id.guide_layout;
      // The search covers the descendants of rootView, and the result is cast to the variable's
      // type, so a view of a different class under this id fails with ClassCastException.
      RelativeLayout guideLayout = ViewBindings.findChildViewById(rootView, id);
      if (guideLayout == null) {
        break missingId;
      }

      id = R.id.guide_text;
      FontTextView guideText = ViewBindings.findChildViewById(rootView, id);
      if (guideText == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.ok_button_for_selection;
      Button okButtonForSelection = ViewBindings.findChildViewById(rootView, id);
      if (okButtonForSelection == null) {
        break missingId;
      }

      id = R.id.recyclerViewGenreSelector;
      RecyclerView recyclerViewGenreSelector = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGenreSelector == null) {
        break missingId;
      }

      id = R.id.rotational_spinner;
      ImageView rotationalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rotationalSpinner == null) {
        break missingId;
      }

      id = R.id.txt_error;
      FontTextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded.
      return new FragmentRecommendationsGenreSelectorBinding((RelativeLayout) rootView, guideLayout,
          guideText, okButton, okButtonForSelection, recyclerViewGenreSelector, rotationalSpinner,
          txtError);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into package:type/entry text.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so no caller ever gets an instance with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
