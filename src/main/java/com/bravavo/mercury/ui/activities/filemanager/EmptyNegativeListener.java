/*
 * Click listener with an empty body; as the password dialog's cancel button it leaves the dialog's
 * default dismissal as the only effect.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.content.DialogInterface;

class EmptyNegativeListener implements DialogInterface.OnClickListener {
    final FileListManager outer;

    EmptyNegativeListener(FileListManager fileListManager) {
        outer = fileListManager;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
