package subscriptions;

import reactive.functions.Action;

/**
 * No-op action; ActionSubscription uses one instance as its unsubscribed marker.
 */
final class EmptyAction implements Action {
    @Override
    public void call() {
        return;
    }
}
