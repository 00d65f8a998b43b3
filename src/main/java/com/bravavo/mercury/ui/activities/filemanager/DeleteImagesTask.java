/*
 * Passes a list of image paths to FileCategoryManager.updateSettings under the image category on a
 * background thread, with a progress dialog shown meanwhile. onPreExecute shows the dialog.
 * doInBackground makes the call. onPostExecute then dismisses the dialog, drops the selected items
 * from the fragment's list, ends action mode and refreshes the visible child view.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.View;

import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.filecategory.FileCategoryManager;
import com.bravavo.mercury.utils.filecategory.ScanCategory;
import com.bravavo.mercury.ui.widget.listeners.ParcelableViewListener;

import java.util.List;

class DeleteImagesTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Created in onPreExecute, which AsyncTask runs before doInBackground, so it is set by the
	 * time onPostExecute dismisses it.
	 */
	private ProgressDialog progressDialog;
	private List<String> paths;
	
	final FileManagerFragment4 fragment;

	public DeleteImagesTask(FileManagerFragment4 fragment, List<String> paths) {
		this.fragment = fragment;
		this.paths = paths;
	}

	/**
	 * Runs on the background thread. The listener reloads the items and re-sorts them when it
	 * fires.
	 */
	private void deleteFiles() {

		FileCategoryManager.getInstance().updateSettings(fragment.getActivity(), paths,
				ScanCategory.FILE_IMAGE, new ParcelableViewListener() {

					@Override
					public void onParcelableClick(View v, Parcelable p) {
						fragment.loadImages();
						fragment.currentView.applyCurrentSort();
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
		// The list is changed here on the UI thread, where the adapters read it.
		fragment.removeSelectedItems();
		fragment.finishActionMode();
		fragment.currentView.refresh();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The last two arguments make the dialog indeterminate and not cancelable, so it stays up
		// until onPostExecute.
		progressDialog = ProgressDialog.show(fragment.getActivity(), null,
				fragment.getString(R.string.fragment_all_files_dialog_file_action), true, false);
	}

}
