/*
 * Gives typed access to the views in the vip_image_holder layout, whose root must be a
 * LinearLayout. inflate builds the layout and passes its root to bind. bind looks up seven
 * children by id, in the order the constructor takes them, and builds the binding only if all are
 * present. None of the fields refers to the root itself, so getRoot() is the only handle on it.
 * The binding keeps no state beyond these final references.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;

public final class VipImageHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageBottom;

  @NonNull
  public final ImageView imageTop;

  @NonNull
  public final LinearLayout learnMoreContainer;

  @NonNull
  public final CardView learnMoreLayout;

  @NonNull
  public final FontTextView vipCreditNum;

  @NonNull
  public final FontTextView vipCreditRemaining;

  @NonNull
  public final LinearLayout vipCreditRemainingLayout;

  /**
   * Private, so bind is the only way to build one, and only after all seven lookups succeed.
   */
  private VipImageHolderBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageBottom,
      @NonNull ImageView imageTop, @NonNull LinearLayout learnMoreContainer,
      @NonNull CardView learnMoreLayout, @NonNull FontTextView vipCreditNum,
      @NonNull FontTextView vipCreditRemaining, @NonNull LinearLayout vipCreditRemainingLayout) {
    this.rootView = rootView;
    this.imageBottom = imageBottom;
    this.imageTop = imageTop;
    this.learnMoreContainer = learnMoreContainer;
    this.learnMoreLayout = learnMoreLayout;
    this.vipCreditNum = vipCreditNum;
    this.vipCreditRemaining = vipCreditRemaining;
    this.vipCreditRemainingLayout = vipCreditRemainingLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipImageHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root's layout_* attributes from the XML are not turned into layout
    // params at inflate time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipImageHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value, so bind receives that root rather
    // than parent. When attachToParent is true, parent must be non-null, or the addView call
    // fails.
    View root = inflater.inflate(R.layout.vip_image_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipImageHolderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Each null result jumps to the throw below, with id naming the failed lookup. For example, a
    // layout missing only vip_credit_num passes the first four lookups, and the message then names
    // vip_credit_num.
    missingId: {
      id = R.id.image_bottom;
      ImageView imageBottom = ViewBindings.findChildViewById(rootView, id);
      if (imageBottom == null) {
        break missingId;
      }

      id = R.id.image_top;
      ImageView imageTop = ViewBindings.findChildViewById(rootView, id);
      if (imageTop == null) {
        break missingId;
      }

      id = R.id.learn_more_container;
      LinearLayout learnMoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreContainer == null) {
        break missingId;
      }

      id = R.id.learn_more_layout;
      CardView learnMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreLayout == null) {
        break missingId;
      }

      id = R.id.vip_credit_num;
      FontTextView vipCreditNum = ViewBindings.findChildViewById(rootView, id);
      if (vipCreditNum == null) {
        break missingId;
      }

      id = R.id.vip_credit_remaining;
      FontTextView vipCreditRemaining = ViewBindings.findChildViewById(rootView, id);
      if (vipCreditRemaining == null) {
        break missingId;
      }

      id = R.id.vip_credit_remaining_layout;
      LinearLayout vipCreditRemainingLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipCreditRemainingLayout == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all seven lookups succeed. A root of another
      // type passes every lookup, then throws ClassCastException here.
      return new VipImageHolderBinding((LinearLayout) rootView, imageBottom, imageTop,
          learnMoreContainer, learnMoreLayout, vipCreditNum, vipCreditRemaining,
          vipCreditRemainingLayout);
    }
    // Reached only via a break. Turning the int id into its resource name makes the error
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
