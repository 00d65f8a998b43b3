package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.exception.ZCloudAggregateException;
import com.bravavo.zcloud.exception.ZCloudException;

import java.util.List;

/**
 * Delivers a list of per-item results together with an aggregate failure, if there is one, through
 * the two-argument done method.
 */
public abstract class AggreationCallback<T extends ZCloudException> extends ZCloudCallback<List<T>> {

    public abstract void done(List<T> results, ZCloudAggregateException aggregateException);

    @Override
    public void internalDone(List<T> results, ZCloudException e) {
        // Any other kind of exception, including a plain ZCloudException, reaches done as an
        // empty aggregate, so the failure is still seen.
        if (e instanceof ZCloudAggregateException) {
            done(results, (ZCloudAggregateException) e);
        } else {
            done(results, e == null ? null : new ZCloudAggregateException());
        }
    }
}
