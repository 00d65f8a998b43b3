/*
 * Flag-based subscription whose unsubscribed state is the int a, moved from 0 to 1 by
 * compare-and-set.
 */
package subscriptions;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import rx.Subscription;
import rx.functions.Action0;

public final class SingleUnsubscribe implements Subscription {
    // looked up by name through the updater below
    volatile int a;
    static final AtomicIntegerFieldUpdater<SingleUnsubscribe> updater
            = AtomicIntegerFieldUpdater.newUpdater(SingleUnsubscribe.class, "a");

    private final Action0 action = null;

    @Override
    public boolean isUnsubscribed() {
        return a != 0;
    }

    @Override
    public final void unsubscribe() {
        // Only the first call wins the 0-to-1 swap; later calls leave the flag at 1 and skip the
        // action.
        if(updater.compareAndSet(this, 0, 1) && action!=null){
            action.call();
        }
    }
}
