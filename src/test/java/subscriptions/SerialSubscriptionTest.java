/*
 * Checks SerialSubscription. Adding a subscription unsubscribes the one held before it, and
 * unsubscribing the serial also unsubscribes the one it currently holds. Any subscription added
 * after that is unsubscribed at once.
 */
package subscriptions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import rx.Subscription;

public class SerialSubscriptionTest {
    @Test
    public void replacingUnsubscribesThePreviousAndLaterAdditionsAfterUnsubscribe() {
        SerialSubscription serial = new SerialSubscription();
        Subscription first = new SingleUnsubscribe();
        Subscription second = new SingleUnsubscribe();
        serial.add(first);
        serial.add(second);
        assertTrue(first.isUnsubscribed());
        assertFalse(second.isUnsubscribed());
        serial.unsubscribe();
        assertTrue(second.isUnsubscribed());
        Subscription late = new SingleUnsubscribe();
        serial.add(late);
        assertTrue(late.isUnsubscribed());
    }
}
