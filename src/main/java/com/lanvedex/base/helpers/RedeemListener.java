package com.lanvedex.base.helpers;

import com.lanvedex.base.model.Book;

/** Told how a redeem check for a book ended. */
public interface RedeemListener {
    void onBookRedeemed(Book book);

    /** The book has to be bought with an in-app credit purchase through endpoint. */
    void onIAPCreditPurchase(Book book, String endpoint);
}
