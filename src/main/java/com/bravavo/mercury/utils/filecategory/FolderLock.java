/*
 * Guards folders protected by a password. showPasswordDialog asks for a password, hashes it with
 * HashUtils and opens the folder in SubFolderActivity only if the hash matches the stored one.
 * isValidFolder checks whether a path's directory contains a key from the folder-path preference
 * store that has a non-empty value. ScanFilterBase uses that check to keep such files out of
 * category scans.
 */
package com.bravavo.mercury.utils.filecategory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.filemanager.FileCategory;
import com.bravavo.mercury.ui.activities.filemanager.SubFolderActivity;
import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryUtils;

import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.io.FilenameUtils;

public class FolderLock {
	static public void showPasswordDialog(final Fragment fragment, final FileEntry fileEntry, final String passwordHash, final FileCategory filemanager) {
		final Activity activity = fragment.getActivity();
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_password_input, null);
		final EditText passwordField = (EditText) view.findViewById(R.id.et_dlg_password);
		// The positive button gets a null listener here so the builder does not close the dialog
		// on every click. The real handler is attached in onShow, which lets a wrong password
		// leave the dialog open.
		final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setTitle(R.string.all_files_fm_fragment_java_set_folder_password)
				.setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				}).create();

		dialog.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// The button is looked up inside onShow, once the dialog is showing and the button
				// exists.
				Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String hash = HashUtils.hash(passwordField.getText().toString());
						if (hash.equals(passwordHash)) {
							// The child activity receives the entry's name, path and category
							// label. Its result returns to the fragment with request code 6.
							Intent intent = new Intent(activity, SubFolderActivity.class);
							intent.putExtra("_title", fileEntry.getName());
							intent.putExtra("_path", fileEntry.getPath());
							intent.putExtra("_type", filemanager.getLabel());
							fragment.startActivityForResult(intent, 6);
							dialog.dismiss();
						} else {
							MercuryUtils.showToastId(R.string.folder_password_manager_activity_java_current_password_error);
						}
					}
				});
			}
		});
		dialog.show();
	}

	/**
	 * The match is a substring test on the directory part of the path, as returned by
	 * FilenameUtils.getFullPath with its trailing separator. For example, the key "/sdcard/Secret"
	 * matches "/sdcard/Secret/a.jpg" because "/sdcard/Secret/" contains it. The first key with a
	 * non-empty value ends the loop.
	 */
	static public boolean isValidFolder(String path) {
		MercuryUtils.logDebug("==== valid folder ==== " + FilenameUtils.getFullPath(path));
		
		boolean valid = false;
		Map<String, ?> prefsMap = PreferenceManager2.getFolderPathStore().getPreferences().getAll();
		for (Entry<String, ?> entry : prefsMap.entrySet()) {
			String key = entry.getKey();
			if (FilenameUtils.getFullPath(path).contains(key) && !TextUtils.isEmpty(entry.getValue().toString())) {
				valid = true;
				MercuryUtils.logDebug("==== valid folder key if ==== " + key);
				break;
			} else {
				MercuryUtils.logDebug("==== valid folder key ==== " + key);
			}
		}
		if (valid)
			MercuryUtils.logDebug("==== valid folder OK ==== " + path);
		return valid;
	}
}
