package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.ZCloudObject;
import com.bravavo.zcloud.exception.ZCloudException;

import java.util.List;

/**
 * Callback used for obtaining an array of objects meeting some query conditions.
 */
public abstract class FindCallback<T extends ZCloudObject> extends ZCloudCallback<List<T>> {

    /**
     * Override this function with the code you want to run after the find is complete.
     *
     * @param objects The objects matching the query, or null if it failed.
     * @param e       The exception raised by the find, or null if it succeeded.
     */
    public abstract void done(List<T> objects, ZCloudException e);

    /**
     * Passes the list and the exception through unchanged. An empty list is a successful find that
     * matched nothing.
     */
    @Override
    public final void internalDone(List<T> objects, ZCloudException e) {
        done(objects, e);
    }
}
