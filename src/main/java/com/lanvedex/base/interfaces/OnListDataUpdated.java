/*
 * Callback that receives a list's item count after its data changes.
 */
package com.lanvedex.base.interfaces;

public interface OnListDataUpdated {
    void listDataUpdated(int size);
}
