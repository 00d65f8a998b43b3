/*
 * Keeps a list of paths and a category key in a DeleteFileStore. apply fills the store, a redo
 * toast can clear it, and deleteExcluded later removes the listed paths from disk. The fields are
 * a cached copy that reload refreshes from the store, while getExcludedPaths reads the store
 * directly.
 */
package com.bravavo.mercury.utils.filecategory;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.bravavo.mercury.preferences.DeleteFileStore;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.widget.toast.ToastFactory;
import com.bravavo.mercury.ui.widget.listeners.ParcelableDispatcher;
import com.bravavo.mercury.ui.widget.listeners.ParcelableViewListener;
import com.bravavo.mercury.utils.FileUtils;

import java.io.File;
import java.util.List;

class ScanSettings {
	private List<String> excludedPaths;
	private String scanKey;
	private Context context;
	private DeleteFileStore store;
	
	public ScanSettings(Context activity) {
		context = activity;
		store = PreferenceManager2.getDeleteFileStore(context);
		reload();
	}
	
	private void reload() {
		scanKey = store.getDeleteType();
		excludedPaths = store.getItems();
	}
	
	final synchronized void clearStore() {
		store.reset();
	}
	
	public List<String> getExcludedPaths() {
		return store.getItems();
	}
	
	/**
	 * Any paths saved by an earlier apply are first deleted from disk, then the new category and
	 * items replace them in the store. If an activity is given, a redo toast appears on the UI
	 * thread. Tapping it clears the store, so those paths are not deleted, and then passes the
	 * click on to listener.
	 */
	public synchronized void apply(final Activity activity, List<String> items, final ScanCategory category, final ParcelableViewListener listener) {
		deleteExcluded();
		
		scanKey = category.getValue();
		excludedPaths = items;
		
		store.setDeleteType(category.getValue());
		store.saveItems(items);
		
		if(activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastFactory.createRedoToast(activity, new ParcelableDispatcher(category.getValue() + ScanSettings.class.getName(), 
						new ParcelableViewListener() {
						@Override
						public void onParcelableClick(View v, Parcelable item) {
							clearStore();
							if(listener != null) {
								listener.onParcelableClick(v, item);
							}
						}
					})).show();
				}
			});
		}
	}
	
	/**
	 * Reloads from the store first, so a clear made by the redo toast is honoured even though
	 * clearStore leaves the fields untouched. Deletion happens only when a category key is stored
	 * and the list is non-empty, and the store is reset afterwards.
	 */
	public synchronized void deleteExcluded() {
		reload();
		if(!TextUtils.isEmpty(scanKey) && excludedPaths != null && !excludedPaths.isEmpty()) {

			for(String path : excludedPaths) {
				FileUtils.deleteRecursive(new File(path));
			}
			clearStore();
		}
	}
}
