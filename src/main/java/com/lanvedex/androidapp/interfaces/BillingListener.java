package com.lanvedex.androidapp.interfaces;

import androidx.annotation.NonNull;

import com.lanvedex.base.model.Book;
import com.lanvedex.iap.SubscriptionTier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Implemented by the host activity; purchase screens start billing and ask about offers through it. */
public interface BillingListener {
    void startSubscriptionBillingFlow(@NonNull SubscriptionTier subscriptionTier);

    boolean isInAppPurchasesAvailable();

    boolean shouldShowFreeTrial();

    int getFreeTrialDayCount();

    void resetIAPStatusBarState();

    void handleIAPBookPurchase(@NonNull Book book, @NonNull Function1<? super Boolean, Unit> success);
}
