package com.lanvedex.base.helpers;

/** Callbacks around the context menus shown over the main activity. */
public class ContextViewConst {

    /** Told when a context menu has finished its hide animation. */
    public interface ContextMenuHideAnimationStatus {
        void animationDone();
    }

    /** Told what a context menu changed about its book; each callback is optional. */
    public interface ContextViewClosedInterface {
        default void contextViewClosed() {
        }

        default void onDownloadStateUpdated() {
        }

        default void onWishListStateUpdated() {
        }

        default void onRemoveBook() {
        }
    }
}
