/*
 * Shows or hides the soft keyboard for a view through the input method service, fetched from the
 * application context; each call does nothing when either argument is null.
 */
package com.bravavo.mercury.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class InputMethodUtils {

    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Shows the soft keyboard for the given view.
     *
     * @param context Context
     * @param view    the view
     */
    public static void showSoftInput2(Context context, View view) {
        if (context != null && view != null) {
            // SHOW_IMPLICIT marks the request as not coming directly from the user.
            getInputMethodManager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (context != null && view != null) {
            // Hiding works through the view's window token, so the view should be attached to a
            // window.
            getInputMethodManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
