/*
 * Shows the parent fragment's image items in a grid with sticky section headers, grouped by each
 * item's date string. onViewCreated links the grid to a ChoiceManager that forwards selection and
 * clicks to the parent, and wraps the adapter so that the grid and the controller share it.
 * Sorting arrives through applyComparator. The parent's items are bucketed by date, the buckets
 * are ordered by descending key, each bucket is sorted with the given comparator, and the buckets
 * are joined into one list for the adapter.
 */
package com.bravavo.mercury.ui.activities.filemanager.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.ImageGridAdapter;
import com.bravavo.mercury.ui.activities.filemanager.FileManagerFragment4;
import com.bravavo.mercury.ui.activities.filemanager.image.model.ImageFileItem;
import com.bravavo.mercury.ui.activities.filemanager.items.FileItem;
import com.bravavo.mercury.ui.widget.EmptyViews;
import com.bravavo.mercury.ui.widget.listview.ActionModeListener;
import com.bravavo.mercury.ui.widget.listview.ChoiceAdapterWrapper;
import com.bravavo.mercury.ui.widget.listview.ChoiceManager;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridFragment extends BaseImageFragment {

    private ChoiceManager gridController;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StickyGridHeadersGridView gv_image = (StickyGridHeadersGridView) view.findViewById(R.id.gv_image);
        gv_image.setEmptyView(EmptyViews.createEmptyView(getActivity(), gv_image));
        gv_image.setStickyHeaderIsTranscluent(true);
        // Over-scroll glow is turned off only on API levels above 10.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            gv_image.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // The parent fragment must implement both ActionModeListener and
        // AdapterView.OnItemClickListener, or these casts throw ClassCastException.
        Fragment parentFragment = getParentFragment();
        gridController = new ChoiceManager(gv_image);
        gridController.setMultiChoiceModeListener((ActionModeListener) parentFragment);
        gridController.setItemClickListener((AdapterView.OnItemClickListener) parentFragment);
        adapter = new ImageGridAdapter(getActivity());
        // The same wrapper goes to both the grid and the controller, so both work on one adapter
        // instance.
        ChoiceAdapterWrapper adapterWrapper = new ChoiceAdapterWrapper(adapter, gridController);
        gv_image.setAdapter(adapterWrapper);
        gridController.setAdapter(adapterWrapper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_grid, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyCurrentSort();
    }

    // Groups items by date into sections, sorts the sections and then the items inside each section
    private List<ImageFileItem> groupAndSort(Comparator<String> sectionComparator, Comparator<FileItem> childrenComparator) {
        List<ImageFileItem> sortItems = null;
        List<ImageFileItem> items = ((FileManagerFragment4) getParentFragment()).getItems();
        // When the parent has no items, the method returns null rather than an empty list, and the
        // adapter receives that null.
        if (items != null && items.size() != 0) {
            List<ImageFileItem> sectionItems = null;
            Map<String, List<ImageFileItem>> sectionArrays = new HashMap<String, List<ImageFileItem>>();
            for (ImageFileItem imageFileItem : items) {
                String key = imageFileItem.getDate();
                // Items sharing a date string end up in one list per key; putting an existing list
                // back under its key changes nothing.
                if (sectionArrays.containsKey(key)) {
                    sectionItems = sectionArrays.get(key);
                } else {
                    sectionItems = new ArrayList<ImageFileItem>();
                }
                sectionItems.add(imageFileItem);
                sectionArrays.put(key, sectionItems);
            }

            List<String> sections = new ArrayList<String>();
            sections.addAll(sectionArrays.keySet());
            // Example: items dated b, a, b give keys {a, b}; the descending comparator orders them
            // b then a, so the result is the two b items (sorted by the child comparator) followed
            // by the single a item.
            Collections.sort(sections, sectionComparator);

            sortItems = new ArrayList<ImageFileItem>();
            for (String date : sections) {
                sectionItems = sectionArrays.get(date);
                Collections.sort(sectionItems, childrenComparator);
                sortItems.addAll(sectionItems);
            }
        }
        return sortItems;
    }

    // Orders section keys descending
    private Comparator<String> getFolderNameComparator() {
        return new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                return rhs.compareTo(lhs);
            }
        };
    }

    @Override
    protected void applyComparator(Comparator<FileItem> comparator) {
        // Only the order inside each date section follows the chosen comparator; the order of the
        // sections themselves is fixed.
        adapter.setItems(groupAndSort(getFolderNameComparator(), comparator));
    }

    @Override
    public void onSortReset() {
        // The sort-reset hook enters the grid's selection action mode here instead of changing the
        // order.
        gridController.startActionMode();
    }

    /**
     * Null until onViewCreated has run.
     */
    public ChoiceManager getGridController() {
        return gridController;
    }

}
