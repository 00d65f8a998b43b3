package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.exception.ZCloudException;

/**
 * A GetDataCallback is used to run code after a ZCloudFile is loaded to the device from ZCloud.
 * <p/>
 */
public abstract class GetDataCallback extends ZCloudCallback<byte[]> {
    public abstract void done(byte[] data, ZCloudException e);

    /**
     * The byte array is handed over as received, without any copying or checking in this method.
     */
    @Override
    public final void internalDone(byte[] data, ZCloudException e) {
        done(data, e);
    }
}
