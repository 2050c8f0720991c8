/*
 * Binds the label_profile_privacy layout into an existing parent. inflate adds the layout's
 * content to parent and then binds against parent itself, so getRoot returns the caller's
 * ViewGroup rather than a view created here. bind looks up container, image_privacy and
 * text_privacy under the given root and throws an exception naming the first id it cannot find.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;

public final class LabelProfilePrivacyBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever view the caller or inflate passes in. No cast is
   * applied.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView imagePrivacy;

  @NonNull
  public final FontTextView textPrivacy;

  private LabelProfilePrivacyBinding(@NonNull View rootView, @NonNull LinearLayout container,
      @NonNull ImageView imagePrivacy, @NonNull FontTextView textPrivacy) {
    this.rootView = rootView;
    this.container = container;
    this.imagePrivacy = imagePrivacy;
    this.textPrivacy = textPrivacy;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelProfilePrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This check makes a null parent fail with the message "parent" before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent. The bind that follows
    // therefore searches the whole subtree of parent, including any views parent already held.
    inflater.inflate(R.layout.label_profile_privacy, parent);
    return bind(parent);
  }

  @NonNull
  public static LabelProfilePrivacyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.image_privacy;
      ImageView imagePrivacy = ViewBindings.findChildViewById(rootView, id);
      if (imagePrivacy == null) {
        break missingId;
      }

      id = R.id.text_privacy;
      FontTextView textPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacy == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View type is accepted as the root.
      return new LabelProfilePrivacyBinding(rootView, container, imagePrivacy, textPrivacy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
