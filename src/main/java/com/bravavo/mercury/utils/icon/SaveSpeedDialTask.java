/*
 * Background task that writes SpeedDialManager's current in-memory list to preferences, unless a
 * newer save cancelled it first.
 */
package com.bravavo.mercury.utils.icon;

import android.os.AsyncTask;

class SaveSpeedDialTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        if (!this.isCancelled()) {
            SpeedDialManager.saveItemsToPrefs();
        }
        return null;
    }
}
