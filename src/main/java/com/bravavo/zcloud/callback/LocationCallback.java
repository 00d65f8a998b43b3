package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.ZCloudGeoPoint;
import com.bravavo.zcloud.exception.ZCloudException;

/**
 * Callback used for obtaining current location in the background thread.
 */
public abstract class LocationCallback extends ZCloudCallback<ZCloudGeoPoint> {

    /**
     * Override this function with the code you want to run after the location request is complete.
     *
     * @param zCloudGeoPoint The current location object, or null if it failed.
     * @param e              The exception raised by the location request, or null if it succeeded.
     */
    public abstract void done(ZCloudGeoPoint zCloudGeoPoint, ZCloudException e);

    /**
     * Passes the geo point and the exception through unchanged. Implementations should check e
     * before using the point.
     */
    @Override
    public final void internalDone(ZCloudGeoPoint geoPoint, ZCloudException e) {
        done(geoPoint, e);
    }
}
