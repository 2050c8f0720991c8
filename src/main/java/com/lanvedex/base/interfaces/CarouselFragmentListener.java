/*
 * Asks to show the reviews screen for a book from a carousel.
 */
package com.lanvedex.base.interfaces;

import com.lanvedex.base.model.Book;

public interface CarouselFragmentListener {
    void onDisplayBookReviewFragment(Book book);
}
