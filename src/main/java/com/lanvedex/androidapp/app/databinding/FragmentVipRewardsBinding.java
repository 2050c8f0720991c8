/*
 * Gives typed access to the views of the fragment_vip_rewards layout. Those include two images,
 * the layouts around a list and a claimed state, a RecyclerView, a submit button and its
 * container, and two text views. Both inflate overloads create the tree and hand its root to bind.
 * bind checks ten ids in a fixed order and builds the instance only if every one resolves. The
 * private constructor keeps the views in final public fields.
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

public final class FragmentVipRewardsBinding implements ViewBinding {
  /**
   * bind casts the given root to RelativeLayout, so a root of any other type fails with
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bottomImage;

  @NonNull
  public final RelativeLayout claimedLayout;

  @NonNull
  public final FontTextView daysLeftText;

  @NonNull
  public final RelativeLayout listLayout;

  @NonNull
  public final ImageView rotationalSpinner;

  @NonNull
  public final RecyclerView rvVipDeals;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final LinearLayout submitButtonLayout;

  @NonNull
  public final FontTextView textErrorMessage;

  @NonNull
  public final ImageView topImage;

  /**
   * Private, so bind is the only caller, and it passes ten views it has checked for null.
   */
  private FragmentVipRewardsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bottomImage, @NonNull RelativeLayout claimedLayout,
      @NonNull FontTextView daysLeftText, @NonNull RelativeLayout listLayout,
      @NonNull ImageView rotationalSpinner, @NonNull RecyclerView rvVipDeals,
      @NonNull Button submitButton, @NonNull LinearLayout submitButtonLayout,
      @NonNull FontTextView textErrorMessage, @NonNull ImageView topImage) {
    this.rootView = rootView;
    this.bottomImage = bottomImage;
    this.claimedLayout = claimedLayout;
    this.daysLeftText = daysLeftText;
    this.listLayout = listLayout;
    this.rotationalSpinner = rotationalSpinner;
    this.rvVipDeals = rvVipDeals;
    this.submitButton = submitButton;
    this.submitButtonLayout = submitButtonLayout;
    this.textErrorMessage = textErrorMessage;
    this.topImage = topImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVipRewardsBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the root's layout attributes get no LayoutParams until the
    // root is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVipRewardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the layout root, not parent, is returned. When
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_vip_rewards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding comes after the optional addView, so a missing view throws once the root is already
    // attached.
    return bind(root);
  }

  @NonNull
  public static FragmentVipRewardsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is assigned before each lookup, so after a break it identifies the first view not found.
    // For example, with bottom_image and claimed_layout present but days_left_text absent, the
    // third step breaks and days_left_text is reported; the other seven ids are never looked up.
    missingId: {
      id = R.id.bottom_image;
      // The search covers rootView's descendants. The result is cast to the variable's type, so a
      // view of another class under this id throws ClassCastException.
      ImageView bottomImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomImage == null) {
        break missingId;
      }

      id = R.id.claimed_layout;
      RelativeLayout claimedLayout = ViewBindings.findChildViewById(rootView, id);
      if (claimedLayout == null) {
        break missingId;
      }

      id = R.id.days_left_text;
      FontTextView daysLeftText = ViewBindings.findChildViewById(rootView, id);
      if (daysLeftText == null) {
        break missingId;
      }

      id = R.id.list_layout;
      RelativeLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.rotational_spinner;
      ImageView rotationalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rotationalSpinner == null) {
        break missingId;
      }

      id = R.id.rv_vip_deals;
      // The RecyclerView is located the same way; it is stored as found, with no adapter or layout
      // manager set here.
      RecyclerView rvVipDeals = ViewBindings.findChildViewById(rootView, id);
      if (rvVipDeals == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.submit_button_layout;
      LinearLayout submitButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (submitButtonLayout == null) {
        break missingId;
      }

      id = R.id.text_error_message;
      FontTextView textErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (textErrorMessage == null) {
        break missingId;
      }

      id = R.id.top_image;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded.
      return new FragmentVipRewardsBinding((RelativeLayout) rootView, bottomImage, claimedLayout,
          daysLeftText, listLayout, rotationalSpinner, rvVipDeals, submitButton, submitButtonLayout,
          textErrorMessage, topImage);
    }
    // Turns the numeric id left by the failed step into package:type/entry text.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a caller never gets an instance with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
