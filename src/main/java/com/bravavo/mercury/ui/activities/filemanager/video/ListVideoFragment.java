/*
 * Shows the parent VideoFileFragment's video items in a list. The parent must be a
 * VideoFileFragment: onViewCreated casts it, makes it both the action-mode and item-click
 * listener, and builds the adapter from its item list. setItems is ignored until the view exists,
 * while notifyDataChanged and onSortReset assume onViewCreated has already run.
 */
package com.bravavo.mercury.ui.activities.filemanager.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.VideoListAdapter;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.ui.activities.filemanager.FileSortFragment;
import com.bravavo.mercury.ui.activities.filemanager.VideoFileFragment;
import com.bravavo.mercury.ui.widget.listview.ListViewCompat;
import com.bravavo.mercury.ui.widget.EmptyViews;

import java.util.List;

public class ListVideoFragment extends FileSortFragment {

	private VideoListAdapter adapter;
	private ListViewCompat mListView;

	public void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	public void setItems(List<BaseItem> items) {
		if (adapter != null) {
			adapter.setItems(items);
		}
	}

	@Override
	public void onSortReset() {
		// Puts the list into its action mode when sorting is reset.
		mListView.startActionMode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_video_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mListView = (ListViewCompat) view.findViewById(R.id.lv_file);
		// The list shows this view whenever its adapter holds no items.
		mListView.setEmptyView(EmptyViews.createEmptyView(getActivity(),mListView));

		VideoFileFragment fileFragment = (VideoFileFragment) getParentFragment();
		mListView.setActionModeListener(fileFragment);
		mListView.setOnItemClickListener(fileFragment);
		adapter = new VideoListAdapter(getActivity(), fileFragment.getVideoItems());
		mListView.setAdapter(adapter);

	}

}
