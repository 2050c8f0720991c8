/*
 * Binds the fragment_all_my_reviews layout: a RelativeLayout root, a CustomScrollView and two
 * LinearLayouts. inflate creates the views and passes the root to bind. bind finds the three
 * children by id in declaration order and returns the binding, or throws with the name of the
 * first id that is missing.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.CustomScrollView;

public final class FragmentAllMyReviewsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout customerReviewsContainerActual;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final CustomScrollView scrollview;

  private FragmentAllMyReviewsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout customerReviewsContainerActual,
      @NonNull LinearLayout mainContainer, @NonNull CustomScrollView scrollview) {
    this.rootView = rootView;
    this.customerReviewsContainerActual = customerReviewsContainerActual;
    this.mainContainer = mainContainer;
    this.scrollview = scrollview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllMyReviewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllMyReviewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root itself. The parent only shapes
    // its layout parameters, and the addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_all_my_reviews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllMyReviewsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.customer_reviews_container_actual;
      // This is the first lookup. If customer_reviews_container_actual is absent, main_container
      // and scrollview are never searched, and this id is the one named in the error.
      LinearLayout customerReviewsContainerActual = ViewBindings.findChildViewById(rootView, id);
      if (customerReviewsContainerActual == null) {
        break missingId;
      }

      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.scrollview;
      // The CustomScrollView target type is checked on assignment, so a view of an unrelated class
      // with this id throws a ClassCastException.
      CustomScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      // The root is cast only after all three children have been found.
      return new FragmentAllMyReviewsBinding((RelativeLayout) rootView,
          customerReviewsContainerActual, mainContainer, scrollview);
    }
    // The numeric id left in id is resolved to its full package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
