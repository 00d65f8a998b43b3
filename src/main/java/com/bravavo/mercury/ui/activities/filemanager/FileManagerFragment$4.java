package com.bravavo.mercury.ui.activities.filemanager;

import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.utils.FileUtils;

import java.util.Comparator;

/**
 * Orders items by the file-name part of their titles, using String.compareTo, so case matters.
 */
class FileManagerFragment$4 implements Comparator{
    final FileManagerFragment fragment;
    final boolean ascending;

    FileManagerFragment$4(FileManagerFragment fragment, boolean ascending){
        super();
        this.fragment = fragment;
        this.ascending = ascending;
    }

    public int compareByName(BaseItem baseitem, BaseItem baseitem1)
    {
        int i;
        // Equal names still give -1 or 1, never 0.
        i = -1;
        if (FileUtils.getFileName(baseitem.getTitle()).compareTo(FileUtils.getFileName(baseitem1.getTitle())) > 0) {
            // For example, with "b" against "a", compareTo is positive and the result is 1 only
            // when not ascending.
            if (!ascending) {
                i = 1;
            }
        } else if (ascending) {
            i = 1;
        }
        return i;
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareByName((BaseItem)obj, (BaseItem)obj1);
    }
}
