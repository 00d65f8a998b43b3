/*
 * On subscription, replaces all stored engines with the given list and emits the count returned by
 * replaceAll, then completes. Any exception ends the stream with onError.
 */
package com.bravavo.mercury.ui.activities.settings;

import rx.Observable;
import rx.Subscriber;

import java.util.List;

class SaveEnginesOnSubscribe implements Observable.OnSubscribe<Integer> {
    final SaveEnginesMapper parent;
    final List items;

    SaveEnginesOnSubscribe(SaveEnginesMapper parent, List items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public void call(Subscriber<? super Integer> subscriber) {
        try {
            // A null or empty list emits nothing and still completes, so the stored engines are
            // kept.
            if (items != null && items.size() > 0) {
                subscriber.onNext(Integer.valueOf(parent.engineManager.replaceAll(items)));
            }
            subscriber.onCompleted();
        } catch (Exception ex) {
            subscriber.onError(ex);
        }
    }
}
