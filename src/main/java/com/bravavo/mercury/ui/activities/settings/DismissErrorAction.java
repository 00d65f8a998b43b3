/*
 * Error step of a background job: it closes the progress dialog so the screen is not left blocked,
 * then prints the stack trace without refreshing the grid.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.ProgressDialog;

class DismissErrorAction implements rx.functions.Action1<Throwable> {
    final SearchEngineOptionsFragment fragment;
    final ProgressDialog dialog;

    DismissErrorAction(SearchEngineOptionsFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void call(Throwable throwable) {
        dialog.dismiss();
        throwable.printStackTrace();
    }
}
