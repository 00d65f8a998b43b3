/*
 * Immutable pair of an unsubscribed flag and the held subscription for SerialSubscription;
 * markUnsubscribed and withSubscription each return a new copy with one field changed.
 */
package subscriptions;

import rx.Subscription;

final class SerialSubscriptionState {
    final boolean unsubscribed;
    final Subscription subscription;
    SerialSubscriptionState(boolean unsubscribed, Subscription subscription) {
        this.unsubscribed = unsubscribed;
        this.subscription = subscription;
    }
    SerialSubscriptionState markUnsubscribed() {
        return new SerialSubscriptionState(true, subscription);
    }
    SerialSubscriptionState withSubscription(Subscription s) {
        return new SerialSubscriptionState(unsubscribed, s);
    }
}
