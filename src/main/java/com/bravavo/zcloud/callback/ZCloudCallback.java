/*
 * Base hook whose internalDone receives an operation's result together with any exception.
 */
package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.exception.ZCloudException;

public abstract class ZCloudCallback<T> {

    public abstract void internalDone(T result, ZCloudException e);
}
