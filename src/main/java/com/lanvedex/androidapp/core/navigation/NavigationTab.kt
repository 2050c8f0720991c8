package com.lanvedex.androidapp.core.navigation

import com.lanvedex.navigation.Tab

/** The top tabs inside the bottom tabs' root screens. */
enum class NavigationTab : Tab {
    BookLists,
    ClubBooks,
    CompanyLibrary,
    ContentDiscovery,
    CurrentListens,
    EnterpriseDeals,
    Featured,
    Genres,
    MemberDeals,
    MyActivity,
    MyStats,
    Recommendations,
    ReferAFriend,
    VIPRewards,
}
