/*
 * Drops the Void result, so only the exception of the password-reset request reaches done.
 */
package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.exception.ZCloudException;

public abstract class RequestPasswordResetCallback extends ZCloudCallback<Void> {

    public abstract void done(ZCloudException e);

    @Override
    public final void internalDone(Void aVoid, ZCloudException e) {
        done(e);
    }
}
