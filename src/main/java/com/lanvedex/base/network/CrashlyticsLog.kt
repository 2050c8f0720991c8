/*
 * A closed set of breadcrumb kinds. Each data class's generated toString puts its fields in the
 * logged line. AppStartup is the only object among them, and EventTracker compares it by identity
 * to mark that the app has started.
 */
package com.lanvedex.base.network

/**
 * Breadcrumbs for crash reports; EventTracker.logCrashlytics writes them to the log.
 */
sealed class CrashlyticsLog {
    object AppStartup : CrashlyticsLog()
    data class AddedBookmark(val title: String?) : CrashlyticsLog()
    data class ClaimedVIPReward(val books: String?) : CrashlyticsLog()
    data class SetNarrationSpeed(val speed: String?) : CrashlyticsLog()
    data class SetSleepTimer(val minutes: String?) : CrashlyticsLog()
    data class TappedBook(val title: String?) : CrashlyticsLog()
    data class TappedDownload(val title: String?) : CrashlyticsLog()
    data class TappedWishlist(val title: String?, val added: Boolean) : CrashlyticsLog()
    data class UsedCredit(val title: String?) : CrashlyticsLog()
}
