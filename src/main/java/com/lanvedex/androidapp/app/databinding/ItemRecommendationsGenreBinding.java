/*
 * Binds the item_recommendations_genre layout: inflate creates the view and hands it to bind,
 * which resolves four child views by id and wraps them together with the RelativeLayout root. The
 * lookups run in the order fade_view, image, image_for_size, text. The first one not found stops
 * binding with a NullPointerException naming that id.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;

public final class ItemRecommendationsGenreBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View fadeView;

  @NonNull
  public final ImageView image;

  /**
   * This is a second ImageView with its own id, separate from image. Both must exist for bind to
   * succeed.
   */
  @NonNull
  public final ImageView imageForSize;

  @NonNull
  public final FontTextView text;

  private ItemRecommendationsGenreBinding(@NonNull RelativeLayout rootView, @NonNull View fadeView,
      @NonNull ImageView image, @NonNull ImageView imageForSize, @NonNull FontTextView text) {
    this.rootView = rootView;
    this.fadeView = fadeView;
    this.image = image;
    this.imageForSize = imageForSize;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendationsGenreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendationsGenreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent here supplies layout params only. Attaching is left to the check below, so bind
    // always works on the inflated root.
    View root = inflater.inflate(R.layout.item_recommendations_genre, parent, false);
    // A true value requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendationsGenreBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The book selector layout also uses the fade_view id. The search covers only the subtree of
      // this rootView, so the two layouts do not collide.
      id = R.id.fade_view;
      View fadeView = ViewBindings.findChildViewById(rootView, id);
      if (fadeView == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_for_size;
      ImageView imageForSize = ViewBindings.findChildViewById(rootView, id);
      if (imageForSize == null) {
        break missingId;
      }

      id = R.id.text;
      FontTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root passed in is not a RelativeLayout.
      return new ItemRecommendationsGenreBinding((RelativeLayout) rootView, fadeView, image,
          imageForSize, text);
    }
    // Converts the id left by the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
