package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.exception.ZCloudException;

/**
 * Callback used for obtaining a count of objects meeting some query conditions.
 * If an error occurs, the count parameter that's passed to the done method will
 * have the value -1.
 */
public abstract class CountCallback extends ZCloudCallback<Integer> {

    /**
     * Override this function with the code you want to run after the count is complete.
     *
     * @param count The number of objects matching the query, or -1 if it failed.
     * @param e     The exception raised by the count, or null if it succeeded.
     */
    public abstract void done(int count, ZCloudException e);

    /**
     * On failure the count is forced to -1. On success a null count would throw while unboxing to
     * int.
     */
    @Override
    public final void internalDone(Integer count, ZCloudException e) {
        if (e == null) {
            done(count, e);
        } else {
            done(-1, e);
        }
    }
}
