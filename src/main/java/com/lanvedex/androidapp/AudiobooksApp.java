/*
 * Holds the process's Application as a static singleton and answers account, device, book and flag
 * questions for the rest of the app. It mostly reads PreferencesManager keys or asks
 * YourBookHelper about the member's books. onCreate must run before getInstance returns anything
 * but null. Three in-memory flags let one screen mark the wishlists, library or current listens as
 * stale, and let another screen see and clear that mark; the flags last only as long as the
 * process.
 */
package com.lanvedex.androidapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvedex.androidapp.helpers.YourBookHelper;
import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.interfaces.ApplicationInterface;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.model.MemberTier;
import com.lanvedex.base.network.ConnectionHelper;
import com.lanvedex.base.preferences.PreferencesManager;
import com.lanvedex.base.utils.AppUtils;
import com.lanvedex.base.utils.CoilHelper;
import com.lanvedex.base.utils.FontsOverride;

import java.util.HashMap;
import java.util.UUID;

/**
 * The Application: answers who the member is and what the app knows, from the settings that the
 * start-up call and sign-in store (PreferencesManager) and from the member's books.
 */
public class AudiobooksApp extends Application implements ApplicationInterface {
    public static AudiobooksApp instance;

    private boolean wishlistsRefreshNeeded;
    private boolean libraryRefreshNeeded;
    private boolean currentListensRefreshNeeded;
    private FirebaseAnalytics firebaseAnalytics;

    public static AudiobooksApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both static references are set before anything else in start-up, so code reached from
        // here on that asks for the application finds this object rather than null.
        instance = this;
        ContextHolder.application = this;
        FontsOverride.INSTANCE.overrideFonts(this);
    }

    private PreferencesManager preferences() {
        return PreferencesManager.getInstance();
    }

    public String getCustomerId() {
        return preferences().getStringPreference("customerId");
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in only means that a customerId is stored; no server check is made.
        return getCustomerId() != null;
    }

    /** An id for this installation, made once and kept. */
    @Override
    public String getDeviceId_2() {
        // On the first call nothing is stored, so a random UUID is generated and saved under
        // "deviceId"; each later call reads that same string back.
        String deviceId = preferences().getStringPreference("deviceId");
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences().setStringPreference("deviceId", deviceId);
        }
        return deviceId;
    }

    @Override
    public String getAppVersion() {
        return AppUtils.getVersionName(this);
    }

    @Override
    public boolean isInYourBooks(Book book) {
        // A null book is answered false without reaching YourBookHelper.
        return book != null && YourBookHelper.getInstance().isInYourBooks(book);
    }

    @Override
    public boolean isInListenHistory(Book book) {
        return book != null && YourBookHelper.getInstance().isInListenHistory(book);
    }

    @Override
    public void addToLibrary(Book book) {
        // The book is added first, then the library is marked stale, so the next
        // isLibraryRefreshNeeded check reports true.
        YourBookHelper.getInstance().addBook(book);
        refreshLibrary(true);
    }

    @Override
    public int getBookCount() {
        return YourBookHelper.getInstance().getBookCount();
    }

    @Override
    public boolean isUnlimitedCustomerOldABC() {
        return preferences().getGlobalBooleanPreference("isUnlimitedCustomerOldABC");
    }

    public boolean isInstaCreditEnabled() {
        return preferences().getGlobalBooleanPreference("instaCreditEnabled");
    }

    @Override
    public boolean isFullEventLoggingEnabled() {
        return preferences().getGlobalBooleanPreference("fullEventLogging");
    }

    /** The member's credits, as the start-up call last stated them. */
    public int getNumCredits() {
        return preferences().getIntPreference("numCredits", 0);
    }

    @Override
    public MemberTier loadMemberTier() {
        // The stored string is passed as it is, possibly null, to MemberTier.fromString.
        return MemberTier.fromString(preferences().getStringPreference("PREFERENCE_LIBROS_MEMBER_TIER"));
    }

    /** The length in seconds of one of the member's books as last loaded, 0 when unknown. */
    @Override
    public int getCachedBookLength(int bookId) {
        // A linear scan of the member's books in which the first entry with a matching id wins and
        // null entries are skipped; with three books and no match the answer is 0.
        for (Book book : YourBookHelper.getInstance().getYourBookList()) {
            if (book != null && book.getId() == bookId) return book.getDurationInSeconds();
        }
        return 0;
    }

    @Override
    public FirebaseAnalytics getFireBaseAnalyticsInstance() {
        // Created on the first request and then reused by every later call.
        if (firebaseAnalytics == null) firebaseAnalytics = new FirebaseAnalytics();
        return firebaseAnalytics;
    }

    @Override
    public void displayBackground(String url, ImageView view, Activity activity) {
        CoilHelper.INSTANCE.load(view, url);
    }

    public int getConnectionType() {
        return ConnectionHelper.getConnectionType();
    }

    public boolean isNetworkAvailable() {
        return ConnectionHelper.isNetworkAvailable();
    }

    /** The badges the start-up call lists, by badge id: {"<id>": {"formattedImageURL": …}}. */
    public HashMap<String, Badge> getBadgesArrayList() {
        // Parsed afresh from the stored JSON on each call, so every caller gets a new map and
        // changes to it are not saved. Gson returns null for a missing stored string, and that
        // becomes an empty map here.
        HashMap<String, Badge> badges = new Gson().fromJson(preferences().getStringPreference("STRING_badges"),
                new TypeToken<HashMap<String, Badge>>() { }.getType());
        return badges != null ? badges : new HashMap<>();
    }

    /**
     * Gson fills these fields by name from each badge's JSON object; fields with no matching key
     * stay null.
     */
    public static class Badge {
        private String formattedImageURL;
        private String position;

        public String getFormattedImageURL() {
            return formattedImageURL;
        }

        public String getPosition() {
            return position;
        }
    }

    /** Lists shown from the cache load again from the server on their next showing. */
    @Override
    public void refreshWishlists(boolean force) {
        // The flag stays true until refreshedWishlists clears it, so every check in between
        // reports that a reload is due.
        wishlistsRefreshNeeded = true;
    }

    public boolean isWishlistsRefreshNeeded() {
        return wishlistsRefreshNeeded;
    }

    public void refreshedWishlists() {
        wishlistsRefreshNeeded = false;
    }

    public void refreshLibrary(boolean force) {
        // Works the same way as the wishlists flag and is cleared by refreshedLibrary;
        // addToLibrary also sets it.
        libraryRefreshNeeded = true;
    }

    public boolean isLibraryRefreshNeeded() {
        return libraryRefreshNeeded;
    }

    public void refreshedLibrary() {
        libraryRefreshNeeded = false;
    }

    public void refreshCurrentListens() {
        currentListensRefreshNeeded = true;
    }

    public boolean isCurrentListensRefreshNeeded() {
        return currentListensRefreshNeeded;
    }

    public void refreshedCurrentListens() {
        currentListensRefreshNeeded = false;
    }

    public void setFirstLaunchDone() {
        preferences().setBooleanPreference("firstLaunchDone", true);
    }

    /** Asks whether the member enjoys the app and, if so, whether to rate it in the store. */
    public void twoStepReviewProcess(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.review_prompt_enjoying)
                .setNegativeButton(R.string.review_prompt_no, null)
                .setPositiveButton(R.string.review_prompt_yes, (dialog, which) -> new AlertDialog.Builder(activity)
                        .setMessage(R.string.review_prompt_rate)
                        .setNegativeButton(R.string.review_prompt_no, null)
                        .setPositiveButton(R.string.review_prompt_yes, (d, w) -> activity.startActivity(new Intent(
                                Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()))))
                        .show())
                .show();
    }
}
