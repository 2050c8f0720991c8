/*
 * Binding for fragment_enterprise_perks that exposes only its ConstraintLayout root, since no
 * child view has a field. bind does no ID lookups: it rejects null and casts. Both inflate
 * overloads end in bind.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.androidapp.app.R;

public final class FragmentEnterprisePerksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentEnterprisePerksBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterprisePerksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterprisePerksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root; parent, if given, only supplies
    // LayoutParams here.
    View root = inflater.inflate(R.layout.fragment_enterprise_perks, parent, false);
    // Precondition: parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterprisePerksBinding bind(@NonNull View rootView) {
    // Needed despite @NonNull, which is not checked at run time. Casting null succeeds, so without
    // this guard getRoot would return null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root element is not a ConstraintLayout.
    return new FragmentEnterprisePerksBinding((ConstraintLayout) rootView);
  }
}
