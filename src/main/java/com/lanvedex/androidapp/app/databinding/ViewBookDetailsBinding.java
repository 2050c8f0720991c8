/*
 * Holds typed references to the views of the R.layout.view_book_details layout so callers can
 * reach them without repeated id lookups. inflate builds the view tree from that layout and passes
 * its root to bind. bind looks up each required child by id, stops at the first one that is
 * absent, and otherwise hands all of them to the private constructor, which only stores them in
 * final fields. Because bind is the only caller of the constructor, every instance holds a
 * non-null view in each field, and getRoot returns the same RelativeLayout that mainLayout refers
 * to. An instance keeps no other state and never changes after construction.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.CustomersListView;
import com.lanvedex.base.views.FollowLabel;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.base.views.StarRatingPanel;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. Each instance is tied
 * to one inflated tree, so a new binding is needed for each inflation, and its fields keep
 * pointing at the same views for as long as the binding is held.
 */
public final class ViewBookDetailsBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot. It is private, but mainLayout exposes the same
     * object publicly, because bind passes rootView for both.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Bound from R.id.authors_layout. bind checks only that this id and
     * R.id.authors_layout_container each exist under the root, not how the two views are nested.
     */
    @NonNull
    public final FlexboxLayout authorsLayout;

    /**
     * A separate lookup from authorsLayout, by R.id.authors_layout_container. Hiding one of the
     * two views does not affect the other through this binding.
     */
    @NonNull
    public final LinearLayout authorsLayoutContainer;

    @NonNull
    public final FontTextView authorsText;

    @NonNull
    public final RelativeLayout bookSeriesLayout;

    /**
     * Bound from R.id.bookinfo. It is the fifth id checked in bind, so its absence is reported
     * only if the four ids before it were found.
     */
    @NonNull
    public final RelativeLayout bookinfo;

    @NonNull
    public final LinearLayout booklistContainer;

    /**
     * Bound from R.id.bridged. unbridged is a separate FontTextView with its own id, and the
     * binding does not link the two.
     */
    @NonNull
    public final FontTextView bridged;

    @NonNull
    public final LinearLayout bridgementLayout;

    @NonNull
    public final FontTextView buttonMyListViewAll;

    /**
     * Typed as Button, so the view under R.id.button_sign_up must be a Button or a subclass, or
     * bind throws ClassCastException.
     */
    @NonNull
    public final Button buttonSignUp;

    @NonNull
    public final LinearLayout buttonsLayout;

    @NonNull
    public final LinearLayout buttonsLayoutActual;

    /**
     * Typed as plain View, so bind accepts whatever view class the layout uses for
     * R.id.buttons_layout_replacement. Callers get only View methods unless they cast.
     */
    @NonNull
    public final View buttonsLayoutReplacement;

    @NonNull
    public final RelativeLayout comingSoonEmailLayout;

    @NonNull
    public final LinearLayout customerReviewsContainer;

    @NonNull
    public final LinearLayout customerReviewsContainerActual;

    @NonNull
    public final FontTextView description;

    @NonNull
    public final LinearLayout descriptionLayout;

    @NonNull
    public final RelativeLayout downloadButtonLayout;

    /**
     * Plain View like downloadDivider2. The lookup fails only when R.id.download_divider1 is
     * absent, never because of the view's class.
     */
    @NonNull
    public final View downloadDivider1;

    @NonNull
    public final View downloadDivider2;

    @NonNull
    public final ImageView downloadImage;

    @NonNull
    public final FontTextView downloadText;

    @NonNull
    public final FontTextView duration;

    /**
     * Bound from R.id.email_edittext. The binding keeps no copy of its text, so any read goes
     * through the live EditText.
     */
    @NonNull
    public final EditText emailEdittext;

    @NonNull
    public final RelativeLayout emailLayout;

    @NonNull
    public final FontTextView howWasTheNarratorText;

    /**
     * The field name matches the id R.id.image_viwe_all exactly as spelled, so renaming either one
     * means renaming the other to keep the generated link.
     */
    @NonNull
    public final ImageView imageViweAll;

    @NonNull
    public final FollowLabel labelFollow;

    @NonNull
    public final FontTextView languageText;

    /**
     * Bound from R.id.languageTextContainer. That id is written in camelCase, unlike most ids
     * here, so the layout id cannot be inferred from the field name alone.
     */
    @NonNull
    public final RelativeLayout languageTextContainer;

    /**
     * Bound from the camelCase id R.id.languageTextIcon. The AppCompatImageView type requires the
     * layout to declare that class or a subclass there.
     */
    @NonNull
    public final AppCompatImageView languageTextIcon;

    @NonNull
    public final RelativeLayout layoutRatings;

    @NonNull
    public final LinearLayout linearViewAll;

    /**
     * A CustomersListView from the shared base views package. bind only finds it and does not
     * configure it.
     */
    @NonNull
    public final CustomersListView listviewCustomers;

    /**
     * Same object as rootView. bind casts the root itself instead of searching for an id, so this
     * is the only public field that is not a looked-up descendant.
     */
    @NonNull
    public final RelativeLayout mainLayout;

    @NonNull
    public final FontTextView memberRatingsAndReviewsText;

    @NonNull
    public final FontTextView narratorLabel;

    @NonNull
    public final FlexboxLayout narratorsLayout;

    @NonNull
    public final LinearLayout narratorsLayoutContainer;

    @NonNull
    public final LinearLayout notifyContainer;

    /**
     * A CardView bound from R.id.notify_layout. notifyContainer, notifyMessage and notifyText are
     * found independently, with no check of which contains which.
     */
    @NonNull
    public final CardView notifyLayout;

    @NonNull
    public final FontTextView notifyMessage;

    @NonNull
    public final FontTextView notifyText;

    @NonNull
    public final RelativeLayout payingMemberContainer;

    @NonNull
    public final FontTextView payingMemberText;

    @NonNull
    public final RelativeLayout playButtonLayout;

    @NonNull
    public final ImageView playImage;

    @NonNull
    public final FontTextView playText;

    /**
     * Bound from R.id.progress_bar_list. Its visibility and progress are whatever the layout
     * declares until a caller changes them.
     */
    @NonNull
    public final ProgressBar progressBarList;

    @NonNull
    public final FontTextView rateThisTitleText;

    /**
     * One of four StarRatingPanel fields, along with ratingNarratorMedium, starRatingNarrator and
     * starRatingTitle. Each is found by its own id, so swapping two ids in the layout would still
     * bind without error.
     */
    @NonNull
    public final StarRatingPanel ratingBig;

    @NonNull
    public final StarRatingPanel ratingNarratorMedium;

    @NonNull
    public final FontTextView ratingNarratorText;

    @NonNull
    public final FontTextView ratingTitleText;

    @NonNull
    public final ImageView readAllReviewsImage;

    /**
     * The binding sets no adapter or layout manager on this RecyclerView. Any such setup must come
     * from the layout file or from code that uses the binding.
     */
    @NonNull
    public final RecyclerView recyclerviewBookLists;

    @NonNull
    public final ImageView referenceImageNarrator;

    @NonNull
    public final ImageView referenceImageTitle;

    @NonNull
    public final FontTextView released;

    @NonNull
    public final FontTextView reviewText;

    @NonNull
    public final ImageView secondaryBadge;

    @NonNull
    public final LinearLayout seriesBookNameLayout;

    @NonNull
    public final FontTextView seriesBookNumber;

    @NonNull
    public final FontTextView seriesName;

    @NonNull
    public final LinearLayout shareFollowSignUpContainer;

    /**
     * Typed as Button, so R.id.share_icon must be a Button in the layout even though the field
     * name suggests an icon.
     */
    @NonNull
    public final Button shareIcon;

    /**
     * A ComposeView. The binding calls nothing on it, so any Compose content must be supplied
     * through setContent by code outside this class.
     */
    @NonNull
    public final ComposeView similarBooksLayout;

    @NonNull
    public final LinearLayout smallRatingsContainer;

    @NonNull
    public final StarRatingPanel starRatingNarrator;

    @NonNull
    public final StarRatingPanel starRatingTitle;

    @NonNull
    public final FontTextView tagsLabel;

    @NonNull
    public final RelativeLayout tagsLayout;

    @NonNull
    public final LinearLayout tagsLayoutContainer;

    /**
     * Bound from R.id.title. titleLabel, titleRatingSmall and the rating fields are separate
     * lookups.
     */
    @NonNull
    public final FontTextView title;

    @NonNull
    public final FontTextView titleLabel;

    @NonNull
    public final RelativeLayout titleRatingSmall;

    @NonNull
    public final FontTextView unbridged;

    @NonNull
    public final FontTextView viewMoreReviews;

    @NonNull
    public final RelativeLayout viewMoreReviewsButton;

    @NonNull
    public final RelativeLayout wishlistButtonLayout;

    @NonNull
    public final ImageView wishlistImage;

    @NonNull
    public final FontTextView wishlistText;

    /**
     * Typed as FontTextView, not Button, so only TextView behaviour is available through this
     * field.
     */
    @NonNull
    public final FontTextView writeAReviewButton;

    /**
     * Bound from the camelCase id R.id.writeAReviewButtonContainer, as is writeAReviewButtonIcon
     * below.
     */
    @NonNull
    public final RelativeLayout writeAReviewButtonContainer;

    @NonNull
    public final AppCompatImageView writeAReviewButtonIcon;

    /**
     * Private and called only from bind, after every looked-up argument has been checked for null.
     * Parameters follow the field order, so adding a view means inserting it at the same position
     * here, in the field list, and in the constructor call at the end of bind.
     */
    private ViewBookDetailsBinding(@NonNull RelativeLayout rootView, @NonNull FlexboxLayout authorsLayout,
            @NonNull LinearLayout authorsLayoutContainer, @NonNull FontTextView authorsText,
            @NonNull RelativeLayout bookSeriesLayout, @NonNull RelativeLayout bookinfo,
            @NonNull LinearLayout booklistContainer, @NonNull FontTextView bridged,
            @NonNull LinearLayout bridgementLayout, @NonNull FontTextView buttonMyListViewAll,
            @NonNull Button buttonSignUp, @NonNull LinearLayout buttonsLayout,
            @NonNull LinearLayout buttonsLayoutActual, @NonNull View buttonsLayoutReplacement,
            @NonNull RelativeLayout comingSoonEmailLayout,
            @NonNull LinearLayout customerReviewsContainer,
            @NonNull LinearLayout customerReviewsContainerActual, @NonNull FontTextView description,
            @NonNull LinearLayout descriptionLayout, @NonNull RelativeLayout downloadButtonLayout,
            @NonNull View downloadDivider1, @NonNull View downloadDivider2,
            @NonNull ImageView downloadImage, @NonNull FontTextView downloadText,
            @NonNull FontTextView duration, @NonNull EditText emailEdittext,
            @NonNull RelativeLayout emailLayout, @NonNull FontTextView howWasTheNarratorText,
            @NonNull ImageView imageViweAll, @NonNull FollowLabel labelFollow,
            @NonNull FontTextView languageText, @NonNull RelativeLayout languageTextContainer,
            @NonNull AppCompatImageView languageTextIcon, @NonNull RelativeLayout layoutRatings,
            @NonNull LinearLayout linearViewAll, @NonNull CustomersListView listviewCustomers,
            @NonNull RelativeLayout mainLayout, @NonNull FontTextView memberRatingsAndReviewsText,
            @NonNull FontTextView narratorLabel, @NonNull FlexboxLayout narratorsLayout,
            @NonNull LinearLayout narratorsLayoutContainer, @NonNull LinearLayout notifyContainer,
            @NonNull CardView notifyLayout, @NonNull FontTextView notifyMessage,
            @NonNull FontTextView notifyText, @NonNull RelativeLayout payingMemberContainer,
            @NonNull FontTextView payingMemberText, @NonNull RelativeLayout playButtonLayout,
            @NonNull ImageView playImage, @NonNull FontTextView playText,
            @NonNull ProgressBar progressBarList, @NonNull FontTextView rateThisTitleText,
            @NonNull StarRatingPanel ratingBig, @NonNull StarRatingPanel ratingNarratorMedium,
            @NonNull FontTextView ratingNarratorText, @NonNull FontTextView ratingTitleText,
            @NonNull ImageView readAllReviewsImage, @NonNull RecyclerView recyclerviewBookLists,
            @NonNull ImageView referenceImageNarrator, @NonNull ImageView referenceImageTitle,
            @NonNull FontTextView released, @NonNull FontTextView reviewText,
            @NonNull ImageView secondaryBadge, @NonNull LinearLayout seriesBookNameLayout,
            @NonNull FontTextView seriesBookNumber, @NonNull FontTextView seriesName,
            @NonNull LinearLayout shareFollowSignUpContainer, @NonNull Button shareIcon,
            @NonNull ComposeView similarBooksLayout,
            @NonNull LinearLayout smallRatingsContainer,
            @NonNull StarRatingPanel starRatingNarrator, @NonNull StarRatingPanel starRatingTitle,
            @NonNull FontTextView tagsLabel, @NonNull RelativeLayout tagsLayout,
            @NonNull LinearLayout tagsLayoutContainer, @NonNull FontTextView title,
            @NonNull FontTextView titleLabel, @NonNull RelativeLayout titleRatingSmall,
            @NonNull FontTextView unbridged, @NonNull FontTextView viewMoreReviews,
            @NonNull RelativeLayout viewMoreReviewsButton,
            @NonNull RelativeLayout wishlistButtonLayout, @NonNull ImageView wishlistImage,
            @NonNull FontTextView wishlistText, @NonNull FontTextView writeAReviewButton,
            @NonNull RelativeLayout writeAReviewButtonContainer,
            @NonNull AppCompatImageView writeAReviewButtonIcon) {
        // Assignments only: no view is read, configured or copied, so the fields refer to the live
        // views of the inflated tree.
        this.rootView = rootView;
        this.authorsLayout = authorsLayout;
        this.authorsLayoutContainer = authorsLayoutContainer;
        this.authorsText = authorsText;
        this.bookSeriesLayout = bookSeriesLayout;
        this.bookinfo = bookinfo;
        this.booklistContainer = booklistContainer;
        this.bridged = bridged;
        this.bridgementLayout = bridgementLayout;
        this.buttonMyListViewAll = buttonMyListViewAll;
        this.buttonSignUp = buttonSignUp;
        this.buttonsLayout = buttonsLayout;
        this.buttonsLayoutActual = buttonsLayoutActual;
        this.buttonsLayoutReplacement = buttonsLayoutReplacement;
        this.comingSoonEmailLayout = comingSoonEmailLayout;
        this.customerReviewsContainer = customerReviewsContainer;
        this.customerReviewsContainerActual = customerReviewsContainerActual;
        this.description = description;
        this.descriptionLayout = descriptionLayout;
        this.downloadButtonLayout = downloadButtonLayout;
        this.downloadDivider1 = downloadDivider1;
        this.downloadDivider2 = downloadDivider2;
        this.downloadImage = downloadImage;
        this.downloadText = downloadText;
        this.duration = duration;
        this.emailEdittext = emailEdittext;
        this.emailLayout = emailLayout;
        this.howWasTheNarratorText = howWasTheNarratorText;
        this.imageViweAll = imageViweAll;
        this.labelFollow = labelFollow;
        this.languageText = languageText;
        this.languageTextContainer = languageTextContainer;
        this.languageTextIcon = languageTextIcon;
        this.layoutRatings = layoutRatings;
        this.linearViewAll = linearViewAll;
        this.listviewCustomers = listviewCustomers;
        this.mainLayout = mainLayout;
        this.memberRatingsAndReviewsText = memberRatingsAndReviewsText;
        this.narratorLabel = narratorLabel;
        this.narratorsLayout = narratorsLayout;
        this.narratorsLayoutContainer = narratorsLayoutContainer;
        this.notifyContainer = notifyContainer;
        this.notifyLayout = notifyLayout;
        this.notifyMessage = notifyMessage;
        this.notifyText = notifyText;
        this.payingMemberContainer = payingMemberContainer;
        this.payingMemberText = payingMemberText;
        this.playButtonLayout = playButtonLayout;
        this.playImage = playImage;
        this.playText = playText;
        this.progressBarList = progressBarList;
        this.rateThisTitleText = rateThisTitleText;
        this.ratingBig = ratingBig;
        this.ratingNarratorMedium = ratingNarratorMedium;
        this.ratingNarratorText = ratingNarratorText;
        this.ratingTitleText = ratingTitleText;
        this.readAllReviewsImage = readAllReviewsImage;
        this.recyclerviewBookLists = recyclerviewBookLists;
        this.referenceImageNarrator = referenceImageNarrator;
        this.referenceImageTitle = referenceImageTitle;
        this.released = released;
        this.reviewText = reviewText;
        this.secondaryBadge = secondaryBadge;
        this.seriesBookNameLayout = seriesBookNameLayout;
        this.seriesBookNumber = seriesBookNumber;
        this.seriesName = seriesName;
        this.shareFollowSignUpContainer = shareFollowSignUpContainer;
        this.shareIcon = shareIcon;
        this.similarBooksLayout = similarBooksLayout;
        this.smallRatingsContainer = smallRatingsContainer;
        this.starRatingNarrator = starRatingNarrator;
        this.starRatingTitle = starRatingTitle;
        this.tagsLabel = tagsLabel;
        this.tagsLayout = tagsLayout;
        this.tagsLayoutContainer = tagsLayoutContainer;
        this.title = title;
        this.titleLabel = titleLabel;
        this.titleRatingSmall = titleRatingSmall;
        this.unbridged = unbridged;
        this.viewMoreReviews = viewMoreReviews;
        this.viewMoreReviewsButton = viewMoreReviewsButton;
        this.wishlistButtonLayout = wishlistButtonLayout;
        this.wishlistImage = wishlistImage;
        this.wishlistText = wishlistText;
        this.writeAReviewButton = writeAReviewButton;
        this.writeAReviewButtonContainer = writeAReviewButtonContainer;
        this.writeAReviewButtonIcon = writeAReviewButtonIcon;
    }

    /**
     * Narrows the ViewBinding return type to RelativeLayout, so callers need no cast. The returned
     * object is the same reference as mainLayout.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout params from a
     * container. Use the three-argument form when a parent's layout params must apply to the root.
     */
    @NonNull
    public static ViewBookDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent without attaching, so the root receives layout params generated by
     * parent while the returned view is still the new root. When attachToParent is true, parent
     * must be non-null because addView is called on it directly.
     */
    @NonNull
    public static ViewBookDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value as the inflated root. LayoutInflater.inflate
        // returns the parent instead when it attaches, and bind needs the root.
        View root = inflater.inflate(R.layout.view_book_details, parent, false);
        if (attachToParent) {
            // Adds the root as the last child of parent, keeping the layout params set during
            // inflation.
            parent.addView(root);
        }
        // bind runs after attaching, so if a required view is missing, the root has already been
        // added to parent when the exception is thrown.
        return bind(root);
    }

    /**
     * Accepts a view built from this layout. Every listed id must be found under it, or a
     * NullPointerException naming the first missing id is thrown. Once the checks reach
     * mainLayout, the root must also be a RelativeLayout, or a ClassCastException is thrown.
     * Example: if R.id.bookinfo is absent, the four lookups before it succeed, id stays at
     * R.id.bookinfo, and the message ends with that id's resource name.
     */
    @NonNull
    public static ViewBookDetailsBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that after a break it still holds the id whose
        // lookup failed. Each step writes id before searching, which keeps it accurate.
        int id;
        // A labelled block used as a forward jump. Any failed lookup breaks to the error path
        // after the block, and the only normal exit is the return at its end, so code after the
        // block runs only when a view is missing. The label shares its name with a local declared
        // later, which Java allows because labels have their own namespace.
        missingId: {
            id = R.id.authors_layout;
            // findChildViewById is generic, so its result is cast to FlexboxLayout on assignment.
            // A view of another class under this id throws ClassCastException here rather than
            // producing the missing-view error.
            FlexboxLayout authorsLayout = ViewBindings.findChildViewById(rootView, id);
            // Null means the id was not found. Breaking leaves id at R.id.authors_layout for the
            // error message.
            if (authorsLayout == null) {
                break missingId;
            }

            id = R.id.authors_layout_container;
            LinearLayout authorsLayoutContainer = ViewBindings.findChildViewById(rootView, id);
            if (authorsLayoutContainer == null) {
                break missingId;
            }

            id = R.id.authors_text;
            FontTextView authorsText = ViewBindings.findChildViewById(rootView, id);
            if (authorsText == null) {
                break missingId;
            }

            id = R.id.book_series_layout;
            RelativeLayout bookSeriesLayout = ViewBindings.findChildViewById(rootView, id);
            if (bookSeriesLayout == null) {
                break missingId;
            }

            id = R.id.bookinfo;
            RelativeLayout bookinfo = ViewBindings.findChildViewById(rootView, id);
            if (bookinfo == null) {
                break missingId;
            }

            id = R.id.booklist_container;
            LinearLayout booklistContainer = ViewBindings.findChildViewById(rootView, id);
            if (booklistContainer == null) {
                break missingId;
            }

            id = R.id.bridged;
            FontTextView bridged = ViewBindings.findChildViewById(rootView, id);
            if (bridged == null) {
                break missingId;
            }

            id = R.id.bridgement_layout;
            LinearLayout bridgementLayout = ViewBindings.findChildViewById(rootView, id);
            if (bridgementLayout == null) {
                break missingId;
            }

            id = R.id.button_my_list_view_all;
            FontTextView buttonMyListViewAll = ViewBindings.findChildViewById(rootView, id);
            if (buttonMyListViewAll == null) {
                break missingId;
            }

            id = R.id.button_sign_up;
            Button buttonSignUp = ViewBindings.findChildViewById(rootView, id);
            if (buttonSignUp == null) {
                break missingId;
            }

            id = R.id.buttons_layout;
            LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
            if (buttonsLayout == null) {
                break missingId;
            }

            id = R.id.buttons_layout_actual;
            LinearLayout buttonsLayoutActual = ViewBindings.findChildViewById(rootView, id);
            if (buttonsLayoutActual == null) {
                break missingId;
            }

            id = R.id.buttons_layout_replacement;
            // Assigned to plain View, so no cast can fail for this id and only absence is checked.
            View buttonsLayoutReplacement = ViewBindings.findChildViewById(rootView, id);
            if (buttonsLayoutReplacement == null) {
                break missingId;
            }

            id = R.id.coming_soon_email_layout;
            RelativeLayout comingSoonEmailLayout = ViewBindings.findChildViewById(rootView, id);
            if (comingSoonEmailLayout == null) {
                break missingId;
            }

            id = R.id.customer_reviews_container;
            LinearLayout customerReviewsContainer = ViewBindings.findChildViewById(rootView, id);
            if (customerReviewsContainer == null) {
                break missingId;
            }

            id = R.id.customer_reviews_container_actual;
            LinearLayout customerReviewsContainerActual = ViewBindings.findChildViewById(rootView, id);
            if (customerReviewsContainerActual == null) {
                break missingId;
            }

            id = R.id.description;
            FontTextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.description_layout;
            LinearLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
            if (descriptionLayout == null) {
                break missingId;
            }

            id = R.id.download_button_layout;
            RelativeLayout downloadButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (downloadButtonLayout == null) {
                break missingId;
            }

            id = R.id.download_divider1;
            // Same as the other plain View lookups: only a missing R.id.download_divider1 can stop
            // bind here.
            View downloadDivider1 = ViewBindings.findChildViewById(rootView, id);
            if (downloadDivider1 == null) {
                break missingId;
            }

            id = R.id.download_divider2;
            View downloadDivider2 = ViewBindings.findChildViewById(rootView, id);
            if (downloadDivider2 == null) {
                break missingId;
            }

            id = R.id.download_image;
            ImageView downloadImage = ViewBindings.findChildViewById(rootView, id);
            if (downloadImage == null) {
                break missingId;
            }

            id = R.id.download_text;
            FontTextView downloadText = ViewBindings.findChildViewById(rootView, id);
            if (downloadText == null) {
                break missingId;
            }

            id = R.id.duration;
            FontTextView duration = ViewBindings.findChildViewById(rootView, id);
            if (duration == null) {
                break missingId;
            }

            id = R.id.email_edittext;
            // The assignment requires an EditText or subclass under R.id.email_edittext. A plain
            // TextView there would throw ClassCastException.
            EditText emailEdittext = ViewBindings.findChildViewById(rootView, id);
            if (emailEdittext == null) {
                break missingId;
            }

            id = R.id.email_layout;
            RelativeLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = R.id.how_was_the_narrator_text;
            FontTextView howWasTheNarratorText = ViewBindings.findChildViewById(rootView, id);
            if (howWasTheNarratorText == null) {
                break missingId;
            }

            id = R.id.image_viwe_all;
            ImageView imageViweAll = ViewBindings.findChildViewById(rootView, id);
            if (imageViweAll == null) {
                break missingId;
            }

            id = R.id.label_follow;
            FollowLabel labelFollow = ViewBindings.findChildViewById(rootView, id);
            if (labelFollow == null) {
                break missingId;
            }

            id = R.id.language_text;
            FontTextView languageText = ViewBindings.findChildViewById(rootView, id);
            if (languageText == null) {
                break missingId;
            }

            id = R.id.languageTextContainer;
            // A camelCase id among snake_case ones. The lookup and null check work the same way.
            RelativeLayout languageTextContainer = ViewBindings.findChildViewById(rootView, id);
            if (languageTextContainer == null) {
                break missingId;
            }

            id = R.id.languageTextIcon;
            AppCompatImageView languageTextIcon = ViewBindings.findChildViewById(rootView, id);
            if (languageTextIcon == null) {
                break missingId;
            }

            id = R.id.layout_ratings;
            RelativeLayout layoutRatings = ViewBindings.findChildViewById(rootView, id);
            if (layoutRatings == null) {
                break missingId;
            }

            id = R.id.linear_view_all;
            LinearLayout linearViewAll = ViewBindings.findChildViewById(rootView, id);
            if (linearViewAll == null) {
                break missingId;
            }

            id = R.id.listview_customers;
            // The assignment cast requires the layout to use CustomersListView or a subclass for
            // R.id.listview_customers.
            CustomersListView listviewCustomers = ViewBindings.findChildViewById(rootView, id);
            if (listviewCustomers == null) {
                break missingId;
            }

            // No lookup here: the root itself becomes mainLayout, so it cannot be missing. The
            // cast throws ClassCastException if the root is not a RelativeLayout. Because it sits
            // among the lookups in field order, an absent id checked earlier is reported before
            // this cast runs.
            RelativeLayout mainLayout = (RelativeLayout) rootView;

            id = R.id.member_ratings_and_reviews_text;
            FontTextView memberRatingsAndReviewsText = ViewBindings.findChildViewById(rootView, id);
            if (memberRatingsAndReviewsText == null) {
                break missingId;
            }

            id = R.id.narrator_label;
            FontTextView narratorLabel = ViewBindings.findChildViewById(rootView, id);
            if (narratorLabel == null) {
                break missingId;
            }

            id = R.id.narrators_layout;
            FlexboxLayout narratorsLayout = ViewBindings.findChildViewById(rootView, id);
            if (narratorsLayout == null) {
                break missingId;
            }

            id = R.id.narrators_layout_container;
            LinearLayout narratorsLayoutContainer = ViewBindings.findChildViewById(rootView, id);
            if (narratorsLayoutContainer == null) {
                break missingId;
            }

            id = R.id.notify_container;
            LinearLayout notifyContainer = ViewBindings.findChildViewById(rootView, id);
            if (notifyContainer == null) {
                break missingId;
            }

            id = R.id.notify_layout;
            CardView notifyLayout = ViewBindings.findChildViewById(rootView, id);
            if (notifyLayout == null) {
                break missingId;
            }

            id = R.id.notify_message;
            FontTextView notifyMessage = ViewBindings.findChildViewById(rootView, id);
            if (notifyMessage == null) {
                break missingId;
            }

            id = R.id.notify_text;
            FontTextView notifyText = ViewBindings.findChildViewById(rootView, id);
            if (notifyText == null) {
                break missingId;
            }

            id = R.id.paying_member_container;
            RelativeLayout payingMemberContainer = ViewBindings.findChildViewById(rootView, id);
            if (payingMemberContainer == null) {
                break missingId;
            }

            id = R.id.paying_member_text;
            FontTextView payingMemberText = ViewBindings.findChildViewById(rootView, id);
            if (payingMemberText == null) {
                break missingId;
            }

            id = R.id.play_button_layout;
            RelativeLayout playButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (playButtonLayout == null) {
                break missingId;
            }

            id = R.id.play_image;
            ImageView playImage = ViewBindings.findChildViewById(rootView, id);
            if (playImage == null) {
                break missingId;
            }

            id = R.id.play_text;
            FontTextView playText = ViewBindings.findChildViewById(rootView, id);
            if (playText == null) {
                break missingId;
            }

            id = R.id.progress_bar_list;
            // Requires a ProgressBar or subclass under R.id.progress_bar_list, checked by the cast
            // on assignment.
            ProgressBar progressBarList = ViewBindings.findChildViewById(rootView, id);
            if (progressBarList == null) {
                break missingId;
            }

            id = R.id.rate_this_title_text;
            FontTextView rateThisTitleText = ViewBindings.findChildViewById(rootView, id);
            if (rateThisTitleText == null) {
                break missingId;
            }

            id = R.id.rating_big;
            StarRatingPanel ratingBig = ViewBindings.findChildViewById(rootView, id);
            if (ratingBig == null) {
                break missingId;
            }

            id = R.id.rating_narrator_medium;
            StarRatingPanel ratingNarratorMedium = ViewBindings.findChildViewById(rootView, id);
            if (ratingNarratorMedium == null) {
                break missingId;
            }

            id = R.id.rating_narrator_text;
            FontTextView ratingNarratorText = ViewBindings.findChildViewById(rootView, id);
            if (ratingNarratorText == null) {
                break missingId;
            }

            id = R.id.rating_title_text;
            FontTextView ratingTitleText = ViewBindings.findChildViewById(rootView, id);
            if (ratingTitleText == null) {
                break missingId;
            }

            id = R.id.read_all_reviews_image;
            ImageView readAllReviewsImage = ViewBindings.findChildViewById(rootView, id);
            if (readAllReviewsImage == null) {
                break missingId;
            }

            id = R.id.recyclerview_book_lists;
            // Requires a RecyclerView or subclass. Its absence stops bind just like any other id.
            RecyclerView recyclerviewBookLists = ViewBindings.findChildViewById(rootView, id);
            if (recyclerviewBookLists == null) {
                break missingId;
            }

            id = R.id.reference_image_narrator;
            ImageView referenceImageNarrator = ViewBindings.findChildViewById(rootView, id);
            if (referenceImageNarrator == null) {
                break missingId;
            }

            id = R.id.reference_image_title;
            ImageView referenceImageTitle = ViewBindings.findChildViewById(rootView, id);
            if (referenceImageTitle == null) {
                break missingId;
            }

            id = R.id.released;
            FontTextView released = ViewBindings.findChildViewById(rootView, id);
            if (released == null) {
                break missingId;
            }

            id = R.id.review_text;
            FontTextView reviewText = ViewBindings.findChildViewById(rootView, id);
            if (reviewText == null) {
                break missingId;
            }

            id = R.id.secondary_badge;
            ImageView secondaryBadge = ViewBindings.findChildViewById(rootView, id);
            if (secondaryBadge == null) {
                break missingId;
            }

            id = R.id.series_book_name_layout;
            LinearLayout seriesBookNameLayout = ViewBindings.findChildViewById(rootView, id);
            if (seriesBookNameLayout == null) {
                break missingId;
            }

            id = R.id.series_book_number;
            FontTextView seriesBookNumber = ViewBindings.findChildViewById(rootView, id);
            if (seriesBookNumber == null) {
                break missingId;
            }

            id = R.id.series_name;
            FontTextView seriesName = ViewBindings.findChildViewById(rootView, id);
            if (seriesName == null) {
                break missingId;
            }

            id = R.id.share_follow_sign_up_container;
            LinearLayout shareFollowSignUpContainer = ViewBindings.findChildViewById(rootView, id);
            if (shareFollowSignUpContainer == null) {
                break missingId;
            }

            id = R.id.share_icon;
            // A Button is required here, so a plain ImageView under R.id.share_icon would fail the
            // cast.
            Button shareIcon = ViewBindings.findChildViewById(rootView, id);
            if (shareIcon == null) {
                break missingId;
            }

            id = R.id.similar_books_layout;
            // Requires a ComposeView under R.id.similar_books_layout. Finding it does not start
            // any composition.
            ComposeView similarBooksLayout = ViewBindings.findChildViewById(rootView, id);
            if (similarBooksLayout == null) {
                break missingId;
            }

            id = R.id.small_ratings_container;
            LinearLayout smallRatingsContainer = ViewBindings.findChildViewById(rootView, id);
            if (smallRatingsContainer == null) {
                break missingId;
            }

            id = R.id.star_rating_narrator;
            StarRatingPanel starRatingNarrator = ViewBindings.findChildViewById(rootView, id);
            if (starRatingNarrator == null) {
                break missingId;
            }

            id = R.id.star_rating_title;
            StarRatingPanel starRatingTitle = ViewBindings.findChildViewById(rootView, id);
            if (starRatingTitle == null) {
                break missingId;
            }

            id = R.id.tags_label;
            FontTextView tagsLabel = ViewBindings.findChildViewById(rootView, id);
            if (tagsLabel == null) {
                break missingId;
            }

            id = R.id.tags_layout;
            RelativeLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
            if (tagsLayout == null) {
                break missingId;
            }

            id = R.id.tags_layout_container;
            LinearLayout tagsLayoutContainer = ViewBindings.findChildViewById(rootView, id);
            if (tagsLayoutContainer == null) {
                break missingId;
            }

            id = R.id.title;
            FontTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.title_label;
            FontTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }

            id = R.id.title_rating_small;
            RelativeLayout titleRatingSmall = ViewBindings.findChildViewById(rootView, id);
            if (titleRatingSmall == null) {
                break missingId;
            }

            id = R.id.unbridged;
            FontTextView unbridged = ViewBindings.findChildViewById(rootView, id);
            if (unbridged == null) {
                break missingId;
            }

            id = R.id.view_more_reviews;
            FontTextView viewMoreReviews = ViewBindings.findChildViewById(rootView, id);
            if (viewMoreReviews == null) {
                break missingId;
            }

            id = R.id.view_more_reviews_button;
            RelativeLayout viewMoreReviewsButton = ViewBindings.findChildViewById(rootView, id);
            if (viewMoreReviewsButton == null) {
                break missingId;
            }

            id = R.id.wishlist_button_layout;
            RelativeLayout wishlistButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (wishlistButtonLayout == null) {
                break missingId;
            }

            id = R.id.wishlist_image;
            ImageView wishlistImage = ViewBindings.findChildViewById(rootView, id);
            if (wishlistImage == null) {
                break missingId;
            }

            id = R.id.wishlist_text;
            FontTextView wishlistText = ViewBindings.findChildViewById(rootView, id);
            if (wishlistText == null) {
                break missingId;
            }

            id = R.id.write_a_review_button;
            FontTextView writeAReviewButton = ViewBindings.findChildViewById(rootView, id);
            if (writeAReviewButton == null) {
                break missingId;
            }

            id = R.id.writeAReviewButtonContainer;
            // Uses the camelCase id R.id.writeAReviewButtonContainer, as the next lookup also does
            // with R.id.writeAReviewButtonIcon.
            RelativeLayout writeAReviewButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (writeAReviewButtonContainer == null) {
                break missingId;
            }

            id = R.id.writeAReviewButtonIcon;
            // The last lookup. If it succeeds, every required id has been found and bind returns
            // normally.
            AppCompatImageView writeAReviewButtonIcon = ViewBindings.findChildViewById(rootView, id);
            if (writeAReviewButtonIcon == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The root is cast again for the first
            // parameter, which is the same object already held as mainLayout. Arguments must stay
            // in constructor parameter order, since many neighbouring parameters share a type and
            // a swap would still compile.
            return new ViewBookDetailsBinding((RelativeLayout) rootView, authorsLayout,
                    authorsLayoutContainer, authorsText, bookSeriesLayout, bookinfo, booklistContainer,
                    bridged, bridgementLayout, buttonMyListViewAll, buttonSignUp, buttonsLayout,
                    buttonsLayoutActual, buttonsLayoutReplacement, comingSoonEmailLayout,
                    customerReviewsContainer, customerReviewsContainerActual, description,
                    descriptionLayout, downloadButtonLayout, downloadDivider1, downloadDivider2,
                    downloadImage, downloadText, duration, emailEdittext, emailLayout,
                    howWasTheNarratorText, imageViweAll, labelFollow, languageText,
                    languageTextContainer, languageTextIcon, layoutRatings, linearViewAll,
                    listviewCustomers, mainLayout, memberRatingsAndReviewsText, narratorLabel,
                    narratorsLayout, narratorsLayoutContainer, notifyContainer, notifyLayout,
                    notifyMessage, notifyText, payingMemberContainer, payingMemberText,
                    playButtonLayout, playImage, playText, progressBarList, rateThisTitleText,
                    ratingBig, ratingNarratorMedium, ratingNarratorText, ratingTitleText,
                    readAllReviewsImage, recyclerviewBookLists, referenceImageNarrator,
                    referenceImageTitle, released, reviewText, secondaryBadge, seriesBookNameLayout,
                    seriesBookNumber, seriesName, shareFollowSignUpContainer, shareIcon,
                    similarBooksLayout, smallRatingsContainer, starRatingNarrator, starRatingTitle,
                    tagsLabel, tagsLayout, tagsLayoutContainer, title, titleLabel, titleRatingSmall,
                    unbridged, viewMoreReviews, viewMoreReviewsButton, wishlistButtonLayout,
                    wishlistImage, wishlistText, writeAReviewButton, writeAReviewButtonContainer,
                    writeAReviewButtonIcon);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/entry name, so the message identifies the view instead of showing a raw
        // integer.
        String missingId = rootView.getResources().getResourceName(id);
        // The NullPointerException reports the missing required view. Nothing is returned, and the
        // views found so far are dropped with the block's locals.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
