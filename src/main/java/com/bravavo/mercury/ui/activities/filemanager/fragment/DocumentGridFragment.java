/*
 * Shows the parent file manager's files as a grid: once the view exists, it binds an
 * ApkGridAdapter over the parent's getFiles() list and makes the parent FileManagerFragment the
 * grid's click and action-mode listener. Later setItems and notifyDataChanged calls pass straight
 * to that adapter.
 */
package com.bravavo.mercury.ui.activities.filemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.ApkGridAdapter;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.ui.activities.filemanager.FileManagerFragment;
import com.bravavo.mercury.ui.activities.filemanager.FileSortFragment;
import com.bravavo.mercury.ui.widget.EmptyViews;
import com.bravavo.mercury.ui.widget.listview.GridViewCompat;

import java.util.List;

public class DocumentGridFragment extends FileSortFragment {
	private ApkGridAdapter adapter;
	private GridViewCompat gridView;

	public void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Calls made before onViewCreated has built the adapter are dropped, not queued for later.
	 */
	public void setItems(List<BaseItem> items) {
		if (null != adapter) {
			adapter.setItems(items);
		}
	}

	@Override
	public void onSortReset() {
		gridView.startActionMode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_document_grid, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gridView = (GridViewCompat) view.findViewById(R.id.gv_file);
		gridView.setEmptyView(EmptyViews.createEmptyView(getActivity(), gridView));
		// The parent fragment must be a FileManagerFragment, or this cast throws
		// ClassCastException.
		FileManagerFragment fileManagerFragment = (FileManagerFragment) getParentFragment();
		gridView.setActionModeListener(fileManagerFragment);
		gridView.setOnItemClickListener(fileManagerFragment);
		// The adapter's first data is the parent's list at view-creation time; later changes reach
		// it through setItems.
		adapter = new ApkGridAdapter(getActivity(), fileManagerFragment.getFiles());
		gridView.setAdapter(adapter);
	}
}
