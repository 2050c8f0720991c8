package com.lanvedex.androidapp.callbacks;

/** Told when a list's see-all tile is tapped. */
public interface DisplayMoreTappedListener {
    void onDisplayMoreTapped();
}
