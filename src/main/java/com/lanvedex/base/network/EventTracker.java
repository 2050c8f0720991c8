/*
 * A singleton sink for analytics events and crash breadcrumbs. Each send…Event method passes a
 * fixed event name and its arguments, in parameter order, to send. send writes one log line while
 * abcEventsEnabled is true and drops the event otherwise; for example, rateBook with 42 and 4.5
 * logs "event rateBook [42, 4.5]". logCrashlytics logs whatever abcEventsEnabled says. It also
 * records whether AppStartup has been logged, which getAppStartCalled then reports. The flags are
 * plain fields set from outside, so they take effect on the next call.
 */
package com.lanvedex.base.network;

import com.lanvedex.log.Logger;

import java.util.Arrays;

/**
 * Analytics events. There is no analytics service here: each event is written to the log while
 * event tracking (abcEventsEnabled) is on.
 */
public class EventTracker {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares this
     * one tracker.
     */
    public static final EventTracker instance = new EventTracker();

    public boolean firebaseEnabled = false;
    /**
     * Checked on every send. Turning it off silences analytics events but not logCrashlytics
     * breadcrumbs.
     */
    public boolean abcEventsEnabled = true;
    /**
     * Set by logCrashlytics on AppStartup and never cleared here, so once true it stays true for
     * the process.
     */
    private boolean appStartCalled = false;
    private boolean appInForegroundSinceAppStart = false;

    public static EventTracker getInstance() {
        return instance;
    }

    public boolean getAppStartCalled() {
        return appStartCalled;
    }

    public void setAppInForegroundSinceAppStart(boolean inForeground) {
        appInForegroundSinceAppStart = inForeground;
    }

    public void logCrashlytics(CrashlyticsLog log) {
        // AppStartup is a Kotlin object, so its INSTANCE is its only value and an identity check
        // is enough. Other breadcrumbs leave the flag as it is.
        if (log == CrashlyticsLog.AppStartup.INSTANCE) appStartCalled = true;
        // The data classes' toString names each field, e.g. "crashlytics TappedBook(title=Intro)",
        // and a null field prints as null.
        Logger.log("crashlytics " + log);
    }

    /**
     * Varargs let each event pass any number of values. Arrays.toString prints nulls as "null" and
     * no values as "[]", e.g. "event recommendationsFinished []".
     */
    private void send(String event, Object... values) {
        if (abcEventsEnabled) Logger.log("event " + event + " " + Arrays.toString(values));
    }

    public void sendAddBookToWishlistEvent() {
        send("addBookToWishlist");
    }

    public void sendRemoveBookFromWishlistEvent() {
        send("removeBookFromWishlist");
    }

    public void sendAddOrRedeemCreditsPromotionEvent(String promotionId) {
        send("addOrRedeemCreditsPromotion", promotionId);
    }

    /**
     * Values are logged in parameter order, so reordering this call changes the layout of the log
     * line that readers of the log rely on.
     */
    public void sendBookTapEvent(String menuLocation, Boolean isFree, String title, Boolean isAbridged, Integer durationInSeconds,
                                 Integer bookId, String author, String source, String categoryName) {
        send("bookTap", menuLocation, isFree, title, isAbridged, durationInSeconds, bookId, author, source, categoryName);
    }

    public void sendMyBookPlayEvent(String title, Boolean isAbridged, String author, Integer durationInSeconds, Integer bookId) {
        send("myBookPlay", title, isAbridged, author, durationInSeconds, bookId);
    }

    public void sendPlayBookEvent(Boolean isAbridged, String author, Integer bookId, Integer durationInSeconds, String title,
                                  String action, Boolean isSample, String location, String source) {
        send("playBook", isAbridged, author, bookId, durationInSeconds, title, action, isSample, location, source);
    }

    public void sendPlayerSeekEvent(String direction, Integer seconds) {
        send("playerSeek", direction, seconds);
    }

    /**
     * A Float prints with its decimal part, so a rating of 4 logs as 4.0.
     */
    public void sendRateBookEvent(Integer bookId, Float rating) {
        send("rateBook", bookId, rating);
    }

    public void sendRecommendationsFinishedEvent() {
        send("recommendationsFinished");
    }

    public void sendScrolledToReviewsEvent(Integer bookId) {
        send("scrolledToReviews", bookId);
    }

    public void sendSeriesTapEvent(Integer seriesId, String seriesName) {
        send("seriesTap", seriesId, seriesName);
    }

    public void sendShareBookTappedEvent(Integer bookId, String location) {
        send("shareBookTapped", bookId, location);
    }

    public void sendSimilarBookTapEvent(Integer bookId, Integer similarBookId, String menuLocation, String source, String categoryName) {
        send("similarBookTap", bookId, similarBookId, menuLocation, source, categoryName);
    }

    public void sendSleepTimerSetEvent(Integer minutes) {
        send("sleepTimerSet", minutes);
    }

    public void sendSliderCategoryTapEvent(String category) {
        send("sliderCategoryTap", category);
    }

    public void sendTagTappedEvent(Integer tagId) {
        send("tagTapped", tagId);
    }

    public void sendTrackForwardBackwardEvent(Integer bookId, Integer fromTrack, Integer toTrack, String direction) {
        send("trackForwardBackward", bookId, fromTrack, toTrack, direction);
    }

    public void sendTrackMenuEvent(Integer bookId, Integer track) {
        send("trackMenu", bookId, track);
    }

    /**
     * The single Boolean logs as "[true]", "[false]" or "[null]".
     */
    public void sendTrackScrubEvent(Boolean trackLevel) {
        send("trackScrub", trackLevel);
    }

    public void sendTrackSelectEvent(Integer bookId, Integer fromTrack, Integer toTrack) {
        send("trackSelect", bookId, fromTrack, toTrack);
    }

    public void sendBottomBarTapEvent(String tab) {
        send("bottomBarTap", tab);
    }

    public void sendCastTappedFullPlayerEvent() {
        send("castTappedFullPlayer");
    }

    public void sendClubSubTappedEvent(String customerId) {
        send("clubSubTapped", customerId);
    }

    public void sendPlusSubTappedEvent(String customerId) {
        send("plusSubTapped", customerId);
    }

    public void sendSignUpVisitedEvent(String customerId) {
        send("signUpVisited", customerId);
    }
}
