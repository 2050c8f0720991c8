package com.lanvedex.androidapp.features.deeplink

/**
 * The places a link can open, by the first segment of its path (e.g. "book/42"); the second
 * segment, when there is one, names the item.
 */
enum class DeepLinkPath(val path: String, val isLoginRequired: Boolean = false) {
    AUTHOR("author"),
    BOOKLISTS("booklist"),
    BOSS_FEATURE("boss"),
    BROWSE_ALL_BOOKS("browseall"),
    BROWSE_BOOKS("browsebooks"),
    BROWSE_CATEGORIES("category"),
    BROWSE_COMPANY_LIBRARY("companylibrary", true),
    BROWSE_DEFAULT("browse"),
    CLUB_BOOKS("clubbooks"),
    CURRENT_LISTENS("currentlistens", true),
    CUSTOMER_SERVICE("customerservice"),
    FAQ("faq"),
    FEATURED_DEFAULT("featured"),
    GENRES("genres"),
    HELP("help"),
    INDIVIDUAL_BOOK("book"),
    INDIVIDUAL_BOOK_INSTA("bookinsta"),
    INVITE_FRIENDS("invite", true),
    LOCATION("location"),
    MEMBER_DEALS("deals"),
    MY_ACTIVITY("activity", true),
    MY_PROFILE("profile"),
    POPULAR("popular"),
    RECOMMENDATIONS("recommendations", true),
    SEARCH("search"),
    SETTINGS("settings", true),
    SIGNUP("signup"),
    STATS("stats", true),
    VIP_REWARDS("vip");

    companion object {
        fun fromPath(path: String?): DeepLinkPath? = values().firstOrNull { it.path == path?.lowercase() }
    }
}
