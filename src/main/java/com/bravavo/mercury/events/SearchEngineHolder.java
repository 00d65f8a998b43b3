/*
 * Wraps one SearchEngineItem passed to the constructor; getItem returns that same reference, not a
 * copy.
 */
package com.bravavo.mercury.events;

import com.bravavo.mercury.model.searchengine.SearchEngineItem;

public class SearchEngineHolder {
    private final SearchEngineItem item;

    public SearchEngineHolder(SearchEngineItem item) {
        this.item = item;
    }

    public SearchEngineItem getItem() {
        return item;
    }
}
