package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.ZCloudObject;
import com.bravavo.zcloud.exception.ZCloudException;

/**
 * Callback used for obtaining a object given an objectId.
 */
public abstract class GetCallback<T extends ZCloudObject> extends ZCloudCallback<T> {

    /**
     * Override this function with the code you want to run after the get is complete.
     *
     * @param object The object with the given objectId, or null if it failed.
     * @param e      The exception raised by the get, or null if it succeeded.
     */
    public abstract void done(T object, ZCloudException e);

    /**
     * Passes the result and the exception through unchanged. A failed get is expected to supply a
     * null object.
     */
    @Override
    public final void internalDone(T object, ZCloudException e) {
        done(object, e);
    }
}
