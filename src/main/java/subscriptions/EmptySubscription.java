/*
 * A subscription that does nothing and always reports itself as not unsubscribed.
 */
package subscriptions;

import rx.Subscription;

final class EmptySubscription implements Subscription {
    @Override
    public boolean isUnsubscribed() {
        return false;
    }

    @Override
    public void unsubscribe() {
        return;
    }
}
