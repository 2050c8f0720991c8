/*
 * Gives typed access to the views of the fragment_sign_up layout. Three of its fields are nested
 * bindings of included button layouts rather than plain views. Both inflate overloads build the
 * tree and call bind. bind looks up each id in a fixed order, wraps the three included roots with
 * their own bind methods, and takes the scroll view straight from the root. A missing id stops the
 * process with a NullPointerException that names it. Otherwise all seventeen values go to the
 * private constructor, so every field of an instance is set.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;

public final class FragmentSignUpBinding implements ViewBinding {
  /**
   * bind casts the root to ScrollView both for this field and for scrollView, so a root of another
   * type fails with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * This field holds a nested binding object, not a view; bind builds it from the view found under
   * this id.
   */
  @NonNull
  public final AmazonSignUpButtonBinding amazonLoginButton;

  @NonNull
  public final FontTextView and;

  @NonNull
  public final LinearLayout csSection;

  @NonNull
  public final EmailSignUpButtonBinding emailLoginButton;

  @NonNull
  public final FontTextView freeAndGetAccessText;

  @NonNull
  public final GoogleSignUpButtonBinding googleLoginButton;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final LinearLayout loginChoiceContainer;

  @NonNull
  public final LinearLayout loginContainer;

  @NonNull
  public final FontTextView loginWithText;

  @NonNull
  public final RelativeLayout loginWithTextContainer;

  @NonNull
  public final FontTextView privacyPolicy;

  /**
   * The same object as rootView, because bind takes it from the root by cast rather than by
   * lookup, so the root is reachable both here and through getRoot.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout tenThousandFreeBooksItem;

  @NonNull
  public final FontTextView termsOfUse;

  @NonNull
  public final LinearLayout thirdPartyContainer;

  /**
   * Private, so instances come only from bind, which supplies non-null views and the nested
   * bindings.
   */
  private FragmentSignUpBinding(@NonNull ScrollView rootView,
      @NonNull AmazonSignUpButtonBinding amazonLoginButton, @NonNull FontTextView and,
      @NonNull LinearLayout csSection, @NonNull EmailSignUpButtonBinding emailLoginButton,
      @NonNull FontTextView freeAndGetAccessText, @NonNull GoogleSignUpButtonBinding googleLoginButton,
      @NonNull ImageView imgLogo, @NonNull LinearLayout loginChoiceContainer,
      @NonNull LinearLayout loginContainer, @NonNull FontTextView loginWithText,
      @NonNull RelativeLayout loginWithTextContainer, @NonNull FontTextView privacyPolicy,
      @NonNull ScrollView scrollView, @NonNull LinearLayout tenThousandFreeBooksItem,
      @NonNull FontTextView termsOfUse, @NonNull LinearLayout thirdPartyContainer) {
    this.rootView = rootView;
    this.amazonLoginButton = amazonLoginButton;
    this.and = and;
    this.csSection = csSection;
    this.emailLoginButton = emailLoginButton;
    this.freeAndGetAccessText = freeAndGetAccessText;
    this.googleLoginButton = googleLoginButton;
    this.imgLogo = imgLogo;
    this.loginChoiceContainer = loginChoiceContainer;
    this.loginContainer = loginContainer;
    this.loginWithText = loginWithText;
    this.loginWithTextContainer = loginWithTextContainer;
    this.privacyPolicy = privacyPolicy;
    this.scrollView = scrollView;
    this.tenThousandFreeBooksItem = tenThousandFreeBooksItem;
    this.termsOfUse = termsOfUse;
    this.thirdPartyContainer = thirdPartyContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container supplies LayoutParams and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself, so it returns the layout root. Attaching
    // happens below only when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing view throws after the root is already in
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSignUpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so on break it names the view that was missing. For example,
    // if and and cs_section exist but email_login_button does not, id holds
    // R.id.email_login_button when the block is left.
    missingId: {
      id = R.id.amazon_login_button;
      // Looked up as a plain View, because only the nested binding needs the included layout's
      // concrete type.
      View amazonLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (amazonLoginButton == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so anything it throws leaves this
      // method before the later ids are checked.
      AmazonSignUpButtonBinding binding_amazonLoginButton = AmazonSignUpButtonBinding.bind(amazonLoginButton);

      id = R.id.and;
      FontTextView and = ViewBindings.findChildViewById(rootView, id);
      if (and == null) {
        break missingId;
      }

      id = R.id.cs_section;
      LinearLayout csSection = ViewBindings.findChildViewById(rootView, id);
      if (csSection == null) {
        break missingId;
      }

      id = R.id.email_login_button;
      View emailLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (emailLoginButton == null) {
        break missingId;
      }
      // Same pattern as the first nested binding: find the included root by id, then wrap it.
      EmailSignUpButtonBinding binding_emailLoginButton = EmailSignUpButtonBinding.bind(emailLoginButton);

      id = R.id.free_and_get_access_text;
      FontTextView freeAndGetAccessText = ViewBindings.findChildViewById(rootView, id);
      if (freeAndGetAccessText == null) {
        break missingId;
      }

      id = R.id.google_login_button;
      View googleLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (googleLoginButton == null) {
        break missingId;
      }
      // Third and last nested binding. Its found view is not stored directly, only the wrapper is.
      GoogleSignUpButtonBinding binding_googleLoginButton = GoogleSignUpButtonBinding.bind(googleLoginButton);

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.login_choice_container;
      LinearLayout loginChoiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginChoiceContainer == null) {
        break missingId;
      }

      id = R.id.login_container;
      LinearLayout loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.login_with_text;
      FontTextView loginWithText = ViewBindings.findChildViewById(rootView, id);
      if (loginWithText == null) {
        break missingId;
      }

      id = R.id.login_with_text_container;
      RelativeLayout loginWithTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginWithTextContainer == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      FontTextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      // The scroll view is the root itself, and the lookups search only below the root, so it is
      // taken by cast. id is not updated here and still holds the privacy_policy id.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.ten_thousand_free_books_item;
      LinearLayout tenThousandFreeBooksItem = ViewBindings.findChildViewById(rootView, id);
      if (tenThousandFreeBooksItem == null) {
        break missingId;
      }

      id = R.id.terms_of_use;
      FontTextView termsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUse == null) {
        break missingId;
      }

      id = R.id.third_party_container;
      LinearLayout thirdPartyContainer = ViewBindings.findChildViewById(rootView, id);
      if (thirdPartyContainer == null) {
        break missingId;
      }

      // Reached only when all fifteen id lookups succeeded and all three nested bindings were
      // built.
      return new FragmentSignUpBinding((ScrollView) rootView, binding_amazonLoginButton, and,
          csSection, binding_emailLoginButton, freeAndGetAccessText, binding_googleLoginButton,
          imgLogo, loginChoiceContainer, loginContainer, loginWithText, loginWithTextContainer,
          privacyPolicy, scrollView, tenThousandFreeBooksItem, termsOfUse, thirdPartyContainer);
    }
    // id holds the last id tried, and getResourceName turns it into package:type/entry text for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no partly bound object ever reaches a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
