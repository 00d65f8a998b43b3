package as.leap.callback;

import as.leap.exception.CloudException;

import java.util.List;

/**
 * A {@link Handler} that receives a list of results.
 *
 * @param <T> the type of the list items.
 * @see as.leap.callback.Handler
 */
public abstract class ListHandler<T> extends Handler {
    public abstract void onDone(List<T> list, CloudException e);

    @Override
    public void dispatch(Object object, CloudException e) {
        // Unchecked cast: item types are not checked here, so a wrong element type fails only when
        // the caller reads it.
        deliver((List) object, e);
    }

    public final void deliver(List<T> list, CloudException e) {
        onDone(list, e);
    }
}
