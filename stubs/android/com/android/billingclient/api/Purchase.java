// Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing, not on Maven Central).
// The stand-in client never reports a purchase, so nothing here makes one; the type exists for the listener.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;
    private final boolean acknowledged;

    private Purchase(List<String> products, int purchaseState, String purchaseToken, boolean acknowledged) {
        this.products = products;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() {
        return products;
    }

    /** One of {@link PurchaseState}. */
    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
