package com.bravavo.mercury.utils.filter;

import com.bralerel.Subscription;

import java.util.HashMap;

/**
 * Listener method for filter update query.
 *
 */
public interface FilterCallback {
    /**
     * filterMap is null when loading failed or returned nothing. Map values may be empty strings,
     * meaning no URL is known yet.
     */
    void onLoaded(HashMap<Subscription, String> filterMap);
}
