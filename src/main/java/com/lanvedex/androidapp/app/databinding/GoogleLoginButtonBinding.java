/*
 * Wraps the google_login_button layout, whose LinearLayout root is also exposed as mainContainer.
 * Nothing is looked up by id, so bind only checks for null and casts the root. inflate builds the
 * view and then calls bind.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.androidapp.app.R;

public final class GoogleLoginButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always the same object as the root, since bind passes the cast root for both fields.
   */
  @NonNull
  public final LinearLayout mainContainer;

  private GoogleLoginButtonBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mainContainer) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoogleLoginButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoogleLoginButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.google_login_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoogleLoginButtonBinding bind(@NonNull View rootView) {
    // Casting null would succeed and silently yield null fields, so this explicit check keeps the
    // @NonNull contract.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout makes this cast throw ClassCastException.
    LinearLayout mainContainer = (LinearLayout) rootView;

    return new GoogleLoginButtonBinding((LinearLayout) rootView, mainContainer);
  }
}
