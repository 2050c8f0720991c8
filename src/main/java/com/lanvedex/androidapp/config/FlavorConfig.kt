/*
 * Answers the flavor settings for US English: purchasers are shown, and the terms link is the
 * current environment's base domain plus terms.
 */
package com.lanvedex.androidapp.config

import com.lanvedex.base.network.NetworkConstants

/** The English flavor. */
object FlavorConfig : FlavorConfigInterface {
    override val shouldShowBookPurchasers = true
    override fun isAudioLibros() = false
    override fun getLanguage() = "en"
    override fun getCountryLocale() = "US"
    override fun getTermsOfUseLink() = NetworkConstants.CURRENT_ENVIRONMENT.baseDomain + "terms"
}
