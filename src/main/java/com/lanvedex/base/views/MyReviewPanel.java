/*
 * Builds one review card. The four-argument constructor inflates the layout, binds the subviews
 * and copies the Review fields into the view's own fields. It then merges the server's like state
 * with the locally cached one and sets up the follow, report, like and expand controls. Likes and
 * follows change on screen before the network call returns, and are put back if the call fails.
 * Layout type 0 shows the reviewer; types 1 and 2 show the book cover, title and authors. Only the
 * four-argument constructor binds views, so the setters that touch views need an instance built
 * that way.
 */
package com.lanvedex.base.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.transition.TransitionManager;

import com.lanvedex.androidapp.R;
import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.helpers.FollowApiCalls;
import com.lanvedex.base.helpers.LikesHelper;
import com.lanvedex.base.helpers.LoggedInStateHelper;
import com.lanvedex.base.interfaces.ApplicationInterface;
import com.lanvedex.base.interfaces.GeneralSuccessFailCallbackInterface;
import com.lanvedex.base.interfaces.MainActivityListener;
import com.lanvedex.base.interfaces.MyReviewPanelListener;
import com.lanvedex.base.model.FollowMode;
import com.lanvedex.base.model.ProfilePrivacyMode;
import com.lanvedex.base.network.APIRequest;
import com.lanvedex.base.network.APIRequests;
import com.lanvedex.base.network.APIWaiter;
import com.lanvedex.base.preferences.PreferencesManager;
import com.lanvedex.base.repository.model.Review;
import com.lanvedex.base.utils.CoilHelper;
import com.lanvedex.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyReviewPanel extends FrameLayout {
    /**
     * Stays -1 unless the four-argument constructor sets it. Any value other than 0, 1 or 2 skips
     * the header setup in init.
     */
    int layoutType = -1;
    float rating = 0.0f;
    String reviewId = "", title, review, nameString, bookTitle;
    private String authors, imageURL;
    int bookId, hasVoted, numVotes;
    StarRatingPanel starRatingPanel;
    LinearLayout container, button_container;
    EllipsisTextView txtReview;
    FontTextView name, subheadingText, continueReadingButton, numLikesTv, likeTv;
    FadeInImageView profile_image;
    ImageView heartIcon, reportButton, coverImage;
    /**
     * Tracks whether the expand button is in its 'show less' state. It is toggled only by that
     * button.
     */
    boolean showingFullReview = false;
    String memberProfileImage, customerId;
    ViewGroup mMainLayout;
    View mView;
    private MyReviewPanelListener listener;
    private boolean isAnonymous, isPrivateProfile;
    FollowLabel followLabel;
    /**
     * Read by init and setCanReport together with the viewer's id to decide whether the report
     * button shows.
     */
    boolean canReport = true;
    Review mReview;
    /**
     * Used only as the location argument when following the reviewer.
     */
    private String location = "";
    private FollowMode followMode;

    public MyReviewPanel(Context context) {
        super(context);
    }

    public MyReviewPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyReviewPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The order matters: the layout must be inflated before init looks up subviews, and mReview
     * and layoutType must be set before init reads them.
     */
    public MyReviewPanel(Activity activity, Review review, int layoutType) {
        super(activity);
        mView = inflate(activity, R.layout.my_review_item_panel, this);
        mReview = review;
        this.layoutType = layoutType;
        init();
    }

    /**
     * customerId from the review must be loaded before the follow list check and the report
     * visibility check below.
     */
    private void init() {

        setSubviews();
        populateReviewData(mReview);

        PreferencesManager preferences = PreferencesManager.getInstance();
        // The signed-in viewer's id. It is compared with the reviewer's customerId to hide follow
        // and report on the viewer's own review.
        String value = preferences.getStringPreference("customerId");

        String followsList = preferences.getStringPreference("CUSTOMER_FOLLOWS_LIST");

        // A first description from the server counts. updateLikesUI replaces it later with the
        // merged counts.
        button_container.setContentDescription(hasVoted == 0 ? getResources().getString(R.string.image_desc_likes_tap_to_like, numVotes) : getResources().getString(R.string.image_desc_likes_tap_to_unlike, numVotes));

        followMode = FollowMode.CAN_FOLLOW;

        //updates the follow button
        if (followsList != null) {
            // A reviewer counts as followed when the stored follow list string contains their
            // quoted customer id. With no stored list, the mode stays CAN_FOLLOW.
            followMode = followsList.contains("\"" + customerId + "\"") ? FollowMode.FOLLOWING : FollowMode.CAN_FOLLOW;
        }
        followLabel.setFollowMode(followMode);
        followLabel.setOnClickListener(view -> handleFollowClick());

        // Anonymous or private reviewers cannot be followed. Only layout 0 removes the profile
        // click handlers, because only that layout shows the reviewer.
        if (isAnonymous || isPrivateProfile) {
            if (layoutType == 0) {
                name.setOnClickListener(null);
                profile_image.setOnClickListener(null);
            }
            followLabel.setVisibility(View.GONE);
        } else if (value != null && value.equals(customerId)) {
            followLabel.setVisibility(View.GONE);
        }

        // When no viewer id is stored, the report button keeps the visibility set by the layout.
        if (value != null) {
            reportButton.setVisibility(!value.equals(customerId) && canReport ? View.VISIBLE : View.GONE);
        }
        reportButton.setOnClickListener(v -> {
           if (listener != null)
               listener.onReportClicked(reviewId, customerId);
        });
        // Merges server and cache. Example: server voted 1 with 5 votes and the cache holds 1 with
        // 4: the cache is smaller, so it is updated to 5. A cache of 1 with 6 wins instead and 6
        // is shown. A cache whose vote flag differs from the server's always wins. With no cached
        // entry (-1), only a server 'voted' state is cached.
        if (((ApplicationInterface) ContextHolder.getApplication()).isLoggedIn()) {
            int localHasVoted = LikesHelper.getLocalHasVoted(reviewId);
            int localNumVotes = LikesHelper.getLocalNumVotes(reviewId);

            if (localHasVoted > -1) {
                if (localHasVoted == hasVoted) {
                    if (localNumVotes < numVotes)
                        LikesHelper.setLocalVoteCounts(reviewId, hasVoted, numVotes);
                    else {
                        hasVoted = localHasVoted;
                        numVotes = localNumVotes;
                    }
                } else {
                    hasVoted = localHasVoted;
                    numVotes = localNumVotes;
                }
            } else if (hasVoted == 1)
                LikesHelper.setLocalVoteCounts(reviewId, hasVoted, numVotes);
        }

        // Runs after the merge so the heart and count show the reconciled values.
        updateLikesUI(numVotes, hasVoted);

        starRatingPanel.setRating(rating);

        // Layout 0 is the reviewer header: the name and avatar, or the anonymous placeholder when
        // the reviewer is hidden.
        if (layoutType == 0) {
            name.setText(nameString);
            if (isAnonymous || isPrivateProfile) {
                profile_image.setImageResource(R.drawable.anonymous);

            } else {
                name.setTextColor(getResources().getColor(R.color.button_blue));
                profile_image.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.GONE);
                CoilHelper.INSTANCE.load(profile_image, memberProfileImage);
            }
        } else if (layoutType == 2 || layoutType == 1) {
            name.setText(bookTitle);
            subheadingText.setVisibility(View.VISIBLE);
            subheadingText.setText(authors);
            followLabel.setVisibility(View.GONE);
            name.setTextColor(getResources().getColor(R.color.button_blue));
            profile_image.setVisibility(View.GONE);
            coverImage.setVisibility(View.VISIBLE);
            CoilHelper.INSTANCE.load(coverImage, imageURL);
        }

        txtReview.setText(review);

        // show the continue reading button only once the text has been laid out and turned out to be cut off
        postDelayed(() -> {
            // INVISIBLE rather than GONE keeps the button's space reserved, so the card does not
            // change height.
            if (txtReview.hadEllipses() != true) {
                continueReadingButton.setVisibility(View.INVISIBLE);
            } else {
                continueReadingButton.setVisibility(View.VISIBLE);
                continueReadingButton.setEnabled(true);
            }
        }, 500);
    }

    private void setSubviews() {

        container = (LinearLayout) findViewById(R.id.layout_container);
        button_container = (LinearLayout) findViewById(R.id.button_container);
        reportButton = (ImageView) findViewById(R.id.image_contextual);
        heartIcon = (ImageView) findViewById(R.id.heart_icon);
        starRatingPanel = (StarRatingPanel) findViewById(R.id.rating_book);
        txtReview = (EllipsisTextView) findViewById(R.id.txt_review);
        name = (FontTextView) findViewById(R.id.name);
        subheadingText = (FontTextView) findViewById(R.id.text_subheading);
        continueReadingButton = (FontTextView) findViewById(R.id.continue_reading_button);
        numLikesTv = (FontTextView) findViewById(R.id.num_likes);
        likeTv = (FontTextView) findViewById(R.id.like_text);
        profile_image = (FadeInImageView) findViewById(R.id.profile_image);
        coverImage = (ImageView) findViewById(R.id.image_cover);
        followLabel = (FollowLabel) findViewById(R.id.label_follow);

        // The same view opens the book page in book layouts and the reviewer's profile otherwise.
        // The book path is "book/data/" followed by the numeric book id.
        name.setOnClickListener(l -> {
            if (layoutType == 2 || layoutType == 1) {
                ((MainActivityListener) ContextHolder.getActivity()).displayBookDetails("book/data/" + bookId);
            } else
                ((MainActivityListener) ContextHolder.getActivity()).displayPublicProfile(customerId);

        });
        profile_image.setOnClickListener(l -> ((MainActivityListener) ContextHolder.getActivity()).displayPublicProfile(customerId));
        coverImage.setOnClickListener(l -> ((MainActivityListener) ContextHolder.getActivity()).displayBookDetails("book/data/" + bookId));
        // The like toggle runs only when the logged-in helper returns false.
        button_container.setOnClickListener(l -> {
            if (!LoggedInStateHelper.isLoggedOutAndShowedAudiobooksFeatureModal(null, getContext()))
                likedClicked();
        });
        // Toggles between 3 lines and 999, which acts as no limit. If mMainLayout is unset or the
        // transition throws, the error is logged and the toggle still happens.
        continueReadingButton.setOnClickListener(l -> {
                    try {
                        TransitionManager.beginDelayedTransition(mMainLayout);
                    } catch (Exception e) {
                        Logger.e(e);
                    }

                    if (!showingFullReview) {
                        showingFullReview = true;
                        txtReview.setMaxLines(999);
                        continueReadingButton.setText(getResources().getString(R.string.show_less));

                    } else {
                        showingFullReview = false;
                        txtReview.setMaxLines(3);
                        continueReadingButton.setText(getResources().getString(R.string.continue_reading));
                    }
                }
        );

        // init replaces this handler with one that checks listener for null.
        reportButton.setOnClickListener(v -> listener.onReportClicked(reviewId, customerId));
    }

    /**
     * Copies the fields once. A non-numeric book id makes parseInt throw. Only the exact string
     * "1" marks the review anonymous, and privacy is compared in lower case with PRIVATE's string
     * form.
     */
    private void populateReviewData(Review mData) {
        customerId = mData.getCustomerId();
        bookId = Integer.parseInt(mData.getBookId());
        reviewId = mData.getReviewId();
        hasVoted = mData.getHasVoted();
        numVotes = mData.getNumVotes();
        title = mData.getTitle();
        rating = mData.getRating();
        review = mData.getReview();
        nameString = mData.getName();
        memberProfileImage = mData.getMemberProfileImage();
        bookTitle = mData.getBookTitle();
        authors = mData.getAuthors();
        imageURL = mData.getImageURL();
        isAnonymous = mData.isAnonymous().equals("1");
        isPrivateProfile = mData.getProfileVisibilityLevel().toLowerCase().equals(ProfilePrivacyMode.PRIVATE.toString());
    }

    /**
     * The heart shows liked only for a logged-in user with hasLiked above 0. Zero likes hides the
     * count (keeping its space) and the label, and moves the grey selector from the container onto
     * the heart. Exactly 1 uses the singular label.
     */
    void updateLikesUI(int numLikes, int hasLiked) {
        boolean isLoggedIn = ((ApplicationInterface) ContextHolder.getApplication()).isLoggedIn();
        int showLiked = isLoggedIn && hasLiked > 0 ? 1 : 0;

        heartIcon.setImageResource(showLiked == 1 ? R.drawable.like_selected : R.drawable.like_deselected);

        if (numLikes == 0) {
            button_container.setBackground(null);
            heartIcon.setBackgroundResource(R.drawable.new_general_selector_grey_empty);
            numLikesTv.setVisibility(INVISIBLE);
            likeTv.setVisibility(View.GONE);
        } else {
            button_container.setBackgroundResource(R.drawable.new_general_selector_grey_empty);
            heartIcon.setBackground(null);
            numLikesTv.setVisibility(VISIBLE);
            likeTv.setVisibility(VISIBLE);
            numLikesTv.setText(numLikes + "");
            if (numLikes == 1) {
                likeTv.setText(R.string.like);
            } else
                likeTv.setText(R.string.likes);
        }

        // Only the values 0 and 1 set a description; any other value leaves the previous one.
        if (hasLiked == 0)
            button_container.setContentDescription(getResources().getString(R.string.image_desc_likes_tap_to_like, numLikes));
        if (hasLiked == 1)
            button_container.setContentDescription( getResources().getString(R.string.image_desc_likes_tap_to_unlike, numLikes));
    }

    /**
     * Updates the screen and cache first and then posts the vote. Example: voted with 3 likes
     * becomes not voted with 2 and sends vote "0". The count never drops below 0. The previous
     * values are captured so a failed request can restore them.
     */
    void likedClicked() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("reviewId", reviewId + ""));
        final int prevHasVoted = hasVoted;
        final int prevNumVotes = numVotes;

        if (hasVoted == 1) {
            if (numVotes > 0)
                numVotes--;
            numLikesTv.setText(numVotes + "");
            params.add(new BasicNameValuePair("vote", "0"));
            hasVoted = 0;
        } else {
            numVotes++;
            params.add(new BasicNameValuePair("vote", "1"));
            hasVoted = 1;
        }

        updateLikesUI(numVotes, hasVoted);
        LikesHelper.setLocalVoteCounts(reviewId, hasVoted, numVotes);

        // Success needs no work because the screen and cache already show the new state.
        APIRequest.connect(APIRequests.V2_LIKE_REVIEW).withPostParameters(params).setWaiter(new APIWaiter() {

            @Override
            public void executionCompleted(String requestName, JSONObject data, boolean cache, String url) {
            }

            @Override
            public void executionError(String message, int code) {
                // roll back the optimistic vote change
                // Restores the state from before this request, then re-caches it so the
                // cache matches the screen.
                hasVoted = prevHasVoted;
                numVotes = prevNumVotes;

                updateLikesUI(numVotes, hasVoted);
                LikesHelper.setLocalVoteCounts(reviewId, hasVoted, numVotes);
            }
        }).fire();
    }


    // FOLLOW LABEL
    private void handleFollowClick() {
        // When the logged-in helper returns true, nothing is sent and the label is not touched.
        if(LoggedInStateHelper.isLoggedOutAndShowedAudiobooksFeatureModal(null, getContext())) {
            return;
        }

        // The label is switched before the request. Success brings followMode into line with it,
        // and failure redraws the label from the unchanged followMode and shows a toast.
        GeneralSuccessFailCallbackInterface generalSuccessFailCallbackInterface = new GeneralSuccessFailCallbackInterface() {
            @Override
            public void onSuccess() {
                followMode = followMode.invert();
            }

            @Override
            public void onFailure() {
                followLabel.setFollowMode(followMode);
                Toast.makeText(getContext(), getResources().getString(R.string.toast_cannot_perform_action), Toast.LENGTH_SHORT).show();
            }
        };
        // followMode decides the direction: FOLLOWING sends an unfollow, and any other mode sends
        // a follow with the stored location.
        if(followMode == FollowMode.FOLLOWING) {
            followLabel.setFollowMode(FollowMode.CAN_FOLLOW);
            FollowApiCalls.unFollowItem(customerId, 3,
                    generalSuccessFailCallbackInterface);
        }
        else {
            followLabel.setFollowMode(FollowMode.FOLLOWING);
            FollowApiCalls.followItem(customerId, 3, location,
                    generalSuccessFailCallbackInterface);
        }
    }

    /**
     * Recomputes the report button right away with the same rule init uses, so it can be called
     * after construction. The local customerId is the viewer's id, while this.customerId is the
     * reviewer's.
     */
    public void setCanReport(boolean b) {
        canReport = b;
            PreferencesManager preferences = PreferencesManager.getInstance();
            String customerId = preferences.getStringPreference("customerId");
            if (customerId != null)
                reportButton.setVisibility(!customerId.equals(this.customerId) && canReport ? View.VISIBLE : View.GONE);
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The container animated when the review expands or collapses. Until it is set, that
     * transition fails and is only logged.
     */
    public void setMainLayout(ViewGroup mMainLayout) {
        this.mMainLayout = mMainLayout;
    }

    /**
     * Receives report taps with the review id and reviewer id. Before it is set, the handler from
     * init ignores those taps.
     */
    public void setPanelListener(MyReviewPanelListener listener) {
        this.listener = listener;
    }
}
