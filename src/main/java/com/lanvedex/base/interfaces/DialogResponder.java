package com.lanvedex.base.interfaces;

/**
 * Answers of a dialog made by DialogCreator: the first four buttons in order, a dismissal and the
 * back key. The tag is the one the dialog was created with.
 */
public interface DialogResponder {
    void onPositiveEvent(String tag);

    void onNegativeEvent(String tag);

    void onNeutralEvent(String tag);

    void onForthButton(String tag);

    void onDismiss(String tag);

    void onBackPressed(String tag);
}
