package com.lanvedex.androidapp.config

/** What differs between the app's flavors. */
interface FlavorConfigInterface {
    val shouldShowBookPurchasers: Boolean
    fun isAudioLibros(): Boolean
    fun getLanguage(): String
    fun getCountryLocale(): String
    fun getTermsOfUseLink(): String
}
