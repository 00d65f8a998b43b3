package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.exception.ZCloudException;

/**
 * FunctionCallback - A callback used for running ZCloud Cloud Functions.
 */
public abstract class FunctionCallback<T> extends ZCloudCallback<T>{

    /**
     * Override this function with the code you want to run after the call is complete.
     *
     * @param response The object you get by calling.
     * @param e        The exception raised by the call, or null if it succeeded.
     */
    public abstract void done(T response, ZCloudException e);

    /**
     * Passes the response and the exception through unchanged. Unlike the count callbacks, there
     * is no failure substitute value.
     */
    @Override
    public final void internalDone(T t, ZCloudException e) {
        done(t, e);
    }
}
