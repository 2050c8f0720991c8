/*
 * LoggedInStateHelper reaches this by checking that ContextHolder's current activity is an
 * instance of it and then casting. Its methods cover book and profile screens, reviews, redeeming
 * and playing, book lists, follow screens, popups, log-in prompts and deep links. Several
 * signatures repeat those of the smaller listeners, such as the carousel and context menu calls.
 */
package com.lanvedex.base.interfaces;

import android.app.Activity;
import android.net.Uri;

import com.lanvedex.base.helpers.ContextViewConst;
import com.lanvedex.base.helpers.RedeemListener;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.model.BookList;
import com.lanvedex.base.model.BookListsType;
import com.lanvedex.base.model.BrowseType;
import com.lanvedex.base.model.CustomerAppMessage;
import com.lanvedex.base.model.FollowMode;
import com.lanvedex.base.model.FollowUserListFragmentMode;
import com.lanvedex.base.model.SwipePopupPagerModel;
import com.lanvedex.base.network.APIRequests;

import java.util.ArrayList;
import java.util.List;

/** What views and fragments ask of the main activity: navigation, dialogs and context menus. */
public interface MainActivityListener {
    /**
     * Opens details for a loaded Book; an overload opens one by API link.
     */
    void displayBookDetails(Book book);

    /** Opens a book by its API link, e.g. "book/data/123". */
    void displayBookDetails(String link);

    void displayPublicProfile(String customerId);

    void displayAddReview(Book book);

    void displayAddReviewWithRating(Book book, int bookRating, int narratorRating);

    /**
     * The outcome goes to listener: either the book was redeemed, or an in-app credit purchase is
     * needed.
     */
    void onCheckRedeemState(Book book, Activity activity, RedeemListener listener, String intent);

    void onDisplayBookDetailsForAbridgement(Book book);

    void onDisplayBookReviewFragment(Book book);

    void onDisplayLoginFragment(boolean wasLoggedOut);

    void onDisplayLoginOrSignupPrompt(String title, String message, Book book, String intent);

    void onPlayButtonClicked(Book book, String source);

    void onShowBooksListForLinksUsingCategoryID(String link, String title, String sortMenuTitle, BrowseType browseType);

    /**
     * Parameters match onShowCarouselFragment in CarouselListener and LibraryFragmentListener.
     */
    void onShowCarouselFragment(String title, String link, int categoryId, APIRequests request, String sortMode,
                                int positionToCenter, int bookIdToCenter, ArrayList<Book> bookList,
                                int totalBooksInTheLink, String categoryName, String categoryText, String categoryType);

    void onShowSignUpPage();

    void showAddBookToBookListsDialog(int bookId);

    void showBookListCreateFragment(List<Book> books);

    void showBookListDetailFragment(BookList bookList);

    void showViewAllBookListsFragment(BookListsType bookListsType);

    /**
     * Same signature as BookContextMenuListener's, so menu changes reach closeInterface.
     */
    void showContextMenuForBook(Book book, int menuContext, ContextViewConst.ContextViewClosedInterface closeInterface);

    /**
     * isLiked is a boxed Boolean, so callers may pass null.
     */
    void showContextMenuForBookList(BookListContextMenuClickListener listener, BookList bookList, Boolean isLiked,
                                    FollowMode followMode);

    /**
     * Two overloads: one for a book, one for a list mode.
     */
    void showFollowFragment(Book book);

    void showFollowFragment(FollowUserListFragmentMode mode);

    void showSwipePopup(SwipePopupClosedInterface closedInterface, ArrayList<SwipePopupPagerModel> models,
                        boolean showConfetti);

    void showReactivationDialog();

    void showReferAFriendFragment();

    void showReferAFriendSuccessView(String email);

    /**
     * The message comes before the title; LoggedInStateHelper passes buttons as sign up, log in,
     * cancel, and the order decides what each press does.
     */
    void showLoginModal(String message, String title, String[] buttons);

    void processDeepLink(Uri data, boolean isFromSlider);

    void dismissMessageDialog(ArrayList<CustomerAppMessage> appMessages);

    void displayTooManyBooksDialog(Book book, boolean wasSampling);
}
