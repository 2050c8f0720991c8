/*
 * Opens a carousel for a link or category, centred on a position or book id, given books already
 * loaded and the link's total count.
 */
package com.lanvedex.base.interfaces;

import com.lanvedex.base.model.Book;
import com.lanvedex.base.network.APIRequests;

import java.util.ArrayList;

public interface CarouselListener {
    void onShowCarouselFragment(String title, String link, int categoryId, APIRequests request, String sortMode,
                                int positionToCenter, int bookIdToCenter, ArrayList<Book> bookList,
                                int totalBooksInTheLink, String categoryName, String categoryText, String categoryType);
}
