package com.bralerel;

import com.bravavo.mercury.utils.filter.FilterCallback;

import java.util.HashMap;

/**
 * ManagerCallback.java
 * FilterCallback that asks the {@link AdBlockManager} to refresh once lists are loaded.
 */

class ManagerCallback implements FilterCallback {
    final AdBlockManager manager;
    ManagerCallback(AdBlockManager manager){
        this.manager = manager;
    }

    @Override
    public void onLoaded(HashMap<Subscription, String> loadedLists) {
        manager.refreshNetwork();
    }
}
