/*
 * Shows the parent file manager's files as a list: once the view exists, it binds a
 * FileListAdapter2 over the parent's getFiles() list and makes the parent FileManagerFragment the
 * list's click and action-mode listener. Later setItems and notifyDataChanged calls go straight to
 * that adapter.
 */
package com.bravavo.mercury.ui.activities.filemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.FileListAdapter2;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.ui.activities.filemanager.FileManagerFragment;
import com.bravavo.mercury.ui.activities.filemanager.FileSortFragment;
import com.bravavo.mercury.ui.widget.EmptyViews;
import com.bravavo.mercury.ui.widget.listview.ListViewCompat;

import java.util.List;

public class DocumentListFragment extends FileSortFragment {
	private FileListAdapter2 adapter;
	private ListViewCompat listView;

	public void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	public void setItems(List<BaseItem> items) {
		// Items passed in before onViewCreated has built the adapter are ignored rather than
		// stored.
		if (null != adapter) {
			adapter.setItems(items);
		}
	}

	@Override
	public void onSortReset() {
		listView.startActionMode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_document_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListViewCompat) view.findViewById(R.id.lv_file);
		listView.setEmptyView(EmptyViews.createEmptyView(getActivity(), listView));
		// This cast throws ClassCastException unless the enclosing fragment is a
		// FileManagerFragment.
		FileManagerFragment fileManagerFragment = (FileManagerFragment) getParentFragment();
		listView.setActionModeListener(fileManagerFragment);
		listView.setOnItemClickListener(fileManagerFragment);
		// The list starts from whatever the parent's file list holds when the view is created;
		// later changes arrive through setItems.
		adapter = new FileListAdapter2(getActivity(), fileManagerFragment.getFiles());
		listView.setAdapter(adapter);
	}
}
