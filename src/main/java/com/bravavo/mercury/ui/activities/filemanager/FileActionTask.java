/*
 * Runs an action on a fixed list of paths in the background while a progress dialog that cannot be
 * canceled covers the screen. onPreExecute shows the dialog on the UI thread. doInBackground
 * passes the paths to FileCategoryManager.updateSettings with a listener that reloads the owning
 * FileManagerFragment. onPostExecute closes the dialog and updates the owner's list and views. The
 * task reads and writes the owner's package-private fields directly.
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

class FileActionTask extends AsyncTask<Void, Void, Void> {

	private ProgressDialog pd;
	/**
	 * Taken when the task is made, so selection changes after that do not alter the paths it works
	 * on.
	 */
	private List<String> paths;
	final FileManagerFragment owner;

	public FileActionTask(FileManagerFragment owner, List<String> paths) {
		this.owner = owner;
		this.paths = paths;
	}

	@Override
	protected Void doInBackground(Void... params) {
		deleteFiles();
		return null;
	}

	/**
	 * The listener reloads the owner's list and pushes it to both children.
	 */
	private void deleteFiles() {
		FileCategoryManager.getInstance().updateSettings(owner.getActivity(),
				paths, ScanCategory.FILE_IMAGE, new ParcelableViewListener() {
					@Override
					public void onParcelableClick(View view, Parcelable parcelable) {
						owner.reloadFiles();
						owner.gridFragment.setItems(owner.files);
						owner.listFragment.setItems(owner.files);
					}
				});
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// pd is always set here, because onPreExecute runs before both doInBackground and this
		// method.
		pd.dismiss();
		// The owner's list is changed here on the UI thread, where the adapters read it.
		owner.removeSelected();
		// Ending the action mode comes after removeSelected, because removal finds items by their
		// selected flags, which onDestroyActionMode clears.
		owner.finishActionMode();
		owner.refreshFragments();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pd = ProgressDialog.show(owner.getActivity(), null,
				owner.getString(R.string.fragment_all_files_dialog_file_action),
				true, false);
	}
}
