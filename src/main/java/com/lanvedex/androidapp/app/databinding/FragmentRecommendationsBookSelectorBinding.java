/*
 * Binds the recommendations book-selector layout to typed fields. inflate builds the view tree,
 * and bind looks up each of nine required child views by id and passes them all to the private
 * constructor. A binding is made only when every view is found. The first missing view stops the
 * lookup and throws with that view's resource name. The root must be a RelativeLayout, because
 * bind casts it.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/** Holds the views of fragment_recommendations_book_selector. */
public final class FragmentRecommendationsBookSelectorBinding implements ViewBinding {
  /**
   * The layout's root view, which getRoot returns.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final RelativeLayout guideLayout;

  @NonNull
  public final FontTextView guideText;

  @NonNull
  public final Button moreButton;

  @NonNull
  public final Button okButton;

  @NonNull
  public final RecyclerView recyclerViewBookSelector;

  @NonNull
  public final ImageView rotationalSpinner;

  @NonNull
  public final FontTextView txtError;

  private FragmentRecommendationsBookSelectorBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonsContainer, @NonNull Button continueButton,
      @NonNull RelativeLayout guideLayout, @NonNull FontTextView guideText,
      @NonNull Button moreButton, @NonNull Button okButton,
      @NonNull RecyclerView recyclerViewBookSelector, @NonNull ImageView rotationalSpinner,
      @NonNull FontTextView txtError) {
    this.rootView = rootView;
    this.buttonsContainer = buttonsContainer;
    this.continueButton = continueButton;
    this.guideLayout = guideLayout;
    this.guideText = guideText;
    this.moreButton = moreButton;
    this.okButton = okButton;
    this.recyclerViewBookSelector = recyclerViewBookSelector;
    this.rotationalSpinner = rotationalSpinner;
    this.txtError = txtError;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching and then adds the root itself when attachToParent is true. A true
   * flag with a null parent therefore throws NullPointerException from addView.
   */
  @NonNull
  public static FragmentRecommendationsBookSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_recommendations_book_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecommendationsBookSelectorBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so after a break it names the one that was
    // missing.
    int id;
    // A labelled block: each failed lookup breaks out to the throw below, and reaching the return
    // means all nine views exist.
    missingId: {
      // Lookups run in this fixed order. If both guide_text and ok_button were missing, the error
      // would name guide_text because it is checked first.
      id = R.id.buttons_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }
      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }
      id = R.id.guide_layout;
      RelativeLayout guideLayout = ViewBindings.findChildViewById(rootView, id);
      if (guideLayout == null) {
        break missingId;
      }
      id = R.id.guide_text;
      FontTextView guideText = ViewBindings.findChildViewById(rootView, id);
      if (guideText == null) {
        break missingId;
      }
      id = R.id.more_button;
      Button moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }
      id = R.id.ok_button;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }
      id = R.id.recyclerViewBookSelector;
      RecyclerView recyclerViewBookSelector = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewBookSelector == null) {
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
      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentRecommendationsBookSelectorBinding((RelativeLayout) rootView,
          buttonsContainer, continueButton, guideLayout, guideText, moreButton, okButton,
          recyclerViewBookSelector, rotationalSpinner, txtError);
    }
    // getResourceName gives the full "package:id/name" form, which for example ends in
    // "id/txt_error" when that view is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
