/*
 * Shows a modal progress dialog while it hands the selected paths of a VideoFileFragment to
 * FileCategoryManager.updateSettings on a background thread. The callback given to updateSettings
 * reloads the fragment's videos and passes the new list to both child views. onPostExecute then
 * closes the dialog, removes the selected items, ends the action mode and redraws both views.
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

class DeleteFilesTask2 extends AsyncTask<Void, Void, Void> {
	private ProgressDialog progressDialog;
	private List<String> paths;
	final VideoFileFragment fragment;

	public DeleteFilesTask2(VideoFileFragment fragment, List<String> selectedPaths) {
		super();
		this.fragment = fragment;
		this.paths = selectedPaths;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is indeterminate and cannot be cancelled, so the user cannot close it before
		// onPostExecute does.
		progressDialog = ProgressDialog.show(fragment.getActivity(), null,
				fragment.getString(R.string.fragment_all_files_dialog_file_action), true, false);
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
		// The list is changed here on the UI thread, where the adapters read it.
		fragment.removeSelectedItems();
		fragment.finishActionMode();
		fragment.refreshFragments();
	}

	private void deleteFiles() {
		FileCategoryManager fcm = FileCategoryManager.getInstance();
		fcm.updateSettings(fragment.getActivity(), paths, ScanCategory.FILE_IMAGE, new ParcelableViewListener() {
			@Override
			public void onParcelableClick(View v, Parcelable data) {
				fragment.loadVideos();
				fragment.listFragment.setItems(fragment.videoItems);
				fragment.gridFragment.setItems(fragment.videoItems);
			}
		});
	}
}
