/*
 * Wraps another config handler so that a successful result is passed to CloudConfig.saveToCache
 * before it is delivered. Errors skip the cache but still reach the delegate, and a null delegate
 * ends the chain.
 */
package unnamed;

import app.leap.CloudConfig;
import as.leap.callback.ObjectHandler;
import as.leap.exception.CloudException;

public final class ChainedCallback extends ObjectHandler {
    final ObjectHandler delegate;

    public ChainedCallback(ObjectHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDone(CloudConfig res, CloudException e) {
        if (e == null) {
            CloudConfig.saveToCache(res);
        }

        if (delegate != null) {
            delegate.deliver(res, e);
        }
    }
}
