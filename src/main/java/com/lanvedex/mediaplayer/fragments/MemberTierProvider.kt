/*
 * Returns the member tier by reading the stored tier string preference and converting it with
 * MemberTier.fromString on each call.
 */
package com.lanvedex.mediaplayer.fragments

import com.lanvedex.base.model.MemberTier
import com.lanvedex.base.preferences.PreferencesManager

internal object MemberTierProvider : () -> MemberTier {

    override fun invoke(): MemberTier {
        return MemberTier.fromString(
            PreferencesManager.getInstance().getStringPreference("PREFERENCE_LIBROS_MEMBER_TIER")
        )
    }

}
