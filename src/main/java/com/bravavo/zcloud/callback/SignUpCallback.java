package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.exception.ZCloudException;

/**
 * Callback used when singning up a user in a background thread.
 */
public abstract class SignUpCallback extends ZCloudCallback<Void> {

    /**
     * Override this function with the code you want to run after the signing up is complete.
     *
     * @param e The exception raised by the signing up, or null if it succeeded.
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
