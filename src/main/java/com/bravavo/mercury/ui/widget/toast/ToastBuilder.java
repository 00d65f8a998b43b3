/*
 * Builds both a single-line and a two-line button toast for the same message and returns one.
 * Setters are applied to both, so the one chosen in build carries the same button text and
 * animation style. The choice depends on measured widths, so build must follow setButtonText when
 * the button width comes from its layout.
 */
package com.bravavo.mercury.ui.widget.toast;

import android.app.Activity;

import com.bravavo.mercury.ui.widget.listeners.ParcelableDispatcher;

class ToastBuilder {

    private ButtonToast buttonToast;
    private TwoButtonToast twoButtonToast;

    /**
     * Both toasts inflate their views now; the unused one is simply never shown.
     */
    public ToastBuilder(Activity activity, CharSequence message, int duration, int actionBarHeight, ParcelableDispatcher callback2) {
        buttonToast = new ButtonToast(activity, message, duration, actionBarHeight,callback2);
        twoButtonToast = new TwoButtonToast(activity, message, duration, actionBarHeight,callback2);
    }

    // Falls back to the two-line layout when the single-line one is too wide
    public ButtonToast build() {
        return buttonToast.needsTwoButtons() ? twoButtonToast : buttonToast;
    }

    /**
     * Applied to both toasts so that either may be returned by build.
     */
    public ToastBuilder setButtonText(CharSequence buttonText) {
        buttonToast.setButtonText(buttonText);
        twoButtonToast.setButtonText(buttonText);
        return this;
    }

    /**
     * Same reason as setButtonText: the style must already be on whichever toast build returns.
     */
    public ToastBuilder setStyle(AnimationStyle style) {
        buttonToast.setAnimationStyle(style);
        twoButtonToast.setAnimationStyle(style);
        return this;
    }
}
