package com.bravavo.mercury.ui.activities.filemanager;

import android.content.DialogInterface;

/**
 * Positive button of the delete confirmation dialog; the clicked button index is ignored.
 */
class FileManagerFragment$5 implements DialogInterface.OnClickListener{
    final FileManagerFragment fragment;

    FileManagerFragment$5(FileManagerFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i){
        // Deletes whatever is selected when the dialog is confirmed.
        this.fragment.deleteSelected();
    }
}
