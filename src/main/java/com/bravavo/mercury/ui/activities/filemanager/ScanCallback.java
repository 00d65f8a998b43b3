/*
 * Turns a callback from FileCategoryManager.updateSettings into a refresh request, ignoring its
 * view and parcelable, for RefreshHandler to act on.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.os.Parcelable;
import android.view.View;

import com.bravavo.mercury.ui.widget.listeners.ParcelableViewListener;

class ScanCallback implements ParcelableViewListener {
    final FileActionTask2 task;

    ScanCallback(FileActionTask2 fileActionTask2) {
        task = fileActionTask2;
    }

    public void onParcelableClick(View view, Parcelable parcelable) {
        task.outer.requestRefresh();
    }
}
