/*
 * Shows the files of the parent FileManagerFragment3 as a list, wired the same way as the grid
 * fragment. In onViewCreated it attaches an empty view, routes clicks and action mode to the
 * parent, and builds a FileListAdapter over the parent's files. setItems and refresh later update
 * that adapter, and onSortReset restarts action mode on the list.
 */
package com.bravavo.mercury.ui.activities.filemanager.document;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.FileListAdapter;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.ui.activities.filemanager.FileManagerFragment3;
import com.bravavo.mercury.ui.activities.filemanager.FileSortFragment;
import com.bravavo.mercury.ui.widget.EmptyViews;
import com.bravavo.mercury.ui.widget.listview.ListViewCompat;

import java.util.List;

public class DocumentListFragment extends FileSortFragment {
    
    private FileListAdapter adapter;
    private ListViewCompat listView;
    
    public DocumentListFragment() {
    }
    
    public void refresh() {
        // onViewCreated must have run first, since the adapter is null before it.
        adapter.notifyDataSetChanged();
    }
    
    public void setItems(List<BaseItem> items) {
        // Calls made before the view exists are ignored; the adapter starts from the parent's
        // getFiles().
        if(adapter != null) {
            adapter.setItems(items);
        }
    }
    
    @Override
    public void onSortReset() {
        listView.startActionMode();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_list, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListViewCompat) view.findViewById(R.id.lv_file);
        listView.setEmptyView(EmptyViews.createEmptyView(getActivity(), listView));
        
        // Set up multi choice listener and click listener.
        FileManagerFragment3 fileFragment = (FileManagerFragment3) getParentFragment();
        // The parent fetched above must be a FileManagerFragment3, or the cast throws before any
        // listener is set.
        listView.setActionModeListener(fileFragment);
        listView.setOnItemClickListener(fileFragment);
        adapter = new FileListAdapter(getActivity(), fileFragment.getFiles());
        listView.setAdapter(adapter);
    }

}
