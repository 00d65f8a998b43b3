/*
 * Holds a group of subscriptions and unsubscribes them all together, at most once. The
 * unsubscribed flag and the lazily created set are guarded by the instance lock, while calls to
 * each member's unsubscribe run outside it. Anything added after the group was unsubscribed is
 * unsubscribed at once instead of being stored.
 */
package subscriptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.exceptions.CompositeException;

public final class CompositeSubscription implements Subscription {
    private Set<Subscription> subscriptions;
    private boolean unsubscribed = false;
    /**
     * Calls unsubscribe on every member even when some throw, then rethrows. A single
     * RuntimeException is rethrown as is; a single checked exception or Error is wrapped in a
     * CompositeException; two or more failures go together into one CompositeException.
     */
    private static void unsubscribeAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }

        List<Throwable> es = null;
        for (Iterator<Subscription> it = subscriptions.iterator(); it.hasNext(); ) {
            Subscription s = it.next();
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<Throwable>();
                }
                es.add(e);
            }
        }
        if (es != null) {
            if (es.size() == 1) {
                Throwable t = es.get(0);
                if (t instanceof RuntimeException) {
                    throw (RuntimeException)t;
                } else {
                    throw new CompositeException("Failed to unsubscribe to 1 or more subscriptions.", es);
                }
            }else{
                throw new CompositeException("Failed to unsubscribe to 2 or more subscriptions.", es);
            }
        }
    }
    @Override
    public void unsubscribe() {
        synchronized(this){
            if(unsubscribed){
                return;
            }
            // Setting the flag under the lock lets only the first caller go on to unsubscribeAll.
            unsubscribed = true;
        }
        unsubscribeAll(subscriptions);
    }
    @Override
    public synchronized boolean isUnsubscribed() {
        return this.unsubscribed;
    }
    public void add(final Subscription s) {
        boolean unsubscribed;
        synchronized (this) {
            unsubscribed = this.unsubscribed;
            if (!unsubscribed) {
                if (subscriptions == null) {
                    subscriptions = new HashSet<Subscription>(4);
                }
                subscriptions.add(s);
            }
        }
        // Unsubscribing a late arrival happens outside the lock.
        if (unsubscribed && s != null) {
            s.unsubscribe();
        }
    }

    public void remove(final Subscription s) {
        boolean unsubscribe;
        synchronized (this) {
            if (unsubscribed || subscriptions == null) {
                return;
            }
            // Only a subscription actually removed from the set is unsubscribed; one that was
            // never added is left alone.
            unsubscribe = subscriptions.remove(s);
        }

        if (unsubscribe) {
            s.unsubscribe();
        }
    }
}
