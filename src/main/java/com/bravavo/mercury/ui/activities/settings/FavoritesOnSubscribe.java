/*
 * Emits the items for the engine options grid in display order. The saved favorites come first,
 * tagged with the favorite category, then empty favorite placeholders up to four slots, then the
 * category items, then completion. Any exception while reading ends the stream with onError
 * instead.
 */
package com.bravavo.mercury.ui.activities.settings;

import rx.Observable;
import rx.Subscriber;

import com.bravavo.mercury.model.searchengine.SearchEngineCategory;
import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineManager;
import com.bravavo.mercury.model.searchengine.SearchEngineUtils;

import java.util.Iterator;
import java.util.List;

class FavoritesOnSubscribe implements Observable.OnSubscribe<SearchEngineItem> {
    final SearchEngineOptionsFragment fragment;
    final SearchEngineManager engineManager;

    FavoritesOnSubscribe(SearchEngineOptionsFragment fragment, SearchEngineManager engineManager) {
        this.fragment = fragment;
        this.engineManager = engineManager;
    }

    @Override
    public void call(Subscriber<? super SearchEngineItem> subscriber) {
        try {
            List favorites = engineManager.getFavorites();
            int pos = 0;
            for (Iterator favIter = favorites.iterator(); favIter.hasNext(); ) {
                final SearchEngineItem item = (SearchEngineItem) favIter.next();

                // Tagging favorites before they are emitted lets AddItemAction count them and the
                // grid tell them apart.
                SearchEngineUtils.withCategory(item, SearchEngineCategory.FAV);
                subscriber.onNext(item);
                pos++;
            }

            // fill the remaining favorite slots with empty placeholders
            while (pos < 4) {
                // With 1 saved favorite this emits 3 placeholders; with 4 or more it emits none.
                subscriber.onNext(SearchEngineUtils.createDefaultItem(SearchEngineCategory.FAV.getId()));
                pos++;
            }

            final Iterator nonFavIter = engineManager.getCategories().iterator();
            while (nonFavIter.hasNext()) {
                final SearchEngineItem item = (SearchEngineItem) nonFavIter.next();

                subscriber.onNext(item);
            }

            // Completion is signalled only after every item, so the subscriber can act on the full
            // list.
            subscriber.onCompleted();
        } catch (Exception ex) {
            subscriber.onError(ex);
        }
    }
}
