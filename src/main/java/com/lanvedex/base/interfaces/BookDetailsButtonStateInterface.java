package com.lanvedex.base.interfaces;

/** A book details screen whose buttons switch to the owned state once the book is bought. */
public interface BookDetailsButtonStateInterface {
    void onChangeButtonsToPurchasedState();
}
