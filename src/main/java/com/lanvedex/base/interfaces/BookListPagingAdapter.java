package com.lanvedex.base.interfaces;

/** A paged book list adapter that redraws one row when its like state changes. */
public interface BookListPagingAdapter {
    void updateLikedStateForItem(int position, boolean liked);
}
