package com.lanvedex.androidapp.callbacks;

/** Told when a list came back empty, with the title and body of the empty state. */
public interface ListIsEmptyListener {
    void listIsEmpty(String title, String body);
}
