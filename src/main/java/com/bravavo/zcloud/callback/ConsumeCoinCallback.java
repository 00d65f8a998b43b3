/*
 * Turns the generic completion call into a coin-consumption callback that carries a coin count.
 */
package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.exception.ZCloudException;

/**
 * Represents a callback when user consumes coins.
 */
public abstract class ConsumeCoinCallback extends ZCloudCallback<Integer> {
    public abstract void done(Integer coins, ZCloudException e);

    @Override
    public final void internalDone(Integer coins, ZCloudException e) {
        if (e == null) {
            done(coins, e);
        } else {
            // On any failure the delivered count is replaced with -1, so the exception arrives
            // alongside -1.
            done(-1, e);
        }
    }
}
