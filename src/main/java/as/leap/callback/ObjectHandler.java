package as.leap.callback;

import app.leap.CloudConfig;
import as.leap.exception.CloudException;

/**
 * A {@link Handler} that receives a {@link CloudConfig}.
 *
 * @see as.leap.callback.Handler
 */
public abstract class ObjectHandler extends Handler {
    /**
     * @param cloudConfig the data of the result.
     * @param e           the error that occurred, if any.
     */
    public abstract void onDone(CloudConfig cloudConfig, CloudException e);

    @Override
    public void dispatch(Object object, CloudException e) {
        // The cast throws ClassCastException if the result is not a CloudConfig; a null result
        // passes through unchanged.
        deliver((CloudConfig) object, e);
    }

    /**
     * Final so every path into onDone goes through this one call.
     */
    public final void deliver(CloudConfig cloudConfig, CloudException e) {
        onDone(cloudConfig, e);
    }
}
