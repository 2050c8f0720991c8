/*
 * Told that data with the given id has finished loading.
 */
package com.lanvedex.base.interfaces;

public interface DataLoadedListener {
    void onDataLoaded(int id);
}
