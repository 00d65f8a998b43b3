/*
 * Runs the contextual action bar for multi-select in the drive file list and shares state with its
 * fragment through package-private fields. Creating the mode stores it in the owner's actionMode
 * and turns selection on in the adapter, and destroying the mode turns selection off. Copy passes
 * the checked items to the owner's destination chooser.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import android.support.v7.view.ActionMode;
import android.support.v7.view.ActionMode.Callback;
import android.view.Menu;
import android.view.MenuItem;

import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryUtils;

class DriveActionModeCallback implements Callback {

    final DriveFileListFragment owner;

    DriveActionModeCallback(DriveFileListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case R.id.menu_copy:
                // With nothing checked, only a toast is shown and the mode stays open.
                if (owner.adapter.getCheckedCount() > 0) {
                    owner.chooseDestination(owner.adapter.getCheckedItems());
                } else {
                    MercuryUtils.showToastId(R.string.toast_none_select);
                }
                break;
            // Any other item id returns false, so the click is reported as not consumed.
            default:
                returnValue = false;
        }
        return returnValue;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        owner.actionMode = mode;
        owner.getActivity().getMenuInflater().inflate(R.menu.drive_list_context_menu, menu);
        owner.adapter.setSelectionMode(true);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        owner.adapter.setSelectionMode(false);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

}
