/*
 * Binds the layout_add_book_to_booklists_dialog layout, giving typed access to its apply and close
 * controls, title and description text, a RecyclerView for book lists, a progress bar and an
 * empty-list message. Either inflate overload creates the view and passes it to bind. bind
 * resolves nine children by id in a fixed order and throws an exception naming the first one
 * missing. The root ConstraintLayout is stored in two fields, rootView and layoutContainer, and
 * both refer to the same object.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;

public final class LayoutAddBookToBooklistsDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FontTextView buttonDialogApply;

  @NonNull
  public final ImageView buttonDialogClose;

  /**
   * Holds the root itself, not a child. Changes made through this field and through getRoot affect
   * the same view.
   */
  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final ConstraintLayout layoutContent;

  /**
   * Found by its own id. recyclerviewBookLists and textRecyclerviewEmptyMessage are separate
   * lookups under the root, so bind does not check whether they sit inside this layout.
   */
  @NonNull
  public final RelativeLayout layoutRecyclerview;

  @NonNull
  public final ProgressBar progressBarDialog;

  @NonNull
  public final RecyclerView recyclerviewBookLists;

  @NonNull
  public final FontTextView textDialogDescription;

  @NonNull
  public final FontTextView textDialogTitle;

  @NonNull
  public final FontTextView textRecyclerviewEmptyMessage;

  /**
   * The constructor is private, so only bind creates instances, and only after all nine lookups
   * have succeeded.
   */
  private LayoutAddBookToBooklistsDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontTextView buttonDialogApply, @NonNull ImageView buttonDialogClose,
      @NonNull ConstraintLayout layoutContainer, @NonNull ConstraintLayout layoutContent,
      @NonNull RelativeLayout layoutRecyclerview, @NonNull ProgressBar progressBarDialog,
      @NonNull RecyclerView recyclerviewBookLists, @NonNull FontTextView textDialogDescription,
      @NonNull FontTextView textDialogTitle, @NonNull FontTextView textRecyclerviewEmptyMessage) {
    this.rootView = rootView;
    this.buttonDialogApply = buttonDialogApply;
    this.buttonDialogClose = buttonDialogClose;
    this.layoutContainer = layoutContainer;
    this.layoutContent = layoutContent;
    this.layoutRecyclerview = layoutRecyclerview;
    this.progressBarDialog = progressBarDialog;
    this.recyclerviewBookLists = recyclerviewBookLists;
    this.textDialogDescription = textDialogDescription;
    this.textDialogTitle = textDialogTitle;
    this.textRecyclerviewEmptyMessage = textRecyclerviewEmptyMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddBookToBooklistsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root has no parent layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddBookToBooklistsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only to build layout params. Attaching is done below, so bind always gets
    // the inflated root.
    View root = inflater.inflate(R.layout.layout_add_book_to_booklists_dialog, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddBookToBooklistsDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // A break from any lookup jumps past the return and leaves id on the view that was missing.
    // For example, if text_dialog_title is absent, the message names that id and
    // text_recyclerview_empty_message is never searched.
    missingId: {
      id = R.id.button_dialog_apply;
      FontTextView buttonDialogApply = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialogApply == null) {
        break missingId;
      }

      id = R.id.button_dialog_close;
      ImageView buttonDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialogClose == null) {
        break missingId;
      }

      // No id lookup happens for this field, so this step cannot fail on a missing view. A root
      // that is not a ConstraintLayout throws ClassCastException here, before the remaining
      // lookups run.
      ConstraintLayout layoutContainer = (ConstraintLayout) rootView;

      id = R.id.layout_content;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_recyclerview;
      RelativeLayout layoutRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecyclerview == null) {
        break missingId;
      }

      id = R.id.progress_bar_dialog;
      ProgressBar progressBarDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDialog == null) {
        break missingId;
      }

      id = R.id.recyclerview_book_lists;
      // The typed local is a RecyclerView, so a view with this id of any other class throws
      // ClassCastException.
      RecyclerView recyclerviewBookLists = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewBookLists == null) {
        break missingId;
      }

      id = R.id.text_dialog_description;
      FontTextView textDialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDialogDescription == null) {
        break missingId;
      }

      id = R.id.text_dialog_title;
      FontTextView textDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDialogTitle == null) {
        break missingId;
      }

      id = R.id.text_recyclerview_empty_message;
      FontTextView textRecyclerviewEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (textRecyclerviewEmptyMessage == null) {
        break missingId;
      }

      // Casts the root again for rootView. The same cast already succeeded above, so both fields
      // hold one reference.
      return new LayoutAddBookToBooklistsDialogBinding((ConstraintLayout) rootView,
          buttonDialogApply, buttonDialogClose, layoutContainer, layoutContent, layoutRecyclerview,
          progressBarDialog, recyclerviewBookLists, textDialogDescription, textDialogTitle,
          textRecyclerviewEmptyMessage);
    }
    // Resolves the id of the failed lookup to its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
