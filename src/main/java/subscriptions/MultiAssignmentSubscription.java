/*
 * Holds one replaceable inner subscription inside an immutable state object, swapped by
 * compare-and-set retry loops. Replacing the inner subscription does not unsubscribe the old one.
 * Only unsubscribe on this object reaches the current inner one, and only once.
 */
package subscriptions;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import rx.Subscription;

public final class MultiAssignmentSubscription implements Subscription {
    /**
     * Starts with Subscriptions.empty(), so unsubscribing before any add calls a harmless no-op.
     */
    static final MultiAssignmentState emptyState =
            new MultiAssignmentState(false, Subscriptions.empty());

    // looked up by name through stateUpdater
    volatile MultiAssignmentState b = emptyState;
    static final AtomicReferenceFieldUpdater<MultiAssignmentSubscription, MultiAssignmentState> stateUpdater
            = AtomicReferenceFieldUpdater.newUpdater(MultiAssignmentSubscription.class, MultiAssignmentState.class, "b");
    public void add(Subscription subscription) {
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        // If another thread swaps the state between the read and compareAndSet, the loop rereads
        // and tries again. Once this object is unsubscribed, the new subscription is unsubscribed
        // instead of stored.
        for(;;){
            final MultiAssignmentState state_before = b;
            if(state_before.unsubscribed){
                subscription.unsubscribe();
                break;
            }else{
                final MultiAssignmentState state_after = state_before.withSubscription(subscription);
                if(stateUpdater.compareAndSet(this, state_before, state_after)){
                    break;
                }
            }
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return b.unsubscribed;
    }

    @Override
    public void unsubscribe() {
        for (;;) {
            MultiAssignmentState state_before = b;
            if (state_before.unsubscribed) {
                return;
            }
            MultiAssignmentState state_after = state_before.markUnsubscribed();
            // Only the thread whose swap succeeds unsubscribes the held subscription, so it runs
            // once even with concurrent callers.
            if (stateUpdater.compareAndSet(this, state_before, state_after)) {
                state_before.subscription.unsubscribe();
                return;
            }
        }
    }
}
