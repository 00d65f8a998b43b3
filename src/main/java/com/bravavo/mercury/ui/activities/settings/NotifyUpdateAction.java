/*
 * Completion step of the engine reload: it broadcasts a search engine update, then hands the
 * collected list and favorite count to the grid adapter.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.content.Intent;

import java.util.List;

class NotifyUpdateAction implements rx.functions.Action0 {
    final SearchEngineOptionsFragment fragment;
    final List list;

    NotifyUpdateAction(SearchEngineOptionsFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void call() {
        final Intent intent = new Intent("bravavo.mercury.action.search_engine_update");
        fragment.getActivity().sendBroadcast(intent);

        fragment.adapter.setItems(fragment.favoriteCount, list);
    }
}
