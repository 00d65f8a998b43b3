/*
 * Shows file entries in a ListViewCompat backed by an AllFilesAdapter. The wiring matches the grid
 * fragment, and the parent fragment must again implement ActionModeListener and
 * OnItemClickListener and be a FileManagerFragment2. filterList places one empty entry between
 * folders and files.
 */
package com.bravavo.mercury.ui.activities.filemanager.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.AllFilesAdapter;
import com.bravavo.mercury.ui.activities.filemanager.FileManagerFragment2;
import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;
import com.bravavo.mercury.ui.activities.filemanager.items.FileType;
import com.bravavo.mercury.ui.widget.EmptyViews;
import com.bravavo.mercury.ui.widget.listview.ActionModeListener;
import com.bravavo.mercury.ui.widget.listview.ListViewCompat;

import java.util.List;

public class ListFileFragment extends BaseFileFragment {

	private ListViewCompat listView;

	@Override
	public List<FileEntry> filterList(List<FileEntry> list, int folderCount) {
		// The separator is added only when some non-folder entry follows the first folderCount
		// entries, so a list of only folders stays unchanged.
		if (list.size() > folderCount) {
			// No folders means no separator. For example, 2 folders and 4 files get an empty entry
			// at index 2, which gives 7 entries.
			if (folderCount != 0) {
				FileEntry empty = new FileEntry();
				empty.setType(FileType.empty);
				list.add(folderCount, empty);
			}
		}
		return list;
	}

	@Override
	public void startEditMode() {
		listView.startActionMode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_all_files_list, null);
	}


	@Override
	public void onResume() {
		super.onResume();
		// The adapter exists here because onViewCreated runs before onResume.
		adapter.setItems(getItems());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (ListViewCompat) view.findViewById(R.id.lv_all_files);

		listView.setEmptyView(EmptyViews.createEmptyView(getActivity(), listView));

		Fragment parent = getParentFragment();

		listView.setActionModeListener((ActionModeListener) parent);

		listView.setOnItemClickListener((AdapterView.OnItemClickListener) parent);

		// The parent holds the selected positions, and this fragment handles the choice callbacks.
		listView.setChoiceListeners(((FileManagerFragment2) parent).getSelectedPositions(), this, this);

		adapter = new AllFilesAdapter(getActivity());
		listView.setAdapter(adapter);
	}

}
