/*
 * Button toast variant that differs only in its layout; ToastBuilder picks it when needsTwoButtons
 * finds the single-line layout too wide.
 */
package com.bravavo.mercury.ui.widget.toast;

import android.app.Activity;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.listeners.ParcelableDispatcher;

public class TwoButtonToast extends ButtonToast {
    public TwoButtonToast(Activity activity, CharSequence message, int duration, int actionBarHeight,ParcelableDispatcher callback) {
        super(activity, message, duration, actionBarHeight,callback);
    }

    /**
     * This layout must still contain the button, message and root ids that the superclasses
     * require.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.toast_activity_single_button_two;
    }
}
