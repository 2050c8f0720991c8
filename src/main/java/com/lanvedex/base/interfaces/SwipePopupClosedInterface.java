/*
 * Callback with no arguments, called when a swipe pop-up has closed.
 */
package com.lanvedex.base.interfaces;

public interface SwipePopupClosedInterface {
    void popupClosed();
}
