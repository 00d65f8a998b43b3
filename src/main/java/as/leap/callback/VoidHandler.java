package as.leap.callback;

import as.leap.exception.CloudException;

/**
 * A {@link Handler} for operations that complete without a result.
 *
 * @see as.leap.callback.Handler
 */
public abstract class VoidHandler extends Handler {
    /**
     * @param e the error that occurred, if any.
     */
    public abstract void onError(CloudException e);

    /**
     * Final; the result value is ignored and only the error, possibly null, reaches onError.
     */
    public final void complete(Void v, CloudException e) {
        onError(e);
    }

    @Override
    public void dispatch(Object object, CloudException e) {
        // Any non-null result that is not a Void throws ClassCastException here.
        complete((Void) object, e);
    }
}
