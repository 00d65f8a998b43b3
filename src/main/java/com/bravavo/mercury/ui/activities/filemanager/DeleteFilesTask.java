/*
 * Runs a file action for a list of paths on a background thread while a non-cancelable progress
 * dialog is shown, then updates FileManagerFragment3. onPreExecute opens the dialog,
 * doInBackground hands the paths to FileCategoryManager, and onPostExecute closes the dialog,
 * drops the selected items from the fragment's list, ends action mode and refreshes both views.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.View;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.listeners.ParcelableViewListener;
import com.bravavo.mercury.utils.filecategory.FileCategoryManager;
import com.bravavo.mercury.utils.filecategory.ScanCategory;

import java.util.List;

class DeleteFilesTask extends AsyncTask<Void, Void, Void> {

	final FileManagerFragment3 fragment;
	private List<String> paths;
	private ProgressDialog progressDialog;

	public DeleteFilesTask(FileManagerFragment3 fragment, List<String> paths) {
		this.fragment = fragment;
		this.paths = paths;
	}

	/**
	 * When FileCategoryManager calls the listener back, it reloads the fragment's documents and
	 * gives the new list to both children, since loadFiles replaces the list object.
	 */
	private void deleteFiles() {
		FileCategoryManager
				.getInstance()
				.updateSettings(fragment.getActivity(), paths,
						ScanCategory.FILE_IMAGE,
						new ParcelableViewListener() {

							@Override
							public void onParcelableClick(View v, Parcelable data) {
								fragment.loadFiles();
								fragment.gridFragment.setItems(fragment.files);
								fragment.listFragment.setItems(fragment.files);
							}
						});
	}

	@Override
	protected Void doInBackground(Void... params) {
		deleteFiles();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		// The files list is changed here on the UI thread, where the adapters read it.
		fragment.removeSelectedFiles();
		fragment.dismissActionMode();
		fragment.refreshFragments();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Created before doInBackground starts, so it is never null when onPostExecute dismisses
		// it.
		progressDialog = ProgressDialog.show(fragment.getActivity(), null,
				fragment.getString(R.string.fragment_all_files_dialog_file_action), true, false);
	}
}
