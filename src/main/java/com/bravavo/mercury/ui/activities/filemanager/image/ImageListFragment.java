/*
 * Shows the parent fragment's image items as a flat list with no sections: each applyComparator
 * call sorts the parent's list with the chosen comparator and hands it to the adapter. Selection
 * mode and item clicks are forwarded to the parent fragment, which must implement both listener
 * types.
 */
package com.bravavo.mercury.ui.activities.filemanager.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.ImageListAdapter;
import com.bravavo.mercury.ui.activities.filemanager.FileManagerFragment4;
import com.bravavo.mercury.ui.activities.filemanager.image.model.ImageFileItem;
import com.bravavo.mercury.ui.activities.filemanager.items.FileItem;
import com.bravavo.mercury.ui.widget.EmptyViews;
import com.bravavo.mercury.ui.widget.listview.ActionModeListener;
import com.bravavo.mercury.ui.widget.listview.ListViewCompat;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageListFragment extends BaseImageFragment {

    private ListViewCompat listView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListViewCompat) view.findViewById(R.id.lv_image);
        listView.setEmptyView(EmptyViews.createEmptyView(getActivity(), listView));
        Fragment parentFragment = getParentFragment();
        listView.setActionModeListener((ActionModeListener) parentFragment);
        listView.setOnItemClickListener((AdapterView.OnItemClickListener) parentFragment);
        // No choice wrapper is used here; selection mode reaches the parent through
        // setActionModeListener.
        adapter =  new ImageListAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_list, null);
    }

    /**
     * Collections.sort reorders the list object returned by getItems, with no copy made here. An
     * empty or missing list becomes null for the adapter.
     */
    private List<ImageFileItem> sortedItems(Comparator<FileItem> parentComparator) {
        List<ImageFileItem> items = ((FileManagerFragment4) getParentFragment()).getItems();
        if (items == null || items.size() == 0) {
            items = null;
        } else {
            Collections.sort(items, parentComparator);
        }

        return items;
    }

    /**
     * Rebuilds the adapter contents from the parent's items on every resume, using the current
     * sort.
     */
    @Override
    public void onResume() {
        super.onResume();
        applyCurrentSort();
    }

    @Override
    protected void applyComparator(Comparator<FileItem> comparator) {
        adapter.setItems(sortedItems(comparator));
    }

    /**
     * As in the grid, the sort-reset hook is used to enter selection mode rather than to change
     * the order.
     */
    @Override
    public void onSortReset() {
        // Starts the list's selection (action) mode: the Edit action.
        listView.startActionMode();
    }

}
