/*
 * Completion step of a background job: it closes the progress dialog, then reloads the engine grid
 * on the fragment so the new state is shown.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.ProgressDialog;

class DismissAndRefreshAction implements rx.functions.Action0 {
    final SearchEngineOptionsFragment fragment;
    final ProgressDialog dialog;

    DismissAndRefreshAction(SearchEngineOptionsFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void call() {
        dialog.dismiss();
        fragment.reloadEngines();
    }
}
