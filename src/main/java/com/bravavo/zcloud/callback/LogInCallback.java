package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.AbstractUser;
import com.bravavo.zcloud.exception.ZCloudException;

/**
 * Callback used when logining in a user in a background thread.
 */
public abstract class LogInCallback<T extends AbstractUser> extends ZCloudCallback<T> {

    /**
     * Override this function with the code you want to run after the logging is complete.
     *
     * @param user The logged in user, or null is failed.
     * @param e    The exception raised by the logging, or null if it succeeded.
     */
    public abstract void done(T user, ZCloudException e);

    /**
     * Passes the user and the exception through unchanged. It is final, so subclasses can only
     * customise done.
     */
    @Override
    public final void internalDone(T user, ZCloudException e) {
        done(user, e);
    }
}
