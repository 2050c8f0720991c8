/*
 * Navigation a reviews screen asks for: ratings, cover, a customer's reviews, another abridgment.
 */
package com.lanvedex.base.interfaces;

import com.lanvedex.base.model.Book;

public interface BookReviewsFragmentListener {
    void onRatingsClicked(Book book);

    void onBookCoverClicked(Book book);

    void onDisplayMyReviews(String customerId);

    void displayBookReviewsForAlternativeAbridgment(Book book);
}
