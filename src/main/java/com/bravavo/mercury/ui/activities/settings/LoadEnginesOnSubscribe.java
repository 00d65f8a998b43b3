/*
 * Emits the default engine list loaded from assets as one value, then completes, and any exception
 * becomes onError. It is the first stage of the reset pipeline and feeds SaveEnginesMapper.
 */
package com.bravavo.mercury.ui.activities.settings;

import rx.Observable;
import rx.Subscriber;

import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineManager;

import java.util.List;

class LoadEnginesOnSubscribe implements Observable.OnSubscribe<List<SearchEngineItem>> {
    final SearchEngineOptionsFragment fragment;
    final SearchEngineManager engineManager;

    LoadEnginesOnSubscribe(SearchEngineOptionsFragment fragment, SearchEngineManager engineManager) {
        this.fragment = fragment;
        this.engineManager = engineManager;
    }

    @Override
    public void call(Subscriber<? super List<SearchEngineItem>> subscriber) {
        try {
            subscriber.onNext(engineManager.loadDefaultFromAssets());
            subscriber.onCompleted();
        } catch (Exception ex) {
            subscriber.onError(ex);
        }
    }
}
