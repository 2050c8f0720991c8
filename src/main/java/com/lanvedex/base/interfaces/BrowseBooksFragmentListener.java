/*
 * Two methods with identical parameters, each asking to show a book list from a link with a title,
 * parameter, sort option and browse type.
 */
package com.lanvedex.base.interfaces;

import com.lanvedex.base.model.BrowseType;

public interface BrowseBooksFragmentListener {
    void showBooksListWithLink(String title, String link, String parameter, boolean removePrevious, boolean showSort,
                               BrowseType browseType);

    void onShowBooksListWithLink(String title, String link, String parameter, boolean removePrevious, boolean showSort,
                                 BrowseType browseType);
}
