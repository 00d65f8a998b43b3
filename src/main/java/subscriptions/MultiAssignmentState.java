/*
 * Immutable pair of an unsubscribed flag and the current subscription for
 * MultiAssignmentSubscription; each change builds a new instance so the owner can swap it with one
 * compare-and-set.
 */
package subscriptions;

import rx.Subscription;

final class MultiAssignmentState {
    final boolean unsubscribed;
    final Subscription subscription;
    MultiAssignmentState(boolean unsubscribed, Subscription subscription) {
        this.unsubscribed = unsubscribed;
        this.subscription = subscription;
    }
    MultiAssignmentState markUnsubscribed() {
        return new MultiAssignmentState(true, subscription);
    }
    MultiAssignmentState withSubscription(Subscription s) {
        return new MultiAssignmentState(unsubscribed, s);
    }
}
