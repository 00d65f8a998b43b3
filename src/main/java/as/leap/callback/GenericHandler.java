package as.leap.callback;

import as.leap.exception.CloudException;

/**
 * A {@link Handler} that passes the result on with its type.
 *
 * @param <T> the type of the result.
 * @see as.leap.callback.Handler
 */
public abstract class GenericHandler<T> extends Handler<T> {
    /**
     * @param object the result.
     * @param e      the error that occurred, if any.
     */
    public abstract void onDone(T object, CloudException e);

    /**
     * Final so subclasses implement onDone rather than change dispatch.
     */
    @Override
    public final void dispatch(T object, CloudException e) {
        onDone(object, e);
    }
}
