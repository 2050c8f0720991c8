/*
 * Wraps the item_recommendations_genre_header layout, which exposes no child views, so the binding
 * holds only its RelativeLayout root. Both inflate overloads end in bind, which rejects a null
 * root and then casts the view.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.androidapp.app.R;

public final class ItemRecommendationsGenreHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ItemRecommendationsGenreHeaderBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendationsGenreHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendationsGenreHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so that the attachToParent flag alone decides whether addView is
    // called.
    View root = inflater.inflate(R.layout.item_recommendations_genre_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendationsGenreHeaderBinding bind(@NonNull View rootView) {
    // bind does no id lookups, so this is its only null guard. Without it, casting null would
    // succeed and getRoot would return null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout throws ClassCastException.
    return new ItemRecommendationsGenreHeaderBinding((RelativeLayout) rootView);
  }
}
