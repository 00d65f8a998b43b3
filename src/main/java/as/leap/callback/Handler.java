/*
 * Base callback; dispatch receives the result and any CloudException together.
 */
package as.leap.callback;

import as.leap.exception.CloudException;

public abstract class Handler<T> {
    public abstract void dispatch(T t, CloudException e);
}
