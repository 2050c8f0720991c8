/*
 * Holds typed references to the views of the item_categories_header layout: a title, an expandable
 * text block and a button next to it. Both inflate methods build the tree and then call bind,
 * which resolves four children by id, casts the root to LinearLayout and hands them to the private
 * constructor. The object only keeps the references and never acts on the views.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.ExpandableTextView;
import com.lanvedex.base.views.FontTextView;

/**
 * All four public fields are non-null in any instance, because bind throws before construction if
 * one lookup fails.
 */
public final class ItemCategoriesHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton expandCollapse;

  @NonNull
  public final ExpandableTextView expandTextView;

  @NonNull
  public final FontTextView expandableText;

  @NonNull
  public final FontTextView titleText;

  private ItemCategoriesHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton expandCollapse, @NonNull ExpandableTextView expandTextView,
      @NonNull FontTextView expandableText, @NonNull FontTextView titleText) {
    this.rootView = rootView;
    this.expandCollapse = expandCollapse;
    this.expandTextView = expandTextView;
    this.expandableText = expandableText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no parent-based layout params are set on the root.
   */
  @NonNull
  public static ItemCategoriesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so it returns the inflated root instead of parent. When
   * attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static ItemCategoriesHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_categories_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every lookup searches from the same root, so expand_collapse and expandable_text can be found
   * even if they sit inside expand_text_view. id is set before each lookup so that a break leaves
   * it naming the first missing view.
   */
  @NonNull
  public static ItemCategoriesHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.expand_collapse;
      ImageButton expandCollapse = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapse == null) {
        break missingId;
      }

      id = R.id.expand_text_view;
      ExpandableTextView expandTextView = ViewBindings.findChildViewById(rootView, id);
      if (expandTextView == null) {
        break missingId;
      }

      id = R.id.expandable_text;
      FontTextView expandableText = ViewBindings.findChildViewById(rootView, id);
      if (expandableText == null) {
        break missingId;
      }

      id = R.id.title_text;
      FontTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ItemCategoriesHeaderBinding((LinearLayout) rootView, expandCollapse,
          expandTextView, expandableText, titleText);
    }
    // Reached only through a break. The failing id is turned into its resource name, so a missing
    // title_text gives a message ending in id/title_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
