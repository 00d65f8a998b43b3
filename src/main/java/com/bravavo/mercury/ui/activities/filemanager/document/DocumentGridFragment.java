/*
 * Shows the files held by the parent FileManagerFragment3 in a grid. onViewCreated wires up the
 * grid, gives it an empty view, makes the parent fragment handle item clicks and action mode, and
 * builds a FileGridAdapter over the parent's file list. After that, setItems and refresh update
 * that adapter, and onSortReset puts the grid back into action mode.
 */
package com.bravavo.mercury.ui.activities.filemanager.document;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.FileGridAdapter;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.ui.activities.filemanager.FileManagerFragment3;
import com.bravavo.mercury.ui.activities.filemanager.FileSortFragment;
import com.bravavo.mercury.ui.widget.EmptyViews;
import com.bravavo.mercury.ui.widget.listview.GridViewCompat;

import java.util.List;

public class DocumentGridFragment extends FileSortFragment {
    
    private FileGridAdapter adapter;
    private GridViewCompat gridView;
    
    public DocumentGridFragment() {
    }
    
    public void refresh() {
        // Valid only after onViewCreated, because the adapter is created there.
        adapter.notifyDataSetChanged();
    }
    
    public void setItems(List<BaseItem> items) {
        // Items passed before the view exists are dropped; the adapter starts from the parent's
        // getFiles() instead.
        if(adapter != null) {
            adapter.setItems(items);
        }
    }
    
    @Override
    public void onSortReset() {
        gridView.startActionMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_grid, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        gridView = (GridViewCompat) view.findViewById(R.id.gv_file);
        gridView.setEmptyView(EmptyViews.createEmptyView(getActivity(), gridView));
        
        // The parent must be a FileManagerFragment3, or this cast throws.
        FileManagerFragment3 fileFragment = (FileManagerFragment3) getParentFragment();
        gridView.setActionModeListener(fileFragment);
        gridView.setOnItemClickListener(fileFragment);
        adapter = new FileGridAdapter(getActivity(), fileFragment.getFiles());
        gridView.setAdapter(adapter);
    }

}
