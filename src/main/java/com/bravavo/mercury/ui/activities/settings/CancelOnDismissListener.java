/*
 * Stops a background subscription when its dialog is dismissed, so the work ends with the dialog.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.content.DialogInterface;

class CancelOnDismissListener implements DialogInterface.OnDismissListener {
    final SearchEngineOptionsFragment fragment;
    final rx.Subscription subscription;

    CancelOnDismissListener(SearchEngineOptionsFragment fragment, rx.Subscription subscription) {
        this.fragment = fragment;
        this.subscription = subscription;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A null or already finished subscription is left alone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
