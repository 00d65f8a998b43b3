/*
 * Checks a typed folder password; on a match it opens FolderPrivacyEditActivity for the entry with
 * request code 1 and closes the dialog, otherwise it shows a toast and leaves the dialog open.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.content.Intent;
import android.view.View;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.file.FolderPrivacyEditActivity;
import com.bravavo.mercury.ui.activities.filemanager.items.FileType;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryUtils;

import java.util.ArrayList;
import java.util.List;

class PasswordConfirmListener implements View.OnClickListener {
    final PasswordDialogListener parent;

    PasswordConfirmListener(PasswordDialogListener passwordDialogListener) {
        parent = passwordDialogListener;
    }

    public void onClick(View view) {
        // Compares hashes, not plain text: the stored value is HashUtils.hash of the password set
        // in addFolder or renameFile.
        if (HashUtils.hash(parent.passwordInput.getText().toString()).equals(parent.folderPassword)) {
            Intent intent = new Intent(parent.outer.activity, FolderPrivacyEditActivity.class);
            intent.putExtra("filename", parent.item.getName());
            String path = parent.item.getPath();
            // Parent directory, e.g. '/sdcard/a/secret' gives '/sdcard/a'.
            intent.putExtra("path", path.substring(0, path.lastIndexOf("/")));
            List<String> dirs = new ArrayList<>();
            // dirs holds the path only for folder entries; otherwise an empty array is sent.
            if (parent.item.getType() == FileType.folder) {
                dirs.add(path);
            }
            String[] dirsStr = new String[dirs.size()];
            intent.putExtra("dirs", dirs.toArray(dirsStr));
            parent.outer.host.startActivityForResult(intent, 1);
            parent.dialog.dismiss();
        } else {
            MercuryUtils.showToastId(R.string.folder_password_input_wrong_toast);
        }
    }
}
