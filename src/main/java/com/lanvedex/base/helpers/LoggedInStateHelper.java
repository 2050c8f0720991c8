package com.lanvedex.base.helpers;

import android.app.Activity;
import android.content.Context;

import com.lanvedex.androidapp.R;
import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.interfaces.ApplicationInterface;
import com.lanvedex.base.interfaces.MainActivityListener;
import com.lanvedex.base.preferences.PreferencesManager;

/** Guards features that need a member: a logged-out user gets the log-in or sign-up prompt. */
public class LoggedInStateHelper {

    /**
     * True when nobody is logged in; the prompt is then shown and onShown run (e.g. to close the
     * menu that asked).
     */
    public static boolean isLoggedOutAndShowedAudiobooksFeatureModal(Runnable onShown, Context context) {
        return isLoggedOutAndShowedModal(onShown, context, context.getString(R.string.login_required_message));
    }

    /** Same as the feature prompt, with the message about saving books. */
    public static boolean isLoggedOutAndShowAudiobooksSaveModal(Runnable onShown, Context context) {
        return isLoggedOutAndShowedModal(onShown, context, context.getString(R.string.save_book_dialog));
    }

    /** Forgets the book (and its action) that was to be opened after logging in. */
    public static void resetPostLoginSignupRedirectLocation() {
        PreferencesManager.getInstance().clearBookToLoadAfterLogin();
    }

    private static boolean isLoggedOutAndShowedModal(Runnable onShown, Context context, String message) {
        if (((ApplicationInterface) ContextHolder.getApplication()).isLoggedIn()) {
            return false;
        }
        Activity activity = ContextHolder.getActivity();
        if (activity instanceof MainActivityListener) {
            // Button order is what showLoginModal answers: sign up, log in, cancel.
            ((MainActivityListener) activity).showLoginModal(message, context.getString(R.string.login_required_title),
                    new String[]{context.getString(R.string.sign_up), context.getString(R.string.login), context.getString(R.string.cancel)});
        }
        if (onShown != null) {
            onShown.run();
        }
        return true;
    }
}
