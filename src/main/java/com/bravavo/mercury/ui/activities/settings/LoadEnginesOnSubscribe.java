package com.bravavo.mercury.ui.activities.settings;

import b.h_2;

import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineManager;

import java.util.List;

/**
 * Emits the full engine list once and completes; a load failure is passed on as an error.
 */
class LoadEnginesOnSubscribe implements b.b_2<List<SearchEngineItem>> {
    final SearchEngineOptionsFragment fragment;
    final SearchEngineManager engineManager;

    LoadEnginesOnSubscribe(SearchEngineOptionsFragment fragment, SearchEngineManager engineManager) {
        this.fragment = fragment;
        this.engineManager = engineManager;
    }

    @Override
    public void a(h_2<? super List<SearchEngineItem>> subscriber) {
        try {
            subscriber.a(engineManager.getCategories());
            // Completion is signalled only after the list has been emitted, and only on success.
            subscriber.b_();
        } catch (Exception ex) {
            subscriber.a(ex);
        }
    }
}
