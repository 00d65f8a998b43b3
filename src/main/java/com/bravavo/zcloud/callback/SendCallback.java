package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.exception.ZCloudException;

/**
 * Callback used when sending a message to device in a background thread.
 */
public abstract class SendCallback extends ZCloudCallback<Void> {

    /**
     * Override this function with the code you want to run after the sending is complete.
     *
     * @param e The exception raised by the sending, or null if it succeeded.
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
