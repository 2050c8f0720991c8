/*
 * Navigation the home screen asks for: a book category by id and action URL, or a followed item's
 * list by link.
 */
package com.lanvedex.base.interfaces;

import com.lanvedex.base.model.BrowseType;
import com.lanvedex.base.model.FollowItem;

public interface HomeFragmentListener {
    void onDisplayBookCategoryId(String categoryId, String actionUrl, String heading, BrowseType browseType);

    void onShowFollowingItemWithLink(FollowItem.Type type, FollowItem followItem, String link, BrowseType browseType);
}
