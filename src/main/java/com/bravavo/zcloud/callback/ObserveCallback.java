package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.ZCloudParam;
import com.bravavo.zcloud.exception.ZCloudException;

import java.util.List;

public abstract class ObserveCallback extends ZCloudCallback<List<ZCloudParam>> {

    /**
     * Override this function with the code you want to run after the observing is complete.
     *
     * @param params A list of new parameters from observing.
     * @param e      The exception raised by the observing, or null if it succeeded.
     */
    public abstract void done(List<ZCloudParam> params, ZCloudException e);

    /**
     * Passes the parameter list and the exception through unchanged to the subclass
     * implementation.
     */
    @Override
    public final void internalDone(List<ZCloudParam> params, ZCloudException e) {
        done(params, e);
    }
}
