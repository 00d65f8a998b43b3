/*
 * Adapts a Future to a subscription. unsubscribe cancels it with interruption allowed, and
 * isUnsubscribed reports only cancellation, so a future that completed normally still reads false.
 */
package subscriptions;

import java.util.concurrent.Future;

import rx.Subscription;

final class FutureSubscription implements Subscription {
    final Future<?> future;
    public FutureSubscription(Future<?> future) {
        this.future = future;
    }

    @Override
    public boolean isUnsubscribed() {
        return future.isCancelled();
    }

    @Override
    public void unsubscribe() {
        future.cancel(true);
    }
}
