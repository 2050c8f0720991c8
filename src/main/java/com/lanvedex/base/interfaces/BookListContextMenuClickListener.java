package com.lanvedex.base.interfaces;

import com.lanvedex.base.model.BookList;
import com.lanvedex.base.model.Profile;

/** The choices of a book list's context menu. */
public interface BookListContextMenuClickListener {
    void onEdit(BookList bookList);

    void onFollowOrUnfollow();

    void showCreator(Profile profile);

    void setFavorite(boolean favorite);

    void showMyProfile();
}
