package com.bravavo.mercury.ui.activities.settings;

import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineManager;

import java.util.List;

/**
 * Turns a loaded engine list into a stream that saves it, using the manager held here.
 */
class SaveEnginesMapper implements b.c.f<List<SearchEngineItem>, b.a_2<Integer>> {
    final SearchEngineOptionsFragment fragment;
    final SearchEngineManager engineManager;

    SaveEnginesMapper(SearchEngineOptionsFragment fragment, SearchEngineManager engineManager) {
        this.fragment = fragment;
        this.engineManager = engineManager;
    }

    @Override
    public b.a_2<Integer> a(List<SearchEngineItem> list) {
        return b.a_2.a(new SaveEnginesOnSubscribe(this, list));
    }
}
