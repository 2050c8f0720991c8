/*
 * Typed access to a fragment_insta_credit_purchase view tree under a ConstraintLayout root: an
 * action label, two images, a container, a spinner, three text labels and a CounterView. Both
 * inflate overloads inflate the layout detached, optionally add it to the parent, then hand it to
 * bind. bind looks up the nine IDs in field order. The first missing one ends the lookups and is
 * reported by resource name in a NullPointerException, so a holder is created only with every
 * reference set.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.CounterView;
import com.lanvedex.base.views.FontTextView;

public final class FragmentInstaCreditPurchaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as FontTextView although it serves as the action, so only TextView-level methods are
   * available without a cast.
   */
  @NonNull
  public final FontTextView buttonInstaCreditAction;

  @NonNull
  public final ImageView imageViewInstaCredit;

  @NonNull
  public final ImageView imageViewLogo;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final ImageView rotationalSpinner;

  @NonNull
  public final FontTextView textInstaCreditCount;

  @NonNull
  public final FontTextView textInstaCreditMessage;

  @NonNull
  public final FontTextView textInstaCreditTitle;

  /**
   * A view type from the shared base views package. The lookup for this field fails with
   * ClassCastException if the view with this ID is another class.
   */
  @NonNull
  public final CounterView viewCounter;

  /**
   * Private, so only bind constructs instances, after confirming all nine views exist.
   */
  private FragmentInstaCreditPurchaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontTextView buttonInstaCreditAction, @NonNull ImageView imageViewInstaCredit,
      @NonNull ImageView imageViewLogo, @NonNull LinearLayout layoutContainer,
      @NonNull ImageView rotationalSpinner, @NonNull FontTextView textInstaCreditCount,
      @NonNull FontTextView textInstaCreditMessage, @NonNull FontTextView textInstaCreditTitle,
      @NonNull CounterView viewCounter) {
    this.rootView = rootView;
    this.buttonInstaCreditAction = buttonInstaCreditAction;
    this.imageViewInstaCredit = imageViewInstaCredit;
    this.imageViewLogo = imageViewLogo;
    this.layoutContainer = layoutContainer;
    this.rotationalSpinner = rotationalSpinner;
    this.textInstaCreditCount = textInstaCreditCount;
    this.textInstaCreditMessage = textInstaCreditMessage;
    this.textInstaCreditTitle = textInstaCreditTitle;
    this.viewCounter = viewCounter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstaCreditPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstaCreditPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, the view bind must
    // receive.
    View root = inflater.inflate(R.layout.fragment_insta_credit_purchase, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstaCreditPurchaseBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it holds exactly the ID that was missing.
    int id;
    // Labeled block: any break skips the return and reaches the throw. The checks run in field
    // order, so a missing image_view_logo would be reported before a missing view_counter.
    missingId: {
      id = R.id.button_insta_credit_action;
      FontTextView buttonInstaCreditAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonInstaCreditAction == null) {
        break missingId;
      }

      id = R.id.image_view_insta_credit;
      ImageView imageViewInstaCredit = ViewBindings.findChildViewById(rootView, id);
      if (imageViewInstaCredit == null) {
        break missingId;
      }

      id = R.id.image_view_logo;
      ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLogo == null) {
        break missingId;
      }

      id = R.id.layout_container;
      LinearLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      // Same ID name as in other layouts; the search is limited to this root's tree.
      id = R.id.rotational_spinner;
      ImageView rotationalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rotationalSpinner == null) {
        break missingId;
      }

      id = R.id.text_insta_credit_count;
      FontTextView textInstaCreditCount = ViewBindings.findChildViewById(rootView, id);
      if (textInstaCreditCount == null) {
        break missingId;
      }

      id = R.id.text_insta_credit_message;
      FontTextView textInstaCreditMessage = ViewBindings.findChildViewById(rootView, id);
      if (textInstaCreditMessage == null) {
        break missingId;
      }

      id = R.id.text_insta_credit_title;
      FontTextView textInstaCreditTitle = ViewBindings.findChildViewById(rootView, id);
      if (textInstaCreditTitle == null) {
        break missingId;
      }

      id = R.id.view_counter;
      CounterView viewCounter = ViewBindings.findChildViewById(rootView, id);
      if (viewCounter == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast requires the layout's root to be a
      // ConstraintLayout.
      return new FragmentInstaCreditPurchaseBinding((ConstraintLayout) rootView,
          buttonInstaCreditAction, imageViewInstaCredit, imageViewLogo, layoutContainer,
          rotationalSpinner, textInstaCreditCount, textInstaCreditMessage, textInstaCreditTitle,
          viewCounter);
    }
    // Resolves the failing numeric ID to its resource name, only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
