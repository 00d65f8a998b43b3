/*
 * Cancel listener with an empty body, so cancelling the folder password dialog in openItem only
 * closes it.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.content.DialogInterface;

class EmptyCancelListener implements DialogInterface.OnCancelListener {
    final FileListManager outer;

    EmptyCancelListener(FileListManager fileListManager) {
        outer = fileListManager;
    }

    public void onCancel(DialogInterface dialogInterface) {
    }
}
