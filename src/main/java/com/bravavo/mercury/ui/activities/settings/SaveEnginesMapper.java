/*
 * Turns a loaded engine list into a deferred save. Each list becomes a new Observable whose work
 * runs on subscription in SaveEnginesOnSubscribe, which reads the engine manager from this mapper.
 */
package com.bravavo.mercury.ui.activities.settings;

import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineManager;

import java.util.List;

class SaveEnginesMapper implements rx.functions.Func1<List<SearchEngineItem>, rx.Observable<Integer>> {
    final SearchEngineOptionsFragment fragment;
    final SearchEngineManager engineManager;

    SaveEnginesMapper(SearchEngineOptionsFragment fragment, SearchEngineManager engineManager) {
        this.fragment = fragment;
        this.engineManager = engineManager;
    }

    @Override
    public rx.Observable<Integer> call(List<SearchEngineItem> list) {
        return rx.Observable.create(new SaveEnginesOnSubscribe(this, list));
    }
}
