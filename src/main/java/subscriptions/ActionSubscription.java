/*
 * Wraps an Action0 as a subscription whose action runs at most once. unsubscribe atomically swaps
 * in a shared no-op EmptyAction and calls whatever was stored before, so a second or concurrent
 * call only invokes the no-op.
 */
package subscriptions;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Actions;

final class ActionSubscription implements Subscription {
    static final AtomicReferenceFieldUpdater<ActionSubscription, Action0> actionUpdater = AtomicReferenceFieldUpdater.newUpdater(
            ActionSubscription.class,
            Action0.class,
            "a");
    private static final EmptyAction disposedAction = new EmptyAction();

    // looked up by name through actionUpdater
    volatile Action0 a;
    public ActionSubscription(final Action0 action) {
        // A null action becomes Actions.empty(), so unsubscribe always has something to call.
        this.a = action == null ? Actions.empty() : action;
    }

    @Override
    public boolean isUnsubscribed() {
        return a == disposedAction;
    }

    @Override
    public void unsubscribe() {
        actionUpdater.getAndSet(this, disposedAction).call();
    }
}
