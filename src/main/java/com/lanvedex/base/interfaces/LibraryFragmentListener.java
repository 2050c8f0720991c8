/*
 * What the library screen asks of its host: book details, adding a review, a book's context menu,
 * a section's see-more list, a carousel and expanding the player. Apart from onDisplaySeeMore and
 * onExpandPlayer, the same signatures appear on MainActivityListener.
 */
package com.lanvedex.base.interfaces;

import com.lanvedex.base.helpers.ContextViewConst;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.model.BrowseType;
import com.lanvedex.base.network.APIRequests;

import java.util.ArrayList;

public interface LibraryFragmentListener {
    void displayBookDetails(Book book);

    void displayAddReview(Book book);

    void showContextMenuForBook(Book book, int menuContext, ContextViewConst.ContextViewClosedInterface closeInterface);

    void onDisplaySeeMore(String title, int sectionId, String sortMode, String sortMenuTitle, BrowseType browseType);

    void onShowCarouselFragment(String title, String link, int categoryId, APIRequests request, String sortMode,
                                int positionToCenter, int bookIdToCenter, ArrayList<Book> bookList,
                                int totalBooksInTheLink, String categoryName, String categoryText, String categoryType);

    void onExpandPlayer();
}
