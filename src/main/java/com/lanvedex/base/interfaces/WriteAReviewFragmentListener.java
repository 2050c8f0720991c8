/*
 * Single callback that hands over a Book for writing a review of its alternative abridgement.
 */
package com.lanvedex.base.interfaces;

import com.lanvedex.base.model.Book;

public interface WriteAReviewFragmentListener {
    void displayWriteAReviewForAlternativeAbridgment(Book book);
}
