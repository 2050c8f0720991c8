package com.lanvedex.base.helpers;

import com.lanvedex.base.model.MemberTier;
import com.lanvedex.base.preferences.PreferencesManager;

/**
 * The member's account as the start-up call reported it. Each flag is a true/false value of the
 * start-up data, kept as a global switch; a flag the server did not send reads false.
 */
public class AccountHelper {

    public static boolean hasActiveSubscription() {
        return PreferencesManager.getInstance().getGlobalBooleanPreference("hasActiveSubscription");
    }

    public static boolean isFreeTrialAccount() {
        return PreferencesManager.getInstance().getGlobalBooleanPreference("isFreeTrialAccount");
    }

    public static boolean isEnterpriseAccount() {
        return PreferencesManager.getInstance().getGlobalBooleanPreference("isEnterpriseAccount");
    }

    public static boolean isStubAccount() {
        return PreferencesManager.getInstance().getGlobalBooleanPreference("isStubAccount");
    }

    public static MemberTier getMemberTier() {
        return MemberTier.fromString(PreferencesManager.getInstance().getStringPreference("PREFERENCE_LIBROS_MEMBER_TIER"));
    }
}
