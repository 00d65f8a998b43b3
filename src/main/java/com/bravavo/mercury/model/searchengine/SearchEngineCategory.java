/*
 * Maps the integer folder ids stored with search engines to a fixed set of categories and back,
 * and picks a string resource label for each category.
 */
package com.bravavo.mercury.model.searchengine;

import com.bravavo.mercury.R;

public enum SearchEngineCategory {

    FAV(0), WEB(1), VIDEO(2), APP(3), PIC(4), OTHERS(5);

    private int id;

    SearchEngineCategory(int id) {
        this.id = id;
    }

    /**
     * Any id outside 0–4 falls back to OTHERS, so fromId(5) and fromId(-1) both give OTHERS and a
     * stored id never maps to null.
     */
    public static SearchEngineCategory fromId(int id) {
        switch (id) {
            case 0: return FAV;
            case 1: return WEB;
            case 2: return VIDEO;
            case 3: return APP;
            case 4: return PIC;
            default: return OTHERS;
        }
    }

    public int getId() {
        return id;
    }

    public int getLabelRes() {
        switch (this) {
            case FAV: return R.string.search_engine_category_favorite;
            case WEB: return R.string.search_engine_category_website;
            case VIDEO: return R.string.search_engine_category_video;
            case APP: return R.string.search_engine_category_application;
            case PIC: return R.string.search_engine_category_picture;
            default: return R.string.search_engine_category_others;
        }
    }
}
