/*
 * Asks to show adding a review, optionally with book and narrator ratings.
 */
package com.lanvedex.base.interfaces;

import com.lanvedex.base.model.Book;

public interface AddBookReviewListener {
    void displayAddReview(Book book);

    void displayAddReviewWithRating(Book book, int bookRating, int narratorRating);
}
