/*
 * Base for fragments that show the parent file manager's entries through an adapter. Entries come
 * from the presenter of the parent FileManagerFragment2 and pass through the subclass's filterList
 * before they reach the adapter. Entries are reloaded whenever the fragment becomes visible again
 * or updateAdapter(true) is called. Subclasses create the adapter, and until then getItem and
 * updateAdapter do nothing with it. Plain clicks and long clicks show the unselected-folder toast
 * by default.
 */
package com.bravavo.mercury.ui.activities.filemanager.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.BaseFileAdapter;
import com.bravavo.mercury.ui.activities.filemanager.FileListManager;
import com.bravavo.mercury.ui.activities.filemanager.FileManagerFragment2;
import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;
import com.bravavo.mercury.utils.MercuryUtils;

import java.util.List;

public abstract class BaseFileFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	protected BaseFileAdapter adapter;

	
	private void showUnselectedFolderMessage() {
		MercuryUtils.showToastId(R.string.activity_filemanager_unselected_folder);
	}


	public FileEntry getItem(int position) {
		// Returns null until a subclass has created the adapter.
		return adapter == null? null : (FileEntry) adapter.getItem(position);
	}

	public abstract List<FileEntry> filterList(List<FileEntry> list, int folderCount);

	public abstract void startEditMode();


	/**
	 * When reloadAll is true, the list is rebuilt from the presenter, so filler entries are
	 * inserted again; when false, the current items are only redrawn.
	 */
	public void updateAdapter(boolean reloadAll){
		if(adapter != null){
			if(reloadAll){
				adapter.setItems(getItems());
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	}



	/**
	 * Returns null when there is no parent or presenter. filterList receives presenter.allItems()
	 * directly, and subclasses insert into that list.
	 */
	protected List<FileEntry> getItems() {
		FileManagerFragment2 fragment = (FileManagerFragment2)getParentFragment();
		if(fragment != null){
			FileListManager presenter = fragment.getPresenter();
			if(presenter != null){
				return filterList(presenter.allItems(), presenter.folderCount());
			}
		}
		return null;
	}



	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Refreshing when the fragment is shown again covers changes made while it was hidden.
			updateAdapter(true);
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showUnselectedFolderMessage();
	}



	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		showUnselectedFolderMessage();
		// Returning false leaves the long click unconsumed.
		return false;
	}

}
