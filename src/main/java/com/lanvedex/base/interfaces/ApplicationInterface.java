package com.lanvedex.base.interfaces;

import android.app.Activity;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.model.MemberTier;

/** What the base code asks of the Application. */
public interface ApplicationInterface {
    boolean isLoggedIn();

    String getDeviceId_2();

    String getAppVersion();

    boolean isInYourBooks(Book book);

    boolean isInListenHistory(Book book);

    void addToLibrary(Book book);

    int getBookCount();

    boolean isUnlimitedCustomerOldABC();

    void refreshWishlists(boolean force);

    MemberTier loadMemberTier();

    /** The length in seconds of the book's downloaded audio, 0 when none is cached. */
    int getCachedBookLength(int bookId);

    boolean isFullEventLoggingEnabled();

    FirebaseAnalytics getFireBaseAnalyticsInstance();

    /** Shows the image at url in view as a backdrop. */
    void displayBackground(String url, ImageView view, Activity activity);
}
