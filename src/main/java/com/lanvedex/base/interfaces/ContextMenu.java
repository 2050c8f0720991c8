package com.lanvedex.base.interfaces;

/** A context menu view that the activity shows over its content and hides again. */
public interface ContextMenu {
    void showMenu();

    void hideMenu();
}
