/*
 * Holds one parsed search engine list together with the version and locale read from the same JSON
 * payload.
 */
package com.bravavo.mercury.model.searchengine;

import java.util.List;

class SearchEngineData {

    int version;
    String locale;
    List<SearchEngineItem> items;

    SearchEngineData(int version, String locale, List<SearchEngineItem> data) {
        this.version = version;
        this.locale = locale;
        this.items = data;
    }
}
