/*
 * Lists the destinations the navigator can open by route, each tied to a title string;
 * NavigationRouteFragmentFactory turns a route into its screen. Routes without arguments are
 * singleton objects, and routes with arguments are data classes, so two routes holding the same
 * values are equal.
 */
package com.lanvedex.androidapp.core.navigation

import androidx.annotation.StringRes
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.features.follows.FollowUserListUIModel
import com.lanvedex.androidapp.model.GenresUIModel
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BookListsType
import com.lanvedex.base.model.BrowseType
import com.lanvedex.base.model.ui.BookDetailsUIModel
import com.lanvedex.base.model.ui.BookListDetailsUIModel
import com.lanvedex.navigation.Route

/** Every screen opened by route, with the title its screen shows. */
sealed class NavigationRoute(@StringRes val titleRes: Int) : Route {
    object Login : NavigationRoute(R.string.route_login)
    object LegacySignUp : NavigationRoute(R.string.route_sign_up)
    object MyProfile : NavigationRoute(R.string.route_my_profile)
    object Settings : NavigationRoute(R.string.route_settings)
    object ReferAFriend : NavigationRoute(R.string.route_refer_a_friend)
    object CustomerService : NavigationRoute(R.string.route_customer_service)
    /**
     * Both flags default to false; the factory builds subscription step two instead of the sign-up
     * form only when isStartupOffer is true.
     */
    data class SignUp(val isStartupOffer: Boolean = false, val isBoss: Boolean = false) : NavigationRoute(R.string.route_sign_up)
    data class BookDetails(val details: BookDetailsUIModel) : NavigationRoute(R.string.route_book_details)
    data class BookReviews(val book: Book) : NavigationRoute(R.string.route_book_reviews)
    /**
     * The ratings default to 0 and are handed to the review screen as given.
     */
    data class AddBookReview(val book: Book, val bookRating: Int = 0, val narratorRating: Int = 0) : NavigationRoute(R.string.route_add_book_review)
    /**
     * totalDuration and seconds go unchanged to the bookmark screen.
     */
    data class AddBookmark(val book: Book, val totalDuration: Int, val seconds: Int) : NavigationRoute(R.string.route_add_bookmark)
    data class ViewBookmarks(val book: Book) : NavigationRoute(R.string.route_view_bookmarks)
    data class BookListDetails(val details: BookListDetailsUIModel) : NavigationRoute(R.string.route_book_list_details)
    data class BookListsViewAll(val type: BookListsType) : NavigationRoute(R.string.route_book_lists)
    /**
     * The browse routes and ContentDiscoveryById share one title; the factory hands title,
     * categoryId and sorting to the browse screen.
     */
    data class BrowseBooksWithCategoryId(
        val title: String,
        val categoryId: Int,
        val sorting: String,
        val sortMenuTitle: String,
        val featureID: String,
        val browseType: BrowseType,
    ) : NavigationRoute(R.string.route_browse_books)
    /**
     * The factory builds the browse screen from title_ and link_.
     */
    data class BrowseBooksWithLink(
        val title_: String,
        val link_: String,
        val sortMenuTitle: String,
        val showHomeSlider: Boolean,
        val showSortMenuItem: Boolean,
        val browseType: BrowseType,
    ) : NavigationRoute(R.string.route_browse_books)
    /**
     * The factory passes title and sort, and passes sectionID as the section.
     */
    data class BrowseYourBooks(val title: String, val sectionID: Int, val sort: String, val browseType: BrowseType) :
        NavigationRoute(R.string.route_browse_books)
    data class ContentDiscoveryById(val id: String) : NavigationRoute(R.string.route_browse_books)
    data class FollowUserList(val model: FollowUserListUIModel) : NavigationRoute(R.string.route_follows)
    data class Genres(val model: GenresUIModel) : NavigationRoute(R.string.route_genres)
    data class MyReviews(val customerId: String) : NavigationRoute(R.string.route_my_reviews)
    data class PublicProfile(val customerId: String) : NavigationRoute(R.string.route_public_profile)
}
