/*
 * Static factories for this package's subscription types: a shared EmptySubscription instance, an
 * ActionSubscription around an action, and a FutureSubscription that cancels a Future.
 */
package subscriptions;

import java.util.concurrent.Future;

import rx.Subscription;
import rx.functions.Action0;

public final class Subscriptions {
    private static final EmptySubscription emptySubscription = new EmptySubscription();

    public static Subscription empty() {
        return emptySubscription;
    }

    public static Subscription fromAction(Action0 action) {
        return new ActionSubscription(action);
    }

    public static Subscription fromFuture(Future<?> f) {
        return new FutureSubscription(f);
    }
}
