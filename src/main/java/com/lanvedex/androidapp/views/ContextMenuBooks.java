/*
 * Builds and runs a full-screen action menu for one book. The constructor stores the book, a
 * screen code and a hide-animation listener, then init inflates the layout, picks which buttons
 * are visible and attaches a click handler to each. Visibility depends on login state, feature
 * flags and the book's purchase, saved, download and coming-soon state. Most handlers go through
 * hideMenu, whose aButtonIsPressed latch lets only one latch-checking action run per menu
 * instance. Actions either call back into the MainActivityListener or, for wishlist and removal,
 * fire server requests whose replies update preferences, the book and the closeInterface
 * callbacks. The listeners set through the setters are read only inside click handlers, because
 * init runs during construction.
 */
package com.lanvedex.androidapp.views;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.lanvedex.androidapp.AudiobooksApp;
import com.lanvedex.androidapp.app.R;
import com.lanvedex.androidapp.asynctasks.AudiobookDownloader;
import com.lanvedex.androidapp.helpers.YourBookHelper;
import com.lanvedex.androidapp.interfaces.BillingListener;
import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.helpers.ContextViewConst;
import com.lanvedex.base.helpers.GridSystemHelper;
import com.lanvedex.base.helpers.LoggedInStateHelper;
import com.lanvedex.base.helpers.RedeemListener;
import com.lanvedex.base.interfaces.ApplicationInterface;
import com.lanvedex.base.interfaces.BookDetailsButtonStateInterface;
import com.lanvedex.base.interfaces.ContextMenu;
import com.lanvedex.base.interfaces.MainActivityListener;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.model.FollowItem;
import com.lanvedex.base.network.APIRequest;
import com.lanvedex.base.network.APIRequests;
import com.lanvedex.base.network.APIWaiter;
import com.lanvedex.base.network.CrashlyticsLog;
import com.lanvedex.base.network.EventTracker;
import com.lanvedex.base.preferences.FeatureCheck;
import com.lanvedex.base.preferences.PreferencesManager;
import com.lanvedex.base.ui.Alerts;
import com.lanvedex.base.utils.BookHelper;
import com.lanvedex.base.utils.CoilHelper;
import com.lanvedex.base.utils.ScreenUtil;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.base.views.LinearLayoutTouchDisable;
import com.lanvedex.base.views.StarRatingPanel;
import com.lanvedex.log.Logger;
import com.lanvedex.navigation.FragmentNavigator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//Context menu showing the actions for a selected book
public class ContextMenuBooks extends LinearLayout implements ContextMenu {
    /**
     * Selects, in the switch inside init, which buttons stay visible for the calling screen.
     * Values 0, 1, 2, 3, 5 and 6 have cases; any other value leaves the earlier visibility choices
     * unchanged.
     */
    private final int contentContext;
    Context mContext;
    View mView;
    //layouts
    RelativeLayout main_layout;
    LinearLayout gesture_layout;
    LinearLayout buttons_layout;
    LinearLayout actual_layout;
    //views
    FontTextView title;
    FontTextView author;
    FontTextView hours;
    ImageView cover;
    StarRatingPanel rating;
    CardView card_view;
    //buttons
    LinearLayout follow_button;
    LinearLayout remove_button;

    LinearLayoutTouchDisable play_button;
    FontTextView play_text;

    LinearLayoutTouchDisable download_button;
    LinearLayout add_to_wishlist_button;
    LinearLayout remove_from_wishlist_button;
    LinearLayout book_detail_button;
    LinearLayoutTouchDisable review_button;
    LinearLayoutTouchDisable addToListButton;

    LinearLayoutTouchDisable makeNewListButton;


    FontTextView cancel_button;
    LinearLayout follow_buttons_container;
    //flag for displaying menu
    boolean isShowingContextMenu = false;
    //gestures
    private final GestureDetector mGestureDetector;
    /**
     * Cleared by disableGestures once a follow button is tapped. After that, onFling no longer
     * dismisses the menu and reports the fling as unhandled.
     */
    private boolean gesturesEnabled = true;
    /**
     * String for the location of the button in the app, for analytic tracking
     */
    private String location = "";
    //the book that will be displayed
    Book book;
    /**
     * The card, play, details, review and booklist handlers call this listener without a null
     * check, so setBookDetailsFragmentListener must run before any of those buttons can be tapped.
     */
    MainActivityListener bookDetailsFragmentListener;
    /**
     * Optional: every use is guarded by a null check, so leaving it unset only means no
     * state-change or closed notifications are sent.
     */
    private ContextViewConst.ContextViewClosedInterface closeInterface;
    //api provider
    ApplicationInterface appInterface = (ApplicationInterface) ContextHolder.getApplication();
    /**
     * One-shot latch shared by hideMenu and the button handlers. The first hideMenu call sets it;
     * from then on, handlers that check it return at once and later hideMenu calls skip the
     * animation, so at most one such action runs per menu.
     */
    boolean aButtonIsPressed = false;
    /**
     * Listener for when the menu is hidden and the corresponding animation completes
     */
    ContextViewConst.ContextMenuHideAnimationStatus contextMenuHideAnimationStatusListener;

    /**
     * The gesture detector is built before the fields are assigned, and init runs last because it
     * reads book, contentContext and mContext. Values passed later through the setters are
     * therefore not available while init runs, only inside the handlers it attaches.
     */
    public ContextMenuBooks(Context mContext, Book book, int contentContext, ContextViewConst.ContextMenuHideAnimationStatus contextMenuHideAnimationStatusListener) {
        super(mContext);
        //set up gestures (the mContext field is not assigned yet at this point)
        mGestureDetector = new GestureDetector(this.mContext, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent ev) {
                //nothing
                return false;
            }

            @Override
            public void onShowPress(MotionEvent ev) {
                //nothing
            }

            @Override
            public boolean onScroll(MotionEvent ev1, MotionEvent ev2, float distanceX, float distanceY) {
                //nothing
                return false;

            }

            @Override
            public void onLongPress(MotionEvent ev) {
                //nothing
            }

            @Override
            public boolean onFling(MotionEvent ev1, MotionEvent ev2, float velocityX, float velocityY) {
                // A fling can arrive without its start event; without both points there is no
                // vertical distance to measure.
                if (ev2 == null || ev1 == null)
                    return false;
                if (gesturesEnabled) {
                    float distanceY = ev2.getY() - ev1.getY();
                    // A positive distance means the finger moved down the screen. The menu hides
                    // when it moved more than 15 pixels and at least one of the two events had a
                    // single pointer; for example, a start at y=200 and an end at y=240 gives 40
                    // and dismisses.
                    if (((ev2.getPointerCount() <= 1 || ev1.getPointerCount() <= 1)) && distanceY > 15)

                        hideMenu();
                    // Returned whenever gestures are enabled, whether or not the swipe was long
                    // enough to hide the menu.
                    return true;
                } else
                    return false;
            }


            @Override
            public boolean onDown(MotionEvent ev) {
                return false;
            }
        });
        //save pointers
        this.mContext = mContext;
        this.book = book;
        this.contentContext = contentContext;
        this.contextMenuHideAnimationStatusListener = contextMenuHideAnimationStatusListener;
        //initialize
        init();
    }

    /**
     * Sizes everything to the grid. The card's height and the cover's width and height all take
     * the GRID_2x1 aligned width, which makes the cover square. Each action button gets a left
     * inset of one column plus one margin, general_padding above and below, and none on the right.
     * This must run after every button field is looked up, since it dereferences each of them.
     */
    void resizeToGrid() {
        int gridWidth = GridSystemHelper.getAlignedWidth(GridSystemHelper.GRID_2x1);
        //resize the card view to fit (height)
        ViewGroup.LayoutParams params1 = card_view.getLayoutParams();
        params1.height = gridWidth;
        card_view.setLayoutParams(params1);
        //resize the image
        ViewGroup.LayoutParams params2 = cover.getLayoutParams();
        params2.width = gridWidth;
        params2.height = gridWidth;
        cover.setLayoutParams(params2);
        //all buttons to 1 column
        play_button.setPadding(GridSystemHelper.getOneColumnOneMargin(), getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding), 0, getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding));
        download_button.setPadding(GridSystemHelper.getOneColumnOneMargin(), getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding), 0, getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding));
        addToListButton.setPadding(GridSystemHelper.getOneColumnOneMargin(), getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding), 0, getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding));
        makeNewListButton.setPadding(GridSystemHelper.getOneColumnOneMargin(), getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding), 0, getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding));

        remove_button.setPadding(GridSystemHelper.getOneColumnOneMargin(), getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding), 0, getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding));
        add_to_wishlist_button.setPadding(GridSystemHelper.getOneColumnOneMargin(), getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding), 0, getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding));
        remove_from_wishlist_button.setPadding(GridSystemHelper.getOneColumnOneMargin(), getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding), 0, getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding));
        book_detail_button.setPadding(GridSystemHelper.getOneColumnOneMargin(), getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding), 0, getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding));
        review_button.setPadding(GridSystemHelper.getOneColumnOneMargin(), getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding), 0, getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding));
        follow_button.setPadding(GridSystemHelper.getOneColumnOneMargin(), getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding), 0, getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding));
    }

    /**
     * Inflates the layout into this view, then sets visibility in a fixed order where later steps
     * override earlier ones: login and feature flags, follow buttons, download state, the
     * per-screen switch, the purchase override and coming-soon dimming. Click handlers and the
     * book's text, cover and rating are filled in last.
     */
    void init() {
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this LinearLayout and returns
        // this view, so mView is the menu itself.
        mView = inflater.inflate(R.layout.context_view, this);
        main_layout = (RelativeLayout) mView.findViewById(R.id.main_layout);
        card_view = (CardView) mView.findViewById(R.id.card_view);
        //main info
        cover = (ImageView) mView.findViewById(R.id.cover);
        title = (FontTextView) mView.findViewById(R.id.title);
        author = (FontTextView) mView.findViewById(R.id.author);
        rating = (StarRatingPanel) mView.findViewById(R.id.rating);
        hours = (FontTextView) mView.findViewById(R.id.hours);

        //buttons
        buttons_layout = (LinearLayout) mView.findViewById(R.id.buttons_layout);

        // Kept local because it is only used in case 5 of the switch, where it is dimmed and made
        // untouchable.
        LinearLayoutTouchDisable not_follow_layout = (LinearLayoutTouchDisable) mView.findViewById(R.id.not_follow_layout);

        play_button = (LinearLayoutTouchDisable) mView.findViewById(R.id.play_button);
        play_text = (FontTextView) mView.findViewById(R.id.play_text);
        download_button = (LinearLayoutTouchDisable) mView.findViewById(R.id.download_button);
        remove_button = (LinearLayout) mView.findViewById(R.id.remove_button);
        add_to_wishlist_button = (LinearLayout) mView.findViewById(R.id.add_to_wishlist_button);
        remove_from_wishlist_button = (LinearLayout) mView.findViewById(R.id.remove_from_wishlist_button);
        book_detail_button = (LinearLayout) mView.findViewById(R.id.book_detail_button);
        review_button = (LinearLayoutTouchDisable) mView.findViewById(R.id.review_button);
        gesture_layout = (LinearLayout) mView.findViewById(R.id.gesture_layout);
        actual_layout = (LinearLayout) mView.findViewById(R.id.actual_layout);

        addToListButton = (LinearLayoutTouchDisable) mView.findViewById(R.id.add_to_list_button);
        makeNewListButton = (LinearLayoutTouchDisable) mView.findViewById(R.id.make_new_list);


        if (ScreenUtil.isScreenReaderOn()) {
            gesture_layout.setLongClickable(false);
        }
        // Login state is read once here; the coming-soon check and the download handler query
        // appInterface again rather than reusing this value.
        boolean isLoggedIn = AudiobooksApp.getInstance().isLoggedIn();

        // Booklist buttons appear only when the feature is on and the user is logged in. The add
        // button leaves the menu open, while the create button hands over a one-book list and then
        // hides the menu.
        if (FeatureCheck.shouldShowBooklists()) {
            addToListButton.setVisibility(isLoggedIn ? VISIBLE : GONE);
            addToListButton.setOnClickListener(view -> bookDetailsFragmentListener.showAddBookToBookListsDialog(book.getId()));

            makeNewListButton.setVisibility(isLoggedIn ? VISIBLE : GONE);
            makeNewListButton.setOnClickListener(view -> {
                // Double-brace initialisation creates an anonymous ArrayList subclass that holds
                // just this book.
                ArrayList<Book> bookArray = new ArrayList<Book>() {{
                    add(book);
                }};
                bookDetailsFragmentListener.showBookListCreateFragment(bookArray);
                hideMenu();
            });
        } else {
            addToListButton.setVisibility(GONE);
            makeNewListButton.setVisibility(GONE);
        }

        // Download starts hidden when logged out or when forced sample listening is on. Later
        // steps can hide it again, but nothing below makes it visible.
        if (!isLoggedIn) {
            download_button.setVisibility(GONE);
        } else if (FeatureCheck.isForceSampleListeningEnabled()) {
            download_button.setVisibility(GONE);
        } else {
            download_button.setVisibility(View.VISIBLE);
        }
        review_button.setVisibility(isLoggedIn ? VISIBLE : GONE);


        //follow button an associated
        follow_button = (LinearLayout) mView.findViewById(R.id.follow_button);
        follow_buttons_container = (LinearLayout) mView.findViewById(R.id.follow_buttons_container);
        // Cleared before filling, so the container holds only the buttons built here for this
        // book.
        follow_buttons_container.removeAllViews();
        // Both lists must be non-null for any follow button to be built. If either is null, the
        // whole follow section is hidden, including the series button.
        if (book.getAuthorFollowItemArrayList() != null && book.getNarratorFollowItemArrayList() != null) {


            //add author follow buttons
            for (FollowItem authorItem :
                    book.getAuthorFollowItemArrayList()) {
                // The button receives location as it is during construction, so a value given
                // later through setLocation does not reach it.
                ContextViewButton author_follow_button_temp = new ContextViewButton(mContext, location);
                author_follow_button_temp.setImage(R.drawable.author_icon_grey);
                author_follow_button_temp.setText(getResources().getString(R.string.author) + ": " + authorItem.getName());
                author_follow_button_temp.getButton().setOnClickListener(v -> {
                    // The tap goes ahead only when the helper returns false; hideMenu is handed to
                    // the helper. Gestures are then turned off so a swipe cannot close the menu
                    // while the follow state changes.
                    if (!LoggedInStateHelper.isLoggedOutAndShowedAudiobooksFeatureModal(this::hideMenu, mContext)) {
                        disableGestures();
                        author_follow_button_temp.tapped(authorItem.getUniqueId(), 1);
                    }
                });
                // Loads the stored follow state for this author before the button is shown, using
                // the same id and code 1 that the tap handler passes.
                author_follow_button_temp.updateStateFromDatabase(authorItem.getUniqueId(), 1);
                follow_buttons_container.addView(author_follow_button_temp);
            }
            //add narrator follow buttons
            for (FollowItem narratorItem :
                    book.getNarratorFollowItemArrayList()) {
                ContextViewButton narrator_follow_button_temp = new ContextViewButton(mContext, location);
                narrator_follow_button_temp.setImage(R.drawable.narrator_icon_grey);
                narrator_follow_button_temp.setText(getResources().getString(R.string.narrator_colon) + " " + narratorItem.getName());
                // Narrator buttons use code 2 for both the state lookup and the tap, with the same
                // login check and gesture lock as author buttons.
                narrator_follow_button_temp.updateStateFromDatabase(narratorItem.getUniqueId(), 2);
                narrator_follow_button_temp.getButton().setOnClickListener(v -> {
                    if (!LoggedInStateHelper.isLoggedOutAndShowedAudiobooksFeatureModal(this::hideMenu, mContext)) {
                        disableGestures();
                        narrator_follow_button_temp.tapped(narratorItem.getUniqueId(), 2);
                    }
                });

                follow_buttons_container.addView(narrator_follow_button_temp);
            }

            //if the book is in a series, add a follow series button
            if (book.isSeries()) {
                ContextViewButton series_follow_button_temp = new ContextViewButton(mContext, location);
                series_follow_button_temp.setImage(R.drawable.series_icon_grey);
                series_follow_button_temp.setText(getResources().getString(R.string.series) + ": " + book.getSeriesTitle());
                series_follow_button_temp.updateStateFromDatabase("" + book.getSeriesUniqueId(), 0);
                series_follow_button_temp.getButton().setOnClickListener(v -> {
                    if (!LoggedInStateHelper.isLoggedOutAndShowedAudiobooksFeatureModal(this::hideMenu, mContext)) {
                        disableGestures();
                        // Only the series button gets a translucent grey background when tapped.
                        series_follow_button_temp.setBackgroundResource(R.color.NEWGrey2Trans);
                        series_follow_button_temp.tapped(book.getSeriesUniqueId(), 0);
                    }
                });

                follow_buttons_container.addView(series_follow_button_temp);
            }
        } else {
            //...or, if the book is missing some follow items, be safe and don't display any of them
            follow_button.setVisibility(GONE);
        }
        //no download button if the book is already downloaded
        if (AudiobookDownloader.isDownloadCompleteForBook(book)) {
            download_button.setVisibility(View.GONE);
        }


        //handle buttons depending on where the controller is called
        switch (contentContext) {
            // Case 0 hides both wishlist buttons and leaves remove and details as they are.
            case 0:
                add_to_wishlist_button.setVisibility(View.GONE);
                remove_from_wishlist_button.setVisibility(View.GONE);
                break;

            // Case 1 hides both wishlist buttons and the remove button.
            case 1:
                add_to_wishlist_button.setVisibility(View.GONE);
                remove_from_wishlist_button.setVisibility(View.GONE);
                remove_button.setVisibility(View.GONE);
                break;

            // Case 2 hides add-to-wishlist and remove, shows remove-from-wishlist only for saved
            // books, and hides download unless the book is purchased or free.
            case 2:
                add_to_wishlist_button.setVisibility(View.GONE);
                //only show the remove button if the book is in the wishlist
                if (!book.isSaved()) {
                    remove_from_wishlist_button.setVisibility(View.GONE);
                } else remove_from_wishlist_button.setVisibility(View.VISIBLE);
                remove_button.setVisibility(View.GONE);
                //if the book is an unlimited book.... and the user doesnt own the book, then hide the download btn
                if (!book.getIsPurchased() && !book.getIsFree())
                    download_button.setVisibility(View.GONE);
                break;
            // Case 3 hides remove and details, then lets updateBookOpButtons choose the wishlist
            // button and drop either download or remove.
            case 3:
                remove_button.setVisibility(View.GONE);
                book_detail_button.setVisibility(View.GONE);
                updateBookOpButtons();
                break;
            // Case 5 hides details and applies updateBookOpButtons, so remove stays only for books
            // already in the user's books. It also dims not_follow_layout to 20% opacity, disables
            // it and blocks its touches.
            case 5:
                book_detail_button.setVisibility(View.GONE);
                updateBookOpButtons();
                not_follow_layout.setAlpha(0.2f);
                not_follow_layout.setEnabled(false);
                not_follow_layout.disableTouch();
                break;
            // Case 6 only applies updateBookOpButtons and keeps the details button.
            case 6:
                updateBookOpButtons();
                break;


        }
        // Runs after the switch, so a purchased book never shows either wishlist button, even when
        // case 2 or updateBookOpButtons made one visible.
        if (book.getIsPurchased()) {
            add_to_wishlist_button.setVisibility(View.GONE);
            remove_from_wishlist_button.setVisibility(View.GONE);
        }

        play_text.setText(R.string.play);
        // A coming-soon book keeps play, download and review on screen but at 20% opacity,
        // disabled and with touches blocked. Its wishlist buttons are also removed for a
        // logged-out user.
        if (book.getIsComingSoon()) {
            play_button.setAlpha(0.2f);
            play_button.setEnabled(false);
            play_button.disableTouch();

            download_button.setAlpha(0.2f);
            download_button.setEnabled(false);
            download_button.disableTouch();

            review_button.setAlpha(0.2f);
            review_button.setEnabled(false);
            review_button.disableTouch();

            //book is coming soon, and the customer isn't logged in, don't allow them to push the wishlist button.
            if (!appInterface.isLoggedIn()) {
                remove_from_wishlist_button.setVisibility(GONE);
                add_to_wishlist_button.setVisibility(GONE);
            }


        }
        //click on card view => display details or view
        card_view.setOnClickListener(v -> {

            // Checking the latch first means only the first action per menu goes ahead; hideMenu
            // sets the latch itself, so details open once.
            if (aButtonIsPressed) return;
            hideMenu();
            aButtonIsPressed = true;
            bookDetailsFragmentListener.displayBookDetails(book);

        });

        // Every touch on the gesture layer goes to the detector for swipe-down detection and is
        // also forwarded to actual_layout, so its children still receive it. Returning false
        // leaves the event unconsumed by this listener.
        gesture_layout.setOnTouchListener((v, event) -> {
            mGestureDetector.onTouchEvent(event);
            actual_layout.dispatchTouchEvent(event);
            return false;
        });


        // The menu starts hiding first, so closeInterface gets contextViewClosed from hideMenu
        // before onRemoveBook. deleteBook performs the local removal and the server call in
        // between.
        remove_button.setOnClickListener(v -> {

            if (aButtonIsPressed) return;
            hideMenu();
            aButtonIsPressed = true;
            //call your api and remove the book from server
            deleteBook();
            if (closeInterface != null) {
                closeInterface.onRemoveBook();
            }
        });

        add_to_wishlist_button.setOnClickListener(v -> {

            if (aButtonIsPressed) return;
            hideMenu();
            aButtonIsPressed = true;
            // The wishlist request is sent only when the helper returns false; passing null gives
            // the helper no callback to run.
            if (!LoggedInStateHelper.isLoggedOutAndShowAudiobooksSaveModal(null, mContext))
                addToWishlist();
        });

        remove_from_wishlist_button.setOnClickListener(v -> {

            if (aButtonIsPressed) return;
            hideMenu();
            aButtonIsPressed = true;
            if (!LoggedInStateHelper.isLoggedOutAndShowAudiobooksSaveModal(null, mContext))
                removeFromWishlist();
        });

        play_button.setOnClickListener(v -> {
            if (aButtonIsPressed) return;
            hideMenu();
            aButtonIsPressed = true;

            bookDetailsFragmentListener.onPlayButtonClicked(book, "contextMenu");
        });
        // Unlike the other buttons, this handler does not check the latch. hideMenu may return
        // early, but the download steps below still run on every tap.
        download_button.setOnClickListener(v -> {

            hideMenu();
            //start download of book through api, if user access allows
            EventTracker.getInstance().sendPlayBookEvent(book.isAbridged(), book.getAuthor(), book.getId(), book.getDurationInSeconds(),
                    book.getTitle(), "download", BookHelper.isSampleHack(book), location, "source");
            // Both tracking calls run before any access check, so every tap is recorded whatever
            // the outcome below.
            EventTracker.getInstance().logCrashlytics(new CrashlyticsLog.TappedDownload(book.getTitle()));

            //check if the book already exists
            if (appInterface.isInYourBooks(book)) {
                // A book already in the library ends here with a toast and a state-update
                // callback, before any account or access check.
                Toast.makeText(mContext, getResources().getString(R.string.this_book_is_already_added_to_library), Toast.LENGTH_LONG).show();
                if (closeInterface != null)
                    closeInterface.onDownloadStateUpdated();
                return;
            }
            //is the user on an old unlimited account with more than one book?
            if (appInterface.isUnlimitedCustomerOldABC() && appInterface.getBookCount() > 1 && !appInterface.isInYourBooks(book)) {

                // Blocks accounts for which isUnlimitedCustomerOldABC is true once getBookCount
                // exceeds 1. No request is made and closeInterface is not told.
                Alerts.displayError(getResources().getString(R.string.unlimited_limit_message));
                return;
            }
            //if not logged in display login prompt
            if (!appInterface.isLoggedIn()) {

                // A logged-out user can still add a free book straight to the library. A paid book
                // instead leads to the login or signup prompt, shown only when an activity and the
                // listener both exist.
                if (book.getIsFree()) {
                    appInterface.addToLibrary(book);
                    Toast.makeText(mContext, getResources().getString(R.string.book_added_part_1) + book.getMainTitle() + getResources().getString(R.string.book_added_part_2), Toast.LENGTH_LONG).show();
                    //callback to update ui display library is updated;
                    if (closeInterface != null)
                        closeInterface.onDownloadStateUpdated();
                }
                //is a paid book, so display login/signup prompt
                else {
                    if (ContextHolder.getActivity() != null && bookDetailsFragmentListener != null)
                        bookDetailsFragmentListener.onDisplayLoginOrSignupPrompt(
                                getResources().getString(R.string.login_required_title),
                                getResources().getString(R.string.login_required_message),
                                book, "download");
                }
                return;
            }
            //the user already has access to the book, add it to the library
            if (appInterface.isInListenHistory(book) || book.getIsFree() || book.getHasListened() || book.getIsPurchased()) {
                // Any one of these four conditions counts as existing access, so the book is added
                // without a redeem check.
                appInterface.addToLibrary(book);
                Toast.makeText(mContext, getResources().getString(R.string.book_added_part_1) + book.getMainTitle() + getResources().getString(R.string.book_added_part_2), Toast.LENGTH_LONG).show();
                //callback to update display when library is updated
                if (closeInterface != null)
                    closeInterface.onDownloadStateUpdated();
                return;
            }
            //otherwise check whether the book can be redeemed
            else {

                // Handles the two outcomes of the redeem check: a redeemed book is added as in the
                // cases above, and an in-app purchase is passed to the current activity's billing
                // handler.
                RedeemListener redeemListener = new RedeemListener() {
                    @Override
                    public void onBookRedeemed(Book book) {

                        ((Runnable) () -> {
                            // The wrapping Runnable is run at once, so this work happens on
                            // whichever thread delivers onBookRedeemed.
                            appInterface.addToLibrary(book);
                            Toast.makeText(mContext, getResources().getString(R.string.book_added_part_1) + book.getMainTitle() + getResources().getString(R.string.book_added_part_2), Toast.LENGTH_LONG).show();
                            //callback to update data
                            if (closeInterface != null)
                                closeInterface.onDownloadStateUpdated();

                        }).run();
                    }

                    @Override
                    public void onIAPCreditPurchase(Book book, String newPurchaseFlow) {
                        // The activity is cast to BillingListener without a type check, so it must
                        // implement that interface. A null activity or book skips the purchase.
                        BillingListener listener = (BillingListener) ContextHolder.getActivity();
                        if (book != null && listener != null) {
                            listener.handleIAPBookPurchase(book, result -> {
                                // After a successful purchase, the primary fragment switches its
                                // buttons to the purchased state if it implements
                                // BookDetailsButtonStateInterface. A failed result changes nothing
                                // here; the callback always returns null.
                                if (result) {
                                    FragmentNavigator navigator = (FragmentNavigator) ContextHolder.getActivity();
                                    if (navigator != null) {
                                        Fragment f = navigator.getPrimaryFragment();
                                        if (f instanceof BookDetailsButtonStateInterface) {
                                            ((BookDetailsButtonStateInterface) f).onChangeButtonsToPurchasedState();
                                        }
                                    }
                                }
                                return null;
                            });
                        }
                    }
                };

                // Without a listener the redeem check is skipped, and the tap ends with no
                // message.
                if (bookDetailsFragmentListener != null)
                    bookDetailsFragmentListener.onCheckRedeemState(book, ContextHolder.getActivity(), redeemListener, "download");
            }


        });
        book_detail_button.setOnClickListener(v -> {
            if (aButtonIsPressed) return;
            hideMenu();
            aButtonIsPressed = true;

            bookDetailsFragmentListener.displayBookDetails(book);

        });

        review_button.setOnClickListener(v -> {

            if (aButtonIsPressed) return;
            hideMenu();
            aButtonIsPressed = true;
            //trigger call back that displays the add review screen
            bookDetailsFragmentListener.displayAddReview(book);

        });
        //hide on tap on cancel
        cancel_button = (FontTextView) mView.findViewById(R.id.cancel_button);
        // Cancel only hides the menu. After disableGestures it reads done, but the action is the
        // same.
        cancel_button.setOnClickListener(v -> hideMenu());

        //finally filling out the data
        resizeToGrid();

        //===make image request for book
        //request image
        cover.setImageBitmap(null);
        CoilHelper.INSTANCE.load(cover, book.getCoverUrl());
        // Color.parseColor throws on a colour string it cannot read. The exception is logged and
        // the cover background is left unset, so the rest of the menu is still filled in.
        try {
            cover.setBackgroundColor(Color.parseColor(book.getIconBackgroundColor()));
        } catch (Exception e) {
            Logger.e(e);
        }
        title.setText(book.getTitle());
        author.setText(book.getAuthor());
        String bookLen = BookHelper.getBookDurationTextForAdapter(book);
        hours.setText(bookLen);
        rating.setRating(book.getRating());
    }

    /**
     * Shows exactly one of the two wishlist buttons, based on book.isSaved. It then keeps only the
     * action that fits library membership: a book already in the user's books loses download, and
     * any other book loses remove. It is called only from the switch in init, so the purchase and
     * coming-soon steps after it can still override its choices.
     */
    private void updateBookOpButtons() {
        if (book.isSaved()) {
            add_to_wishlist_button.setVisibility(GONE);
            remove_from_wishlist_button.setVisibility(VISIBLE);
        } else {
            remove_from_wishlist_button.setVisibility(GONE);
            add_to_wishlist_button.setVisibility(VISIBLE);
        }
        if (YourBookHelper.getInstance().isInYourBooks(book)) {
            download_button.setVisibility(GONE);
        } else {
            remove_button.setVisibility(GONE);
        }
    }

    //disables Gestures
    private void disableGestures() {
        // Only onFling reads this flag, so the cancel button and the card can still close the menu
        // afterwards.
        gesturesEnabled = false;
        //change text of cancel to done
        cancel_button.setText(R.string.done);

    }

    //adds book to wishlist
    private void addToWishlist() {
        //Analytics
        EventTracker.getInstance().sendAddBookToWishlistEvent();
        EventTracker.getInstance().logCrashlytics(new CrashlyticsLog.TappedWishlist(book.getTitle(), true));
        //send add request to server
        APIRequest.connect(APIRequests.V2_ADDTOSAVED).addToUri("/" + book.getId()).setIsSecure(true).fire(new APIWaiter() {
            @Override
            public void executionCompleted(String url, JSONObject jsonResponse, boolean fromCache, String requestType) {
                // A reply without a status counts as failure. Only the exact strings success and
                // failure are handled here, so any other status shows nothing.
                String status = jsonResponse.optString("status", "failure");
                if (status.equals("success")) {
                    //update preferences to update the state of the book
                    PreferencesManager.getInstance().setStringPreference("isSaved_" + book.getId(), "1");
                    book.updateIsSaved(true);
                    //callback to update data
                    if (closeInterface != null)
                        closeInterface.onWishListStateUpdated();
                    Toast.makeText(mContext, getResources().getString(R.string.successfully_added_book_part_1) + book.getTitle() + getResources().getString(R.string.successfully_added_book_part_2), Toast.LENGTH_LONG).show();
                } else if (status.equals("failure")) {
                    String errorMessage = getResources().getString(R.string.error_saving_book);
                    //attempt to decode the inner json for error message
                    try {
                        // getJSONObject throws when data is missing or is not an object, which
                        // lands in the catch and keeps the generic message; a data object without
                        // a message also keeps it.
                        JSONObject errorData = jsonResponse.getJSONObject("data");
                        if (errorData != null) {

                            errorMessage = errorData.optString("message", errorMessage);

                        }
                    } catch (JSONException e) {
                        Logger.e(e);
                    }
                    Alerts.displayError(errorMessage);
                }
            }

            @Override
            public void executionError(String errorMessage, int errorCode) {
                // Transport failures always show the generic save error and ignore the error text
                // and code passed in.
                String msg = getResources().getString(R.string.error_saving_book);
                Alerts.displayError(msg);
            }
        });

    }

    //removes book from wishlist
    private void removeFromWishlist() {
        //Analytics
        EventTracker.getInstance().sendRemoveBookFromWishlistEvent();
        EventTracker.getInstance().logCrashlytics(new CrashlyticsLog.TappedWishlist(book.getTitle(), false));
        //send remove request to server
        APIRequest.connect(APIRequests.V2_REMOVEFROMSAVED).addToUri("/" + book.getId()).setIsSecure(true).fire(new APIWaiter() {
            @Override
            public void executionCompleted(String url, JSONObject jsonResponse, boolean fromCache, String requestType) {
                // Unlike addToWishlist, every status other than success, including a missing one,
                // shows an error here.
                String status = jsonResponse.optString("status", "failure");
                if (status.equals("success")) {
                    //update preferences to update the state of the book
                    PreferencesManager.getInstance().setStringPreference("isSaved_" + book.getId(), "0");
                    book.updateIsSaved(false);
                    //callback to update data
                    if (closeInterface != null)
                        closeInterface.onWishListStateUpdated();
                    Toast.makeText(mContext, getResources().getString(R.string.successfully_removed_book_part_1) + book.getTitle() + getResources().getString(R.string.successfully_removed_book_part_2), Toast.LENGTH_LONG).show();
                    //update wishlist in back ground
                    AudiobooksApp.getInstance().refreshWishlists(false);
                } else {
                    String errorMessage = getResources().getString(R.string.error_unsaving_book);
                    //attempt to decode the inner json for error message
                    try {
                        JSONObject errorData = jsonResponse.getJSONObject("data");
                        if (errorData != null) {

                            errorMessage = errorData.optString("message", errorMessage);

                        }
                    } catch (JSONException e) {
                        Logger.e(e);
                    }
                    Alerts.displayError(errorMessage);
                }
            }

            @Override
            public void executionError(String errorMessage, int errorCode) {
                String msg = getResources().getString(R.string.error_unsaving_book);
                Alerts.displayError(msg);
            }
        });

    }

    @Override
    public void showMenu() {
        //set visibility to visible
        main_layout.setVisibility(VISIBLE);
        //get animation object
        Animation anim = AnimationUtils.loadAnimation(ContextHolder.getActivity(), R.anim.library_context_menu_show_animation);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // The menu is visible as soon as the animation starts.
        main_layout.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // isShowingContextMenu becomes true only once the show animation ends, so during
                // the animation the menu is visible but not yet flagged as showing.
                isShowingContextMenu = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                main_layout.setVisibility(VISIBLE);

            }
        });
    }


    @Override
    public void hideMenu() {
        // Hiding happens at most once per instance. Because button handlers rely on this call to
        // set the latch, the first hide also blocks every latch-checking button.
        if (aButtonIsPressed) {
            return;
        } else {
            aButtonIsPressed = true;
        }

        //get animation object
        Animation anim = AnimationUtils.loadAnimation(ContextHolder.getActivity(), R.anim.library_context_menu_hide_animation);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        main_layout.startAnimation(anim);
        // contextViewClosed, at the end of this method, fires right after the animation starts,
        // while animationDone waits for it to end, so the two listeners hear about the close at
        // different times.
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                // Only here, after the animation, does the layout become GONE and the
                // constructor's listener receive animationDone.
                main_layout.setVisibility(GONE);
                isShowingContextMenu = false;
                if (contextMenuHideAnimationStatusListener != null) {
                    contextMenuHideAnimationStatusListener.animationDone();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        //callback that the menu is hidden
        if (this.closeInterface != null)
            closeInterface.contextViewClosed();
    }

    /**
     * Removes the book from the local list first, whatever the login state. For a logged-in user
     * it then asks the server to drop the book from current listens; a failed request leaves the
     * local removal in place.
     */
    void deleteBook() {

        YourBookHelper.getInstance().removeBook(book);

        //if not logged in, there is nothing to remove on the server
        if (!appInterface.isLoggedIn()) return;

        APIRequest.connect(APIRequests.V2_REMOVE_FROM_CURRENT_LISTENS)
                .addToUri("/" + book.getId())
                .setIsSecure(true)
                .fire(new APIWaiter() {
                    @Override
                    public void executionCompleted(String url, JSONObject jsonResponse, boolean fromCache, String requestType) {
                        String status = jsonResponse.optString("status", "failure");
                        // Success refreshes the app's current listens. Only a status of failure
                        // shows an error; any other status is ignored.
                        if (status.equals("success")) {
                            //refresh the current listens
                            AudiobooksApp.getInstance().refreshCurrentListens();

                        } else if (status.equals("failure")) {
                            String errorMessage = getResources().getString(R.string.error_saving_book);
                            //attempt to decode the inner json for error message
                            try {
                                JSONObject errorData = jsonResponse.getJSONObject("data");
                                if (errorData != null) {

                                    errorMessage = errorData.optString("message", errorMessage);

                                }
                            } catch (JSONException e) {
                                Logger.e(e);
                            }
                            Alerts.displayError(errorMessage);
                        }
                    }

                    @Override
                    public void executionError(String errorMessage, int errorCode) {
                        String msg = getResources().getString(R.string.error_saving_book);
                        Alerts.displayError(msg);
                    }
                });
    }

    /**
     * Read only inside click handlers, so calling this after construction still reaches every
     * action that uses it.
     */
    public void setBookDetailsFragmentListener(MainActivityListener bookDetailsFragmentListener) {
        this.bookDetailsFragmentListener = bookDetailsFragmentListener;
    }

    public void setCloseInterface(ContextViewConst.ContextViewClosedInterface closeInterface) {
        this.closeInterface = closeInterface;
    }

    /**
     * Used by the download handler's tracking event when tapped. Follow buttons keep the value
     * that location had during construction.
     */
    public void setLocation(String location) {
        this.location = location;
    }
}
