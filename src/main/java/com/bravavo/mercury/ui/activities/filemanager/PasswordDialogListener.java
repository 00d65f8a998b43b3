/*
 * Attaches the folder password check to the dialog's OK button once the dialog is shown, holding
 * the dialog, input field, stored hash and entry for PasswordConfirmListener to read.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;

class PasswordDialogListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final EditText passwordInput;
    final String folderPassword;
    final FileEntry item;
    final FileListManager outer;

    PasswordDialogListener(FileListManager fileListManager, AlertDialog alertDialog, EditText editText, String str, FileEntry fileEntry) {
        outer = fileListManager;
        dialog = alertDialog;
        passwordInput = editText;
        folderPassword = str;
        item = fileEntry;
    }

    public void onShow(DialogInterface dialogInterface) {
        // getButton needs a shown dialog, and -1 is the positive button; replacing its click
        // listener keeps the dialog open after a wrong password.
        dialog.getButton(-1).setOnClickListener(new PasswordConfirmListener(this));
    }
}
