/*
 * A no-op Action0; ActionSubscription stores it as the marker for an already unsubscribed action.
 */
package subscriptions;

import rx.functions.Action0;

final class EmptyAction implements Action0 {
    @Override
    public void call() {
        return;
    }
}
