package com.lanvedex.androidapp.helpers;

import android.app.Activity;
import android.content.Intent;

import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.helpers.RedeemListener;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.network.APIRequest;
import com.lanvedex.base.network.APIRequests;
import com.lanvedex.base.network.APIWaiter;

import org.json.JSONObject;

import java.util.HashSet;

/** The member's books on this device: what they own and what they listened to. */
public class YourBookHelper {
    public static final YourBookHelper instance = new YourBookHelper();

    private final HashSet<Book> yourBookList = new HashSet<>();
    private final HashSet<Integer> listenHistory = new HashSet<>();

    public static YourBookHelper getInstance() {
        return instance;
    }

    public HashSet<Book> getYourBookList() {
        return yourBookList;
    }

    public int getBookCount() {
        return yourBookList.size();
    }

    public void addBook(Book book) {
        if (book == null || isInYourBooks(book)) return;
        yourBookList.add(book);
        listenHistory.add(book.getId());
        changed("ADDED_BOOK");
    }

    public void removeBook(Book book) {
        if (book != null && yourBookList.removeIf(b -> b.getId() == book.getId())) changed("REMOVED_BOOK");
    }

    /** Tells the widgets and the car service that the books on the device changed. */
    private void changed(String action) {
        ContextHolder.getApplication().sendBroadcast(new Intent(action).setPackage(ContextHolder.getApplication().getPackageName()));
    }

    /** Another member's books are not this one's: emptied when the account changes. */
    public void clear() {
        yourBookList.clear();
        listenHistory.clear();
        changed("REMOVED_BOOK");
    }

    public boolean isInYourBooks(Book book) {
        for (Book b : yourBookList) if (b.getId() == book.getId()) return true;
        return false;
    }

    public boolean isInListenHistory(Book book) {
        return listenHistory.contains(book.getId());
    }

    /**
     * Asks the server whether the member may have the book: free, owned, or with a credit. A book
     * that must be bought goes to the listener's credit purchase with the answer's endpoint.
     */
    public void checkRedeemState(Book book, Activity activity, RedeemListener listener, String intent, String menuLocation) {
        if (book == null) return;
        APIRequest.connect(APIRequests.V2_CHECK_REDEEM_STATE, "/" + book.getId())
                .addParameter("intent", intent == null ? "" : intent)
                .addParameter("menuLocation", menuLocation == null ? "" : menuLocation)
                .setCacheBehaviour(APIRequest.CacheBehaviour.DONT_USE_CACHE)
                .setIsSecure(true)
                .fire(new APIWaiter() {
                    @Override
                    public void executionCompleted(String requestType, JSONObject result, boolean isCached, String tag) {
                        JSONObject data = result.optJSONObject("data");
                        if (!"success".equals(result.optString("status")) || data == null || listener == null) return;
                        if (data.optBoolean("redeemed")) {
                            addBook(book);
                            listener.onBookRedeemed(book);
                        } else if (data.has("purchaseEndpoint")) {
                            listener.onIAPCreditPurchase(book, data.optString("purchaseEndpoint"));
                        }
                    }
                });
    }
}
