// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, not on Maven Central).
// There is no Play store here. The client connects at once and serves a small made-up catalogue with prices, so
// plan screens can show them, but it takes no payment: every purchase flow ends unpaid, as if the buyer had
// backed out, and no purchase is ever reported.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** The made-up catalogue: product id, type, formatted price, price in micros, currency, billing period. */
    private static final String[][] CATALOGUE = {
            {"club_monthly", ProductType.SUBS, "$14.95", "14950000", "USD", "P1M"},
            {"plus_monthly", ProductType.SUBS, "$22.95", "22950000", "USD", "P1M"},
            {"single_credit", ProductType.INAPP, "$14.95", "14950000", "USD", ""},
    };

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onProductDetailsResponse(
                    new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "not connected"), Collections.emptyList());
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            for (String[] entry : CATALOGUE) {
                if (entry[0].equals(product.getProductId()) && entry[1].equals(product.getProductType())) {
                    found.add(new ProductDetails(entry[0], entry[1], entry[2], Long.parseLong(entry[3]), entry[4], entry[5]));
                }
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /** Opens no payment sheet: the flow "starts", and then ends at once with nothing bought. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "not connected");
        }
        if (listener != null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "no payment was made"), null);
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** Nothing is ever owned here, so there is nothing to consume. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        responseListener.onConsumeResponse(
                new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned"), params.getPurchaseToken());
    }

    /** Nothing is ever owned here, so there is nothing to acknowledge. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned"));
    }
}
