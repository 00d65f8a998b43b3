/*
 * Shared base for the image list and grid fragments: it holds the adapter that subclasses create
 * and re-sorts it with the inherited applyCurrentSort whenever the fragment is refreshed or shown
 * again.
 */
package com.bravavo.mercury.ui.activities.filemanager.image;

import com.bravavo.mercury.model.adapter.BaseListAdapter2;
import com.bravavo.mercury.ui.activities.filemanager.FileSortFragment;
import com.bravavo.mercury.ui.activities.filemanager.image.model.ImageFileItem;

public abstract class BaseImageFragment extends FileSortFragment {

    public BaseListAdapter2<ImageFileItem> adapter;

    public ImageFileItem getItem(int position) {
        return (adapter == null) ? null : adapter.getItem(position);
    }

    @Override
    public abstract void onSortReset();

    /**
     * Does nothing until a subclass has created the adapter in onViewCreated.
     */
    public void refresh() {
        if (adapter != null) {
            applyCurrentSort();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (adapter != null && !hidden) {
            applyCurrentSort();
        }
    }

}
