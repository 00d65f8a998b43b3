/*
 * Passes a click on the delete confirmation dialog straight to FileListManager.deleteSelected,
 * ignoring which button reported it.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final FileListManager outer;

    DeleteConfirmListener(FileListManager fileListManager) {
        outer = fileListManager;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        outer.deleteSelected();
    }
}
