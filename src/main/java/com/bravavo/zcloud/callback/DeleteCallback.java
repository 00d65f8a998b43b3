package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.exception.ZCloudException;

/**
 * Callback used when deleting a object in a background thread.
 */
public abstract class DeleteCallback extends ZCloudCallback<Void> {

    /**
     * Override this function with the code you want to run after the delete is complete.
     *
     * @param e The exception raised by the delete, or null if it succeeded.
     */
    public abstract void done(ZCloudException e);

    /**
     * The Void result is always null and is ignored, so done receives only the exception.
     */
    @Override
    public final void internalDone(Void aVoid, ZCloudException e) {
        done(e);
    }
}
