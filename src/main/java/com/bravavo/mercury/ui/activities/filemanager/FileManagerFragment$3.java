package com.bravavo.mercury.ui.activities.filemanager;

import com.bravavo.mercury.model.items.BaseItem;

import java.util.Comparator;

/**
 * Despite the method name, items are ordered by timestamp.
 */
class FileManagerFragment$3 implements Comparator{
    final FileManagerFragment fragment;
    final boolean ascending;

    FileManagerFragment$3(FileManagerFragment fragment, boolean ascending){
        super();
        this.fragment = fragment;
        this.ascending = ascending;
    }

    public int compareBySize(BaseItem baseitem, BaseItem baseitem1){
        int i;
        // Never returns 0, even for equal timestamps, which breaks the Comparator contract and can
        // make some sorts throw.
        i = -1;
        if(baseitem.getTimestamp() > baseitem1.getTimestamp()){
            // Descending returns 1 when the first item is newer, placing newer items later;
            // ascending does the opposite.
            if(!this.ascending){
                i = 1;
            }
        }else if(this.ascending){
            i = 1;
        }
        return i;
    }

    @Override
    public int compare(Object obj, Object obj1){
        return compareBySize((BaseItem)obj, (BaseItem)obj1);
    }
}
