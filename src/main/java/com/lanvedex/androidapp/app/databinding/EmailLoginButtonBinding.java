/*
 * Wraps the email_login_button layout, whose root is a LinearLayout, so callers get it as a typed
 * view without a lookup by id. Both inflate overloads end in bind, and the one-argument form
 * inflates with no parent and attaches nothing.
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

public final class EmailLoginButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainContainer;

  private EmailLoginButtonBinding(@NonNull LinearLayout rootView,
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
  public static EmailLoginButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailLoginButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, because attachToRoot stays false. Attaching
    // is done below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.email_login_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailLoginButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // mainContainer is the root itself, so getRoot and mainContainer return the same LinearLayout.
    // A root of another type fails here with a ClassCastException.
    LinearLayout mainContainer = (LinearLayout) rootView;

    return new EmailLoginButtonBinding((LinearLayout) rootView, mainContainer);
  }
}
