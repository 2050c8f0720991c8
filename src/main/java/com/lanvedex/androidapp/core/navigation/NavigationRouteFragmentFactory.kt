/*
 * Turns each NavigationRoute into a new fragment, passing the route's values to that screen's
 * newInstance or building screens without arguments directly. Routes that carry values are matched
 * by type with is, while routes without arguments are matched against their singleton object. A
 * route that reaches no branch gets a placeholder showing the route's title.
 */
package com.lanvedex.androidapp.core.navigation

import com.lanvedex.navigation.Route
import com.lanvedex.navigation.RouteFragmentFactory
import com.lanvedex.androidapp.features.browse.books.BrowseBooksFragment
import com.lanvedex.androidapp.features.browse.contentdiscovery.ContentDiscoveryFragment
import com.lanvedex.androidapp.features.browse.genres.BrowseGenresFragment
import com.lanvedex.androidapp.features.details.BookDetailsFragment
import com.lanvedex.androidapp.features.details.BookReviewsFragment
import com.lanvedex.androidapp.features.details.WriteReviewFragment
import com.lanvedex.androidapp.features.home.booklists.BookListDetailsFragment
import com.lanvedex.androidapp.features.home.booklists.BookListViewAllFragment
import com.lanvedex.androidapp.features.library.mynotes.AddCustomBookmarkFragment
import com.lanvedex.androidapp.features.library.mynotes.ViewBookmarksFragment
import com.lanvedex.androidapp.features.auth.login.LoginFragment
import com.lanvedex.androidapp.features.auth.signup.SignUpFragment
import com.lanvedex.androidapp.features.iap.SubscriptionStepTwoFragment
import com.lanvedex.androidapp.config.FlavorConfig
import com.lanvedex.base.ContextHolder
import com.lanvedex.iap.BillingHelper
import com.lanvedex.iap.SubscriptionTier
import com.lanvedex.androidapp.features.follows.FollowUserListFragment
import com.lanvedex.androidapp.features.profile.ProfileRootFragment
import com.lanvedex.androidapp.features.profile.PublicProfileFragment
import com.lanvedex.androidapp.features.profile.customerservice.CustomerServiceFragment
import com.lanvedex.androidapp.features.profile.myactivity.AllMyReviewsFragment
import com.lanvedex.androidapp.features.profile.referafriend.ReferAFriendFragment
import com.lanvedex.androidapp.features.profile.settings.SettingsFragment

/** Builds the screen of each [NavigationRoute]. */
object NavigationRouteFragmentFactory : RouteFragmentFactory {
    /**
     * Each call returns a new fragment instance; for the start-up offer, the Club price is read
     * from the BillingHelper singleton at the moment the screen is built.
     */
    override fun create(route: Route) = when (route) {
        is NavigationRoute.Genres -> BrowseGenresFragment.newInstance(route.model)
        is NavigationRoute.BrowseBooksWithCategoryId -> BrowseBooksFragment.newInstance(route.title, categoryId = route.categoryId, sortMode = route.sorting)
        is NavigationRoute.BrowseBooksWithLink -> BrowseBooksFragment.newInstance(route.title_, link = route.link_)
        is NavigationRoute.BrowseYourBooks -> BrowseBooksFragment.newInstance(route.title, sortMode = route.sort, section = route.sectionID)
        is NavigationRoute.ContentDiscoveryById -> ContentDiscoveryFragment.newInstance(route.id)
        is NavigationRoute.BookDetails -> BookDetailsFragment.newInstance(route.details)
        is NavigationRoute.BookReviews -> BookReviewsFragment.newInstance(route.book)
        is NavigationRoute.AddBookReview -> WriteReviewFragment.newInstance(route.book, route.bookRating, route.narratorRating)
        is NavigationRoute.BookListDetails -> BookListDetailsFragment.newInstance(route.details)
        is NavigationRoute.BookListsViewAll -> BookListViewAllFragment.newInstance(route.type)
        // Routes without arguments are equal only to their own object, so these branches match by
        // value without is.
        NavigationRoute.Login -> LoginFragment()
        // The start-up offer is the free-trial step, full screen; closing it dismisses the offer.
        is NavigationRoute.SignUp -> if (!route.isStartupOffer) SignUpFragment() else SubscriptionStepTwoFragment.newInstance(
            true, BillingHelper.getInstance(ContextHolder.getApplication()).getProductPrice(SubscriptionTier.Club), FlavorConfig.getTermsOfUseLink())
        // The legacy route and a sign-up route without the start-up offer both build the same
        // sign-up form.
        NavigationRoute.LegacySignUp -> SignUpFragment()
        // MainViewModel switches the action button to settings for a destination tag that ends in
        // this object's class simple name, so renaming MyProfile changes that match.
        NavigationRoute.MyProfile -> ProfileRootFragment()
        is NavigationRoute.PublicProfile -> PublicProfileFragment.newInstance(route.customerId)
        is NavigationRoute.MyReviews -> AllMyReviewsFragment.newInstance(route.customerId)
        is NavigationRoute.FollowUserList -> FollowUserListFragment.newInstance(route.model)
        // These three screens need no arguments, so they are created with their constructors
        // rather than newInstance.
        NavigationRoute.ReferAFriend -> ReferAFriendFragment()
        NavigationRoute.Settings -> SettingsFragment()
        // Every NavigationRoute subclass has a branch above, so a new one added without a branch
        // falls through to the placeholder with its title.
        NavigationRoute.CustomerService -> CustomerServiceFragment()
        is NavigationRoute.AddBookmark -> AddCustomBookmarkFragment.newInstance(route.book, route.totalDuration, route.seconds)
        is NavigationRoute.ViewBookmarks -> ViewBookmarksFragment.newInstance(route.book)
        else -> PlaceholderFragment.newInstance((route as NavigationRoute).titleRes)
    }
}
