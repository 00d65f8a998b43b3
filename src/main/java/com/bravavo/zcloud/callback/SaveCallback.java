package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.exception.ZCloudException;

/**
 * Callback used when saving a object in a background thread.
 */
public abstract class SaveCallback extends ZCloudCallback<Void> {

    /**
     * Override this function with the code you want to run after the save is complete.
     *
     * @param e The exception raised by the save, or null if it succeeded.
     */
    public abstract void done(ZCloudException e);

    /**
     * The Void argument carries nothing, so only the exception reaches done.
     */
    @Override
    public final void internalDone(Void aVoid, ZCloudException e) {
        done(e);
    }
}
