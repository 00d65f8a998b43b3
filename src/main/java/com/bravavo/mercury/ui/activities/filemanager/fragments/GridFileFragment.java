/*
 * Shows file entries in a GridViewCompat backed by a GridFileAdapter. onViewCreated casts the
 * parent fragment to ActionModeListener, OnItemClickListener and FileManagerFragment2, so a parent
 * lacking any of these fails with ClassCastException. onResume loads the entries, which relies on
 * onViewCreated having already set the adapter. filterList pads the folder block so that it has an
 * even length.
 */
package com.bravavo.mercury.ui.activities.filemanager.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.GridFileAdapter;
import com.bravavo.mercury.ui.activities.filemanager.FileManagerFragment2;
import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;
import com.bravavo.mercury.ui.activities.filemanager.items.FileType;
import com.bravavo.mercury.ui.widget.EmptyViews;
import com.bravavo.mercury.ui.widget.listview.ActionModeListener;
import com.bravavo.mercury.ui.widget.listview.GridViewCompat;

import java.util.List;

public class GridFileFragment extends BaseFileFragment {

	private GridViewCompat gridView;

	@Override
	public List<FileEntry> filterList(List<FileEntry> list, int folderCount) {
		// The first folderCount entries are taken to be folders, and padding happens only when at
		// least one non-folder entry follows them.
		if (list.size() > folderCount) {
			// With an odd folder count, one empty entry goes at index folderCount. For example, 3
			// folders and 5 files become 3 folders, one empty entry and 5 files, so 9 entries in
			// all.
			if (folderCount % 2 == 1) {
				FileEntry empty = new FileEntry();
				empty.setType(FileType.empty);
				// This changes the caller's list in place and also returns it.
				list.add(folderCount, empty);
			}
		}
		return list;
	}

	@Override
	public void startEditMode() {
		gridView.startActionMode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_all_files_grid, null);
	}


	@Override
	public void onResume() {
		super.onResume();
		adapter.setItems(getItems());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		gridView = (GridViewCompat) view.findViewById(R.id.gv_all_files);

		gridView.setEmptyView(EmptyViews.createEmptyView(getActivity(), gridView));

		Fragment parent = getParentFragment();

		gridView.setActionModeListener((ActionModeListener)parent);

		gridView.setOnItemClickListener((AdapterView.OnItemClickListener)parent);

		// Selection state lives in the parent's selected positions, while this fragment receives
		// the choice callbacks.
		gridView.setChoiceListeners(((FileManagerFragment2) parent).getSelectedPositions(), this, this);

		adapter = new GridFileAdapter(getActivity());
		gridView.setAdapter(adapter);
	}

}
