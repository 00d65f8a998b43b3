/*
 * Holds one inner subscription at a time. add swaps in the new one and unsubscribes the one it
 * replaced, and unsubscribe marks this object and unsubscribes the current one. State lives in an
 * immutable SerialSubscriptionState replaced by compare-and-set loops, so concurrent calls need no
 * lock.
 */
package subscriptions;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import rx.Subscription;

public final class SerialSubscription implements Subscription {
    static final SerialSubscriptionState emptyState =
            new SerialSubscriptionState(false, Subscriptions.empty());

    // looked up by name through stateUpdater
    volatile SerialSubscriptionState b = emptyState;
    static final AtomicReferenceFieldUpdater<SerialSubscription, SerialSubscriptionState> stateUpdater
            = AtomicReferenceFieldUpdater.newUpdater(SerialSubscription.class, SerialSubscriptionState.class, "b");
    public void add(Subscription subscription) {
        if(subscription == null){
            throw new IllegalArgumentException("Subscription can not be null");
        }
        for(;;){
            final SerialSubscriptionState state_before = b;
            if(state_before.unsubscribed){
                subscription.unsubscribe();
                break;
            }else{
                final SerialSubscriptionState state_after = state_before.withSubscription(subscription);
                if(stateUpdater.compareAndSet(this, state_before, state_after)){
                    // The replaced subscription is unsubscribed only after the swap succeeds; on
                    // the first add it is the initial Subscriptions.empty(), a no-op.
                    state_before.subscription.unsubscribe();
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
        for(;;){
            SerialSubscriptionState state_before = b;
            if(state_before.unsubscribed){
                return;
            }
            SerialSubscriptionState state_after = state_before.markUnsubscribed();
            // Threads that lose the swap loop again, see unsubscribed and return, so the inner
            // subscription is unsubscribed once.
            if(stateUpdater.compareAndSet(this, state_before, state_after)){
                state_before.subscription.unsubscribe();
                return;
            }
        }
    }
}
