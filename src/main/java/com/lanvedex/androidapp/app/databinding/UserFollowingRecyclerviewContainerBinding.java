/*
 * Binds a NestedScrollView root that holds one RecyclerView, exposed as userFollowRecyclerview.
 * Inflation from user_following_recyclerview_container passes the root to bind, which finds the
 * RecyclerView by ID and builds the instance, or throws a NullPointerException naming that ID.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;

public final class UserFollowingRecyclerviewContainerBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Set once by bind and never null after a successful bind.
   */
  @NonNull
  public final RecyclerView userFollowRecyclerview;

  private UserFollowingRecyclerviewContainerBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView userFollowRecyclerview) {
    this.rootView = rootView;
    this.userFollowRecyclerview = userFollowRecyclerview;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFollowingRecyclerviewContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFollowingRecyclerviewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns this layout's root; attaching afterwards keeps
    // that root as what bind receives.
    View root = inflater.inflate(R.layout.user_following_recyclerview_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFollowingRecyclerviewContainerBinding bind(@NonNull View rootView) {
    // With a single required child there is no labeled block; the null check throws directly.
    int id = R.id.user_follow_recyclerview;
    RecyclerView userFollowRecyclerview = ViewBindings.findChildViewById(rootView, id);
    if (userFollowRecyclerview == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Throws ClassCastException if the root is not a NestedScrollView.
    return new UserFollowingRecyclerviewContainerBinding((NestedScrollView) rootView,
        userFollowRecyclerview);
  }
}
