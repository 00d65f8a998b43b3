package com.bravavo.mercury.ui.activities.settings;

import b.h_2;

import java.util.List;

/**
 * Saves the given engine list and emits the saved count, or completes without a value when the
 * list is null or empty.
 */
class SaveEnginesOnSubscribe implements b.b_2<Integer> {
    final SaveEnginesMapper parent;
    final List items;

    SaveEnginesOnSubscribe(SaveEnginesMapper parent, List items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public void a(h_2<? super Integer> subscriber) {
        try {
            if (items != null && items.size() > 0) {
                subscriber.a(Integer.valueOf(parent.engineManager.replaceAll(items)));
            }
            subscriber.b_();
        } catch (Exception ex) {
            // Any failure from saving goes to the subscriber's error path instead of being thrown.
            subscriber.a(ex);
        }
    }
}
