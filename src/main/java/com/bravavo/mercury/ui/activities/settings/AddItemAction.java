/*
 * Adds each loaded engine item to a shared list and counts real favorites on the fragment as it
 * goes, so the reload's completion step can show the whole list.
 */
package com.bravavo.mercury.ui.activities.settings;

import com.bravavo.mercury.model.searchengine.SearchEngineCategory;
import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineUtils;

import java.util.List;

class AddItemAction implements rx.functions.Action1<SearchEngineItem> {
    final SearchEngineOptionsFragment fragment;
    final List list;

    AddItemAction(SearchEngineOptionsFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void call(SearchEngineItem item) {
        if (item.getCategory() == SearchEngineCategory.FAV) {
            // Favorite slots with a zero row id are added to the list but not counted.
            if (!SearchEngineUtils.hasZeroRowId(item)) {
                ++fragment.favoriteCount;
            }
        }
        list.add(item);
    }
}
