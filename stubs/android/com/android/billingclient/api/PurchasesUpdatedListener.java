// Stand-in for Google Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing, not on Maven Central).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null when nothing was bought. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
