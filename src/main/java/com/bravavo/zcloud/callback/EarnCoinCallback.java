/*
 * Adapts the generic completion call into a coin-earning callback that reports a coin count.
 */
package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.exception.ZCloudException;

/**
 * Represents a callback when user earns coins.
 */
public abstract class EarnCoinCallback extends ZCloudCallback<Integer> {
    public abstract void done(Integer coins, ZCloudException e);

    @Override
    public final void internalDone(Integer coins, ZCloudException e) {
        if (e == null) {
            done(coins, e);
        } else {
            // A failed call never passes its count on; done receives -1 together with the
            // exception.
            done(-1, e);
        }
    }
}
